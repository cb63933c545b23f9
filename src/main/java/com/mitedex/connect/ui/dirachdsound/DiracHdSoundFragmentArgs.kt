/*
 * Serializable holder for one on/off flag, which is false when not given.
 */
package com.mitedex.connect.ui.dirachdsound

import java.io.Serializable

data class DiracHdSoundFragmentArgs(
    val isEnabled: Boolean = false
) : Serializable
