/*
 * Hides the connection indicator group, then starts the fragment's update process.
 */
package com.mitedex.connect.ui.deviceupdates

internal fun DeviceFirmwareFragmentOneThree.hideConnectionIndicatorAndStartUpdate() {
  connectionIndicatorAnimGroup.isVisible = false
  startUpdateProcess()
}
