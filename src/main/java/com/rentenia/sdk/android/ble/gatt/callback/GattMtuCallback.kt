package com.rentenia.sdk.android.ble.gatt.callback

import com.rentenia.sdk.android.ble.gatt.GattEvent

import io.reactivex.Flowable

/**
 * A GattMtuCallback is an interface defining a callback for MTU events
 * coming from [BluetoothGattCallback]
 */
interface GattMtuCallback {
    /**
     * Get MTU
     */
    val mtuSize: Int

    /**
     * Returns a [Flowable] of type [GattEvent.MtuSize] which
     * can be used to get notifications when the MTU
     * size has been changed.
     */
    val mtuSizeFlowable: Flowable<GattEvent.MtuSize>

    companion object {
        // 23 is the default BLE ATT MTU, and 517 is the largest MTU Android accepts in requestMtu.
        const val DEFAULT_MTU_SIZE = 23
        const val MAX_MTU_SIZE = 517
    }
}
