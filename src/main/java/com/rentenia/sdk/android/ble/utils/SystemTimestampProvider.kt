/*
 * Supplies wall-clock time in milliseconds since the Unix epoch.
 */
package com.rentenia.sdk.android.ble.utils

internal class SystemTimestampProvider : TimestampProvider {
    override fun getCurrentTimeInMillis(): Long {
        return System.currentTimeMillis()
    }
}
