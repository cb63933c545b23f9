/*
 * Carries the flag saying whether calibration runs inside device setup.
 */
package com.mitedex.connect.ui.calibration

import java.io.Serializable

data class CalibrationFragmentArgs(
    val isInSetup: Boolean = false
) : Serializable
