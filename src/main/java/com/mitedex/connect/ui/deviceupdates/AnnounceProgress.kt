package com.mitedex.connect.ui.deviceupdates

fun announceProgress(fragment: DeviceFirmwareFragment) {
    // Spoken as "<status>: <progress>", using both text views' current contents.
    fragment.activityIndicator.announceForAccessibility(fragment.progressStatusText.text.toString() +
        ": " + fragment.progressText.text.toString())
}
