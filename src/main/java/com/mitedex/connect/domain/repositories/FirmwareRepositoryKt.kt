/*
 * Defines integer telemetry codes for firmware update progress and maps a PeripheralDfuStatus onto
 * one of them.
 */
package com.mitedex.connect.domain.repositories

import com.mitedex.connect.domain.models.PeripheralDfuStatus

/**
 * The codes run from 0 to 15, and 0 is also the fallback used by getTelemetryCodeForDfuStatus.
 */
const val UNKNOWN: Int = 0
const val LOOKING_FOR_FIRMWARE: Int = 1
const val DOWNLOADING_FIRMWARE: Int = 2
const val ERROR_RETRIEVING_FIRMWARE: Int = 3
const val SHA1_VALIDATION_FAILED: Int = 4
const val SHA1_VALIDATION_PASSED: Int = 5
const val APPLYING_FIRMWARE: Int = 6
const val USER_CANCELED: Int = 7
const val DEVICE_CONNECTION_LOST_WILL_RETRY: Int = 8
const val DEVICE_CONNECTION_LOST_RETRY_EXCEEDED: Int = 9
const val FIRMWARE_TRANSFERRED_TO_DEVICE: Int = 10
const val FIRMWARE_COMMITTED_TO_DEVICE: Int = 11
const val UNABLE_TO_COMMIT_FIRMWARE: Int = 12
const val UPGRADE_SUCCESSFUL: Int = 13
const val CONNECTION_TO_DEVICE_LOST_AFTER_COMMIT_WILL_RETRY: Int = 14
const val CONNECTION_TO_DEVICE_LOST_AFTER_COMMIT_RETRY_EXCEEDED: Int = 15

/**
 * Matches the status by subtype, and only four subtypes get their own code. For example, Rebooting
 * gives 14 and PostUpload gives 10. This function never produces codes 1–5, 7–9, 11, 12 or 15.
 */
fun getTelemetryCodeForDfuStatus(status: PeripheralDfuStatus): Int {
    return when (status) {
        is PeripheralDfuStatus.UploadingFirmware->{
            APPLYING_FIRMWARE
        }
        is PeripheralDfuStatus.Rebooting ->{
            CONNECTION_TO_DEVICE_LOST_AFTER_COMMIT_WILL_RETRY
        }
        is PeripheralDfuStatus.PostUpload ->{
            FIRMWARE_TRANSFERRED_TO_DEVICE
        }
        is PeripheralDfuStatus.UpgradeSuccessful->{
            UPGRADE_SUCCESSFUL
        }
        else -> UNKNOWN
    }
}
