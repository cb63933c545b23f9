package com.mitedex.connect.ui.deviceupdates

internal fun DeviceFirmwareFragmentFives.hideConnectionIndicator() {
    // Same hiding as hideIndicatorAndStartUpdate, but no update is started.
    connectionIndicatorAnimGroup.setVisible(false)
}
