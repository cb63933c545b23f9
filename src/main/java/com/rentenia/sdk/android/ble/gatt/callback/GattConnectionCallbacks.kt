/*
 * Exposes connection state changes as a Flowable of GattEvent.Connection events.
 */
package com.rentenia.sdk.android.ble.gatt.callback

import com.rentenia.sdk.android.ble.gatt.GattEvent

import io.reactivex.Flowable

interface GattConnectionCallbacks {
    val connectionChangedFlowable: Flowable<GattEvent.Connection>
}
