/*
 * Serializable request body for reporting a device's firmware update status; callers supply every
 * field except platform and app version, which default to fixed strings.
 */
package com.mitedex.connect.data.retrofit

import kotlinx.serialization.Serializable

@Serializable
data class FirmwareStatusApiRequest (
    val deviceSerial: String,
    val productID: String,
    val macAddress: String,
    val currentVersion: String,
    val targetVersion: String,
    val status: Int,
    val mobileAppPlatform: String = "Android",
    val mobileAppVersion: String = "1.20.0",
    val submittingIP: String,
    val deviceUUID: String
)
