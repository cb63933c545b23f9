/*
 * Passed to the adjust-sound fragment; isInSetup chooses its toolbar icon.
 */
package com.mitedex.connect.ui.adjustsound

import java.io.Serializable

data class AdjustSoundFragmentArgs(val isInSetup : Boolean = false) : Serializable
