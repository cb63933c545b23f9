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
     * The manager and adapter are read once, at construction. The scanner and advertiser are read
     * from the adapter on each access, as they are only available while Bluetooth is on.
     */
    private val btLeScanner get() = btAdapter.bluetoothLeScanner
    private val btLeAdvertiser get() = btAdapter.bluetoothLeAdvertiser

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
