/*
 * Hides the connection indicator, then starts the update process.
 */
package com.mitedex.connect.ui.deviceupdates

internal fun DeviceFirmwareFragmentFives.hideIndicatorAndStartUpdate() {
    connectionIndicatorAnimGroup.isVisible = false
    startUpdateProcess()
}
