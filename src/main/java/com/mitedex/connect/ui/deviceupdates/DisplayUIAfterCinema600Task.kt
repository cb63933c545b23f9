/*
 * Switches to Dispatchers.Main so displayUIUsingAPIResponse runs on the UI thread, suspending the
 * caller until it returns.
 */
package com.mitedex.connect.ui.deviceupdates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceFirmwareFragmentFives.displayUIAfterCinema600Task() {
    withContext(Dispatchers.Main) {
        displayUIUsingAPIResponse()
    }
}
