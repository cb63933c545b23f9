package com.mitedex.connect.ui.deviceupdates

/**
 * Hides the connection indicator only; no update is started here.
 */
internal fun DeviceFirmwareFragmentOneThree.hideConnectionIndicator() {
  connectionIndicatorAnimGroup.setVisible(false)
}
