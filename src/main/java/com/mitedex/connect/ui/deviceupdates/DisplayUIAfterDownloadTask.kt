/*
 * Runs displayUIUsingAPIResponse on the main dispatcher, suspending the caller until the UI update
 * finishes.
 */
package com.mitedex.connect.ui.deviceupdates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceFirmwareFragmentFives.displayUIAfterDownloadTask() {
    withContext(Dispatchers.Main) {
        displayUIUsingAPIResponse()
    }
}
