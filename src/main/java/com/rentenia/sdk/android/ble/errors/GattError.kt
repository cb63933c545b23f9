package com.rentenia.sdk.android.ble.errors

/**
 * Throwable that keeps the raw GATT status code alongside a readable message.
 */
class GattError(val gattStatus: Int, message: String) : Throwable(message) {
    companion object {
        const val INSUFFICIENT_BOND_STATE = 0
    }
}
