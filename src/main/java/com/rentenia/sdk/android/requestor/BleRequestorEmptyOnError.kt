/*
 * Turns any lookup error into an empty list, so one failing service does not end the all-services
 * search.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.characteristics.BaseCharacteristic
import io.reactivex.functions.Function

internal object BleRequestorEmptyOnError : Function<Throwable, List<BaseCharacteristic>> {
    override fun apply(it: Throwable): List<BaseCharacteristic> {
        return emptyList()
    }
}
