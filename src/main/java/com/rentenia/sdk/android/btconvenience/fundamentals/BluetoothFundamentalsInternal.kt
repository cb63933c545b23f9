package com.rentenia.sdk.android.btconvenience.fundamentals

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeAdvertiser
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context

internal class BluetoothFundamentalsInternal(context: Context) : BluetoothFundamentals {

    /**
     * The application context is used, so this object never holds on to the caller's Activity or
     * Service.
     */
    private val btManager = context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    private val btAdapter = btManager.adapter
    /**
     * Each value is read once, at construction. The getters never query the manager or adapter
     * again.
     */
    private val btLeScanner = btAdapter.bluetoothLeScanner
    private val btLeAdvertiser = btAdapter.bluetoothLeAdvertiser

    override val bluetoothManager: BluetoothManager
        get() {
            return btManager
        }

    override val bluetoothAdapter: BluetoothAdapter
        get() {
            return btAdapter
        }

    override val bluetoothLeScanner: BluetoothLeScanner
        get() {
            return btLeScanner
        }

    override val bluetoothLeAdvertiser: BluetoothLeAdvertiser
        get() {
            return btLeAdvertiser
        }
}
