/*
 * Six calibration states: SUCCESS and five non-success values.
 */
package com.mitedex.connect.domain.models

enum class CalibrationState {
    SUCCESS,
    BUSY,
    MOVEMENT,
    TIMEOUT,
    ABORT,
    ERROR
}
