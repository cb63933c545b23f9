/*
 * Starts the read when the Single is subscribed and hands the result to a callback that settles
 * the emitter.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristic
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class BleRequestorReadSubscribe(
        private val characteristic: ReadableCharacteristic) : SingleOnSubscribe<ByteArray> {
    override fun subscribe(emitter: SingleEmitter<ByteArray>) {
        characteristic.read(BleRequestorReadResultCallback(emitter))
    }
}
