/*
 * Maps the chosen notifiable characteristic to an Observable that starts listening only when
 * subscribed, and keeps the requestor so the listener can be stored on it.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristic
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class BleRequestorListenNotify(
        internal val requestor: BleRequestor) : Function<NotifiableCharacteristic,
        ObservableSource<out Try<ByteArray>>> {
    override fun apply(characteristic: NotifiableCharacteristic):
            ObservableSource<out Try<ByteArray>> {
        return Observable.create(BleRequestorNotifySubscribe(this, characteristic))
    }
}
