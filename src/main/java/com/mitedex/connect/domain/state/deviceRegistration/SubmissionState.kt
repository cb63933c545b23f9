package com.mitedex.connect.domain.state.deviceRegistration

import com.mitedex.connect.domain.models.RegisterResponse

/**
 * [SubmissionState] is a sealed class used to define the different states of
 * a submission that is used in the domain layer.
 *
 */
sealed class SubmissionState {
    object Idle : SubmissionState()
    object Executing : SubmissionState()
    /**
     * Response is optional and defaults to null, so Completed may carry just the success flag.
     */
    data class Completed(val success: Boolean, val response: RegisterResponse? = null) : SubmissionState()
}
