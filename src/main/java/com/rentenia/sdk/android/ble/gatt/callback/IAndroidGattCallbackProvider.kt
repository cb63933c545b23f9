package com.rentenia.sdk.android.ble.gatt.callback

import android.bluetooth.BluetoothGattCallback

/**
 * IAndroidGattCallbackProvider provides and removes AndroidGattCallback instances by id
 */
interface IAndroidGattCallbackProvider {
    
    /**
     * Calls with the same id share one callback until removeGattCallback(id).
     */
    fun getGattCallback(id: Int): BluetoothGattCallback

    fun removeGattCallback(id: Int)

}
