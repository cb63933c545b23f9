/*
 * Picks the first notifiable characteristic; an empty list throws IndexOutOfBoundsException, which
 * reaches the stream as an error.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristic
import io.reactivex.functions.Function

internal object BleRequestorFirstNotifiable
    : Function<List<NotifiableCharacteristic>, NotifiableCharacteristic> {
    override fun apply(it: List<NotifiableCharacteristic>): NotifiableCharacteristic {
        return it[0]
    }
}
