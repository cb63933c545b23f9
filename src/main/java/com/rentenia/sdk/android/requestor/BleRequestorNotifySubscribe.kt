/*
 * On subscription, starts listening on the characteristic and stores the returned listener on the
 * requestor, where stopListener and disableListener use it.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristic
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class BleRequestorNotifySubscribe(
        private val owner: BleRequestorListenNotify,
        private val characteristic: NotifiableCharacteristic) : ObservableOnSubscribe<Try<ByteArray>> {
    override fun subscribe(emitter: ObservableEmitter<Try<ByteArray>>) {
        // A later subscription overwrites the listener stored by an earlier one.
        owner.requestor.notifyCallback =
                characteristic.listenToNotify(BleRequestorNotifyCallback(emitter))
    }
}
