/*
 * Keeps only the readable characteristics of a lookup result, in their original order; with no
 * match, an empty list comes back.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.BaseCharacteristic
import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristic
import io.reactivex.functions.Function

internal object BleRequestorFilterReadable
    : Function<List<BaseCharacteristic>, List<ReadableCharacteristic>> {
    override fun apply(it: List<BaseCharacteristic>): List<ReadableCharacteristic> {
        return it.filterIsInstance(ReadableCharacteristic::class.java)
    }
}
