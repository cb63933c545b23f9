/*
 * Hides the connection indicator animation group on either firmware fragment type.
 */
package com.mitedex.connect.ui.deviceupdates

internal fun DeviceFirmwareFragmentFives.hideConnectionIndicator() {
    connectionIndicatorAnimGroup.isVisible = false
}

internal fun DeviceFirmwareFragmentOneThree.hideConnectionIndicator() {
  connectionIndicatorAnimGroup.isVisible = false
}
