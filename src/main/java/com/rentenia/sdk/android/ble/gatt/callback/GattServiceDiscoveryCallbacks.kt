package com.rentenia.sdk.android.ble.gatt.callback

import com.rentenia.sdk.android.ble.gatt.GattEvent

import io.reactivex.Flowable

/**
 * Delivers service discovery events via a [Flowable]
 */
interface GattServiceDiscoveryCallbacks {
    /**
     * Returns a [Flowable] of type [GattEvent.ServiceDiscovery] which
     * can be used to get notifications when the devices services has been discovered
     */
    val serviceDiscoveryFlowable: Flowable<GattEvent.ServiceDiscovery>
}
