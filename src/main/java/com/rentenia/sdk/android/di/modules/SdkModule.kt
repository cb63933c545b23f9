/*
 * Supplies the application-wide singletons that discovery and device management rest on. One
 * Opus-backed decoder and one PreferencesApi over a private SharedPreferences file are shared by
 * the BLE and classic device managers. The discovery facade combines both managers with the
 * preferences, the application Context and the FOTA-running check. Every provider is @Singleton,
 * so Dagger builds each object at most once per component, on first demand.
 */
package com.rentenia.sdk.android.di.modules

import android.content.Context
import android.content.SharedPreferences
import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCase
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.api.internal.files.PreferencesApiImpl
import com.rentenia.sdk.android.ble.gatt.callback.IAndroidGattCallbackProvider
import com.rentenia.sdk.android.decoder.Decoder
import com.rentenia.sdk.android.decoder.IDecoder
import com.rentenia.sdk.android.devices.ble.BleDevicesManager
import com.rentenia.sdk.android.devices.ble.BleDevicesManagerImpl
import com.rentenia.sdk.android.devices.classic.ClassicDevicesManager
import com.rentenia.sdk.android.devices.classic.ClassicDevicesManagerImpl
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacade
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacadeImpl
import com.rentenia.sdk.android.logger.ICommonLogger
import com.theeasiestway.opus.Opus
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SdkModule {

    @Provides
    @Singleton
    fun provideDecoder(): IDecoder {
        // A single Opus instance backs the decoder, and the singleton scope means both device
        // managers decode through it.
        return Decoder(Opus())
    }

    @Provides
    @Singleton
    fun providePreferences(context: Context): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app, and PreferencesApiImpl receives
        // this same instance.
        return context.getSharedPreferences("com.rentenia.sdk.android", Context.MODE_PRIVATE)
    }

    @Provides
    @Singleton
    fun providePreferenceManager(
        sharedPreferences: SharedPreferences,
        context: Context
    ): PreferencesApi {
        return PreferencesApiImpl(sharedPreferences, context)
    }

    @Provides
    @Singleton
    fun getDeviceDiscoveryFacade(
        bleDevicesManager: BleDevicesManager,
        btClassicDeviceManager: ClassicDevicesManager,
        preferencesApi: PreferencesApi,
        context: Context,
        isFotaRunningUseCase: IsFotaRunningUseCase
    ): DeviceDiscoveryFacade {
        return DeviceDiscoveryFacadeImpl(
            bleDevicesManager,
            btClassicDeviceManager,
            preferencesApi,
            context,
            isFotaRunningUseCase
        )
    }

    @Singleton
    @Provides
    fun getDeviceManager(
        preferencesApi: PreferencesApi,
        context: Context,
        decoder: IDecoder,
        androidGattCallback: IAndroidGattCallbackProvider
    ): BleDevicesManager {
        // The arguments are positional, so their order must match the BleDevicesManagerImpl
        // constructor, which differs from the parameter order of this method.
        return BleDevicesManagerImpl(
            preferencesApi,
            decoder,
            androidGattCallback,
            context
        )
    }

    @Singleton
    @Provides
    fun getClassicDeviceManager(
        context: Context,
        logger: ICommonLogger,
        preferencesApi: PreferencesApi,
        decoder: IDecoder
    ): ClassicDevicesManager {
        // Here the decoder and preferences are passed in the reverse of their parameter order, to
        // match the ClassicDevicesManagerImpl constructor.
        return ClassicDevicesManagerImpl(
            context,
            logger,
            decoder,
            preferencesApi
        )
    }

}
