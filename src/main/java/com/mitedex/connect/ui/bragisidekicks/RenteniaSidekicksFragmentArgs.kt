/*
 * Screen arguments. They are Serializable so they fit in a Bundle, and isInSetup defaults to
 * false.
 */
package com.mitedex.connect.ui.bragisidekicks

import java.io.Serializable

data class RenteniaSidekicksFragmentArgs(
    val isInSetup: Boolean = false
) : Serializable
