/*
 * Lazily creates and caches one AndroidGattCallback per integer id in a HashMap, and removal drops
 * the entry so the next lookup builds a fresh one.
 */
package com.rentenia.sdk.android.ble.gatt.callback

import android.bluetooth.BluetoothGattCallback
import android.content.Context

import com.rentenia.sdk.android.logger.CommonLogger

import java.util.HashMap

/**
 * AndroidGattCallbackProvider keeps one cached instance of AndroidGattCallback per id
 */
class AndroidGattCallbackProvider(private val context: Context) : IAndroidGattCallbackProvider {

    private val map: HashMap<Int, AndroidGattCallback> = hashMapOf()

    override fun getGattCallback(id: Int): BluetoothGattCallback {
        // A missing id gets a new callback built with the stored context, and every later call
        // with that id returns that same object until removeGattCallback runs.
        if (map[id] == null) {
            CommonLogger.log("getGattCallback create new data")
            map[id] = AndroidGattCallback(context)
        } else {
            CommonLogger.log("getGattCallback returned cached data")
        }

        // Non-null here because the branch above stores a callback for any missing id.
        return map[id]!!
    }

    override fun removeGattCallback(id: Int) {
        map.remove(id)
    }

}
