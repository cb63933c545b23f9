/*
 * Serializable fragment arguments telling whether the screen runs during setup.
 */
package com.mitedex.connect.ui.bragianc

import java.io.Serializable

data class RenteniaAncFragmentArgs(val isInSetup: Boolean = false) : Serializable
