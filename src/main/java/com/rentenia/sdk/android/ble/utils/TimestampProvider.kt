/*
 * Abstracts reading the current time in milliseconds, so another clock can be substituted.
 */
package com.rentenia.sdk.android.ble.utils

interface TimestampProvider {
    fun getCurrentTimeInMillis(): Long
}
