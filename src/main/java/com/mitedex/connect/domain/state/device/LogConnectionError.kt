/*
 * Error consumer that writes each throwable's localized message to the debug log under the BLE
 * tag.
 */
package com.mitedex.connect.domain.state.device

import android.util.Log
import io.reactivex.functions.Consumer

internal object LogConnectionError : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.d("BLE", "handleConnectionStateChange: error ${e.localizedMessage}")
    }
}
