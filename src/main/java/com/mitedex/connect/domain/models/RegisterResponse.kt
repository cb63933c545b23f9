/*
 * Serializable registration reply whose three string fields have no defaults, so decoding requires
 * them.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class RegisterResponse(
    val status: String,
    val compositeKey: String,
    val registrationUUID: String,
)
