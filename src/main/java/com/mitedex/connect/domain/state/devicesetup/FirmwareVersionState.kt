/*
 * Sealed firmware-check states; only Loaded carries data, a flag for forcing an update.
 */
package com.mitedex.connect.domain.state.devicesetup

sealed class FirmwareVersionState {
    object Idle : FirmwareVersionState()
    object Loading : FirmwareVersionState()
    data class Loaded(val forceUpdate: Boolean) : FirmwareVersionState()
    object Done : FirmwareVersionState()
}
