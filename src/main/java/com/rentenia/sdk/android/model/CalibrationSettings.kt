/*
 * Nullable calibration values. Each string function returns "" for null and the decimal digits
 * otherwise.
 */
package com.rentenia.sdk.android.model

data class CalibrationSettings(val phase: Int?, val delay: Int?, val duration: Int?) {
    fun stringDelay(): String = (delay ?: "").toString()
    fun stringPhase(): String = (phase ?: "").toString()
    fun stringDuration(): String = (duration ?: "").toString()
}
