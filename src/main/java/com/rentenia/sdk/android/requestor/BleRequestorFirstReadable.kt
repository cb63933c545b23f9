/*
 * Picks the first readable characteristic; an empty list throws IndexOutOfBoundsException, which
 * becomes a stream error.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristic
import io.reactivex.functions.Function

internal object BleRequestorFirstReadable
    : Function<List<ReadableCharacteristic>, ReadableCharacteristic> {
    override fun apply(it: List<ReadableCharacteristic>): ReadableCharacteristic {
        return it[0]
    }
}
