/*
 * Tracks one device's firmware update state. Every field has a default, and the default status 0
 * equals UNKNOWN.
 */
package com.mitedex.connect.domain.repositories

import com.mitedex.connect.domain.utils.SemVer

data class FirmwareStatus(
    val productId: String = "",
    val serial: String = "",
    val macAddress: String = "",
    val currentVersion: SemVer = SemVer(),
    val targetVersion: SemVer = SemVer(),
    val status: Int = 0,
    val deviceUUID: String = "",
)
