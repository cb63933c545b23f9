/*
 * Starts writing the packet only when the Single is subscribed, so nothing is written until concat
 * reaches this packet.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristic
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class BleRequestorWriteSubscribe(
        private val packet: ByteArray,
        private val characteristic: WritableCharacteristic) : SingleOnSubscribe<Try<Unit>> {
    override fun subscribe(emitter: SingleEmitter<Try<Unit>>) {
        characteristic.write(packet, BleRequestorWriteResultCallback(emitter))
    }
}
