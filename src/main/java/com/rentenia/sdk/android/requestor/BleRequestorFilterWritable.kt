/*
 * Keeps only the writable characteristics of a lookup result, in their original order; with no
 * match, an empty list comes back.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.BaseCharacteristic
import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristic
import io.reactivex.functions.Function

internal object BleRequestorFilterWritable
    : Function<List<BaseCharacteristic>, List<WritableCharacteristic>> {
    override fun apply(it: List<BaseCharacteristic>): List<WritableCharacteristic> {
        return it.filterIsInstance(WritableCharacteristic::class.java)
    }
}
