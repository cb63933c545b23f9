package com.mitedex.connect.ui.deviceupdates

internal fun DeviceFirmwareFragmentOneThree.announceProgress() {
  // Speaks status and progress as one phrase, "status: progress".
  activityIndicator.announceForAccessibility(
    "${progressStatusText.text}: ${progressText.text}"
  )
}
