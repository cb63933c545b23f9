package com.rentenia.sdk.android.btconvenience.fundamentals

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeAdvertiser
import android.bluetooth.le.BluetoothLeScanner

/**
 * Gives access to the platform Bluetooth objects without each caller doing its own system-service
 * lookup. All four properties are declared non-null.
 */
interface BluetoothFundamentals {

    /**
     * The top level class for using Bluetooth on an Android device.
     */
    val bluetoothManager: BluetoothManager

    /**
     * Represents the local device Bluetooth adapter. The BluetoothAdapter lets you perform fundamental Bluetooth tasks, such as initiate device discovery, query a list of bonded (paired) devices, instantiate a BluetoothDevice using a known MAC address, and create a BluetoothServerSocket to listen for communications from other devices.
     */
    val bluetoothAdapter: BluetoothAdapter

    /**
     * Class for scanning for Bluetooth LE devices. Scanning is the process of discovering advertising LE devices nearby. This class is designed to use the updated BluetoothLeScanner instead of the deprecated BluetoothAdapter.startLeScan and BluetoothAdapter.stopLeScan API methods.
     */
    val bluetoothLeScanner: BluetoothLeScanner

    /**
     * Class for performing Bluetooth LE Advertising operations.
     */
    val bluetoothLeAdvertiser: BluetoothLeAdvertiser
}
