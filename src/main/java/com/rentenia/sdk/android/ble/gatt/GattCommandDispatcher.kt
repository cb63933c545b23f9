/*
 * A single entry point that takes any GattCommand, plus clearing from IClearable.
 */
package com.rentenia.sdk.android.ble.gatt

import com.rentenia.sdk.android.requestor.IClearable

interface GattCommandDispatcher : IClearable {
    fun dispatchGattCommand(gattCommand: GattCommand)
}
