/*
 * Suspends the caller while displayUIUsingAPIResponse runs on Dispatchers.Main, keeping the UI
 * refresh on the main thread.
 */
package com.mitedex.connect.ui.deviceupdates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceFirmwareFragmentFives.displayUIAfterFilterTask() {
    withContext(Dispatchers.Main) {
        displayUIUsingAPIResponse()
    }
}
