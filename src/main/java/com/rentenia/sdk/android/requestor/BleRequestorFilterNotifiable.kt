/*
 * Keeps only the notifiable characteristics of a lookup result, in their original order; with no
 * match, an empty list comes back.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.BaseCharacteristic
import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristic
import io.reactivex.functions.Function

internal object BleRequestorFilterNotifiable
    : Function<List<BaseCharacteristic>, List<NotifiableCharacteristic>> {
    override fun apply(it: List<BaseCharacteristic>): List<NotifiableCharacteristic> {
        return it.filterIsInstance(NotifiableCharacteristic::class.java)
    }
}
