/*
 * Joins the per-service lists into one list, in the outer order and then each inner list's order;
 * empty inner lists add nothing.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.BaseCharacteristic
import io.reactivex.functions.Function

internal object BleRequestorFlattenList
    : Function<List<List<BaseCharacteristic>>, List<BaseCharacteristic>> {
    override fun apply(it: List<List<BaseCharacteristic>>): List<BaseCharacteristic> {
        val list = mutableListOf<BaseCharacteristic>()
        it.forEach {
            list.addAll(it)
        }
        return list
    }
}
