/*
 * The possible outcomes of a gesture calibration, including UNDEFINED.
 */
package com.rentenia.sdk.android.model

enum class GestureCalibrationState {
    SUCCESS,
    BUSY,
    MOVEMENT,
    TIMEOUT,
    ABORT,
    ERROR,
    UNDEFINED
}
