/*
 * Provides the Bluetooth objects for injection as one chain. The application context gives the
 * BluetoothManager system service, the manager gives the adapter, and the adapter gives the LE
 * scanner. The same context also builds the GATT callback provider.
 */
package com.rentenia.sdk.android.di.modules

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import com.rentenia.sdk.android.ble.gatt.callback.AndroidGattCallbackProvider
import com.rentenia.sdk.android.ble.gatt.callback.IAndroidGattCallbackProvider
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Android Bluetooth system services, reached through the application the SDK was started with.
 */
@Module
class BluetoothModule(private val application: Application) {

    /**
     * Every provider below that takes a Context gets this one singleton instance.
     */
    @Provides
    @Singleton
    fun getApplicationContext(): Context = application.applicationContext

    @Provides
    @Singleton
    fun getBluetoothManager(applicationContext: Context): BluetoothManager =
        applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    @Provides
    @Singleton
    fun getBluetoothAdapter(manager: BluetoothManager): BluetoothAdapter = manager.adapter

    @Provides
    @Singleton
    fun getGattCallbackProvider(context: Context): IAndroidGattCallbackProvider = AndroidGattCallbackProvider(context)

    /**
     * This provider is unscoped, so each injection reads the adapter's current scanner rather than
     * one cached at first use. The scanner is null while Bluetooth is off.
     */
    @Provides
    fun getLEScanner(bta: BluetoothAdapter): BluetoothLeScanner = bta.bluetoothLeScanner
}
