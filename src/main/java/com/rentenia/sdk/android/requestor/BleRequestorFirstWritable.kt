/*
 * Picks the first writable characteristic; an empty list throws IndexOutOfBoundsException, which
 * becomes a stream error.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristic
import io.reactivex.functions.Function

internal object BleRequestorFirstWritable
    : Function<List<WritableCharacteristic>, WritableCharacteristic> {
    override fun apply(it: List<WritableCharacteristic>): WritableCharacteristic {
        return it[0]
    }
}
