package com.rentenia.sdk.android.ble.errors

/**
 * Throwable for a failed scan that keeps its integer code private.
 */
class ScanError(private val scanFailed: Int, message: String) : Throwable(message)
