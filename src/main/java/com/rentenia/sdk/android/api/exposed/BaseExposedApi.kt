/*
 * Keeps the setup objects and active devices shared by the exposed API classes. init stores them
 * and marks the SDK ready, and subclasses call verifyData before doing work. The lateinit fields
 * throw if they are read before init.
 */
package com.rentenia.sdk.android.api.exposed

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.rentenia.sdk.android.analytics.IAnalytics
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.ble.gatt.callback.IAndroidGattCallbackProvider
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacade
import com.rentenia.sdk.android.exceptions.SdkInitException
import com.rentenia.sdk.android.model.ExposedDevice

open class BaseExposedApi {
    private var isInitialized = false

    protected lateinit var analyticsManager: IAnalytics
    protected var context: Context? = null
    protected var activeDevice: ExposedDevice? = null
    protected var activeClassicDevice: BluetoothDevice? = null
    protected var gattCallbackProvider: IAndroidGattCallbackProvider? = null

    lateinit var deviceDiscoveryFacade: DeviceDiscoveryFacade
        protected set
    lateinit var preferencesApi: PreferencesApi
        protected set

    /**
     * A repeated call replaces every stored value, and leaving out context or gattCallbackProvider
     * resets them to null.
     */
    fun init(
            discoveryFacade: DeviceDiscoveryFacade,
            analytics: IAnalytics,
            prefApi: PreferencesApi,
            gattCallbackProvider: IAndroidGattCallbackProvider? = null,
            context: Context? = null) {
        isInitialized = true

        this.context = context
        this.gattCallbackProvider = gattCallbackProvider
        this.preferencesApi = prefApi
        deviceDiscoveryFacade = discoveryFacade
        analyticsManager = analytics
    }

    /**
     * Passing null clears the active device, and setClassicDevice does the same for the classic
     * device.
     */
    fun setDevice(device: ExposedDevice?) {
        activeDevice = device
    }

    fun setClassicDevice(device: BluetoothDevice?) {
        activeClassicDevice = device
    }

    /**
     * Only checks that init ran, not that a device is set.
     */
    protected fun verifyData() {
        if (!isInitialized) {
            throw SdkInitException("Sdk not initialized. Please call Rentenia.init first")
        }
    }
}
