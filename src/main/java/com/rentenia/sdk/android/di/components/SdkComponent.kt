/*
 * Root graph of the SDK, scoped @Singleton, so bindings such as IAnalytics and ICommonLogger exist
 * once per built component. Besides the SDK's own modules it installs the dagger.android injection
 * modules. It exposes preferences, the device discovery facade, the GATT callback provider and
 * analytics for direct retrieval.
 */
package com.rentenia.sdk.android.di.components

import com.rentenia.sdk.android.Rentenia
import com.rentenia.sdk.android.analytics.IAnalytics
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.ble.gatt.callback.IAndroidGattCallbackProvider
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacade
import com.rentenia.sdk.android.di.modules.AnalyticsModule
import com.rentenia.sdk.android.di.modules.BluetoothModule
import com.rentenia.sdk.android.di.modules.LoggerModule
import com.rentenia.sdk.android.di.modules.SdkModule
import com.rentenia.sdk.android.di.modules.UseCaseModule

import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@Component(modules = [
    SdkModule::class,
    UseCaseModule::class,
    BluetoothModule::class,
    AnalyticsModule::class,
    LoggerModule::class,
    AndroidSupportInjectionModule::class,
    AndroidInjectionModule::class
])
interface SdkComponent {
    fun getPreferencesApi(): PreferencesApi
    fun getDeviceDiscoveryFacade(): DeviceDiscoveryFacade
    fun getGattCallbackProvider(): IAndroidGattCallbackProvider
    fun getAnalytics(): IAnalytics

    fun inject(sdkManager: Rentenia)
}
