/*
 * RxJava error consumer that logs each connection failure's localized message at debug level under
 * the BLE tag.
 */
package com.mitedex.connect.ui.home

import android.util.Log

import io.reactivex.functions.Consumer

object ConnectionErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.d("BLE", "establish connection home ${t.localizedMessage} ")
    }

}
