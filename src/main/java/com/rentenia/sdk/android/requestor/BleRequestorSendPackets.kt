/*
 * Writes the packets to one characteristic in order, reports progress after each write and
 * completes once every write has succeeded.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristic
import io.reactivex.Single
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class BleRequestorSendPackets(
        internal val requestor: BleRequestor,
        internal val data: List<ByteArray>) : Function<WritableCharacteristic, CompletableSource> {
    override fun apply(characteristic: WritableCharacteristic): CompletableSource {
        // Single.concat subscribes to each write only after the previous one emits, so a failed
        // write stops the packets after it.
        return Single.concat(data.map { packet ->
            Single.create(
                    BleRequestorWriteSubscribe(packet, characteristic))
                    .doOnSuccess(BleRequestor.WriteProgressConsumer(packet, this))
                    .map(BleRequestorWriteResultMapper)
        }).ignoreElements()
    }
}
