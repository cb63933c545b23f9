/*
 * Speaks the progress status and progress text, joined by ": ", through the activity indicator's
 * accessibility announcement, for two fragment types.
 */
package com.mitedex.connect.ui.deviceupdates

fun announceProgress(fragment: DeviceFirmwareFragment) {
    fragment.activityIndicator.announceForAccessibility(fragment.progressStatusText.text.toString() +
        ": " + fragment.progressText.text.toString())
}

internal fun DeviceFirmwareFragmentOneThree.announceProgress() {
  activityIndicator.announceForAccessibility(
    "${progressStatusText.text}: ${progressText.text}"
  )
}
