/*
 * Runs failOnUptoDate on Dispatchers.Main and suspends the caller until it returns.
 */
package com.mitedex.connect.ui.deviceupdates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceFirmwareFragmentFives.failOnUptoDateTask() {
    withContext(Dispatchers.Main) {
        failOnUptoDate()
    }
}
