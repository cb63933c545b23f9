/*
 * RxJava consumer that passes each received BLE connection to Constants.readIpAddressForCinemabar.
 */
package com.mitedex.connect.ui.home

import com.mitedex.connect.domain.Constants
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.functions.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CinemaIpReader : Consumer<RxBleConnection> {
    override fun accept(it: RxBleConnection) {
        // A new main-dispatcher scope is made on each call and not kept, so accept returns without
        // waiting for the read.
        CoroutineScope(Dispatchers.Main).launch {
            Constants.readIpAddressForCinemabar(it)
        }
    }

}
