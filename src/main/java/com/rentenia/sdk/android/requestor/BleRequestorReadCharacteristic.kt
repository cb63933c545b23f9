/*
 * Turns a readable characteristic into a Single that starts the read only when subscribed and ends
 * with the bytes or a read error.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristic
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object BleRequestorReadCharacteristic
    : Function<ReadableCharacteristic, SingleSource<out ByteArray>> {
    override fun apply(characteristic: ReadableCharacteristic): SingleSource<out ByteArray> {
        return Single.create(BleRequestorReadSubscribe(characteristic))
    }
}
