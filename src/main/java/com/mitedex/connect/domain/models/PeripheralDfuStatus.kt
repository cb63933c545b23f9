/*
 * Models the stages of a peripheral firmware update, from connecting through upload and success to
 * reboot, plus an error state.
 */
package com.mitedex.connect.domain.models

sealed class PeripheralDfuStatus {
    object Idle : PeripheralDfuStatus()
    object Connecting : PeripheralDfuStatus()
    object PreUpload : PeripheralDfuStatus()
    data class UploadingFirmware(val progress: Float = 0F) : PeripheralDfuStatus()
    object PostUpload : PeripheralDfuStatus()
    object UpgradeSuccessful : PeripheralDfuStatus()
    object Rebooting : PeripheralDfuStatus()
    /**
     * The message is empty when none is given.
     */
    data class Error(val errorMessage: String = "") : PeripheralDfuStatus()
}
