/*
 * Holds the setup flag; it is Serializable so it can travel in the arguments bundle.
 */
package com.mitedex.connect.ui.bragimoves

import java.io.Serializable

data class RenteniaMovesFragmentArgs(val isInSetup: Boolean = false) : Serializable
