/*
 * Holds one device registration record as seven non-null string fields; @Serializable lets
 * kotlinx.serialization encode and decode it.
 */
package com.mitedex.connect.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRegistration(
    val registrationCompositeKey: String,
    val registrationUUID: String,
    val deviceFirmware: String,
    val deviceSerial: String,
    val friendlyName: String,
    val model: String,
    val deviceUUID: String
)
