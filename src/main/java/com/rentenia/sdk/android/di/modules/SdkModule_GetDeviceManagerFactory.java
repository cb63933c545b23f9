/*
 * Builds a BleDevicesManager from a PreferencesApi, a Context, an IDecoder and an
 * IAndroidGattCallbackProvider. Each is kept as a provider, resolved at get() time and passed to
 * SdkModule.getDeviceManager. The manager it yields is one of the inputs of the discovery-facade
 * factory. The PreferencesApi and IDecoder it consumes are the types the preference-manager and
 * decoder factories produce. The static getDeviceManager lets a caller skip the providers and pass
 * values directly.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.files.PreferencesApi;
import com.rentenia.sdk.android.ble.gatt.callback.IAndroidGattCallbackProvider;
import com.rentenia.sdk.android.decoder.IDecoder;
import com.rentenia.sdk.android.devices.ble.BleDevicesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkModule_GetDeviceManagerFactory implements Factory<BleDevicesManager> {

    private final SdkModule module;
    private final Provider<PreferencesApi> preferencesApiProvider;
    private final Provider<Context> contextProvider;
    private final Provider<IDecoder> decoderProvider;
    private final Provider<IAndroidGattCallbackProvider> callbackProvider;

    public SdkModule_GetDeviceManagerFactory(SdkModule module,
                                             Provider<PreferencesApi> preferencesApiProvider,
                                             Provider<Context> contextProvider,
                                             Provider<IDecoder> decoderProvider,
                                             Provider<IAndroidGattCallbackProvider> callbackProvider) {
        this.module = module;
        this.preferencesApiProvider = preferencesApiProvider;
        this.contextProvider = contextProvider;
        this.decoderProvider = decoderProvider;
        this.callbackProvider = callbackProvider;
    }

    @Override
    public BleDevicesManager get() {
        // Providers are resolved in the order preferences, context, decoder, callback provider on
        // every call, and no manager is cached by this class.
        return getDeviceManager(SdkModule_GetDeviceManagerFactory.this.module, preferencesApiProvider.get(),
                contextProvider.get(), decoderProvider.get(), callbackProvider.get());
    }

    public static SdkModule_GetDeviceManagerFactory create(SdkModule module,
                                                           Provider<PreferencesApi> preferencesApiProvider,
                                                           Provider<Context> contextProvider,
                                                           Provider<IDecoder> decoderProvider,
                                                           Provider<IAndroidGattCallbackProvider> callbackProvider) {
        // Static counterpart of the constructor, taking the providers in the same order.
        return new SdkModule_GetDeviceManagerFactory(module, preferencesApiProvider,
                contextProvider, decoderProvider, callbackProvider);
    }

    public static BleDevicesManager getDeviceManager(SdkModule instance, PreferencesApi preferencesApi,
                                                     Context context, IDecoder decoder,
                                                     IAndroidGattCallbackProvider callbackProvider) {
        // Guards the non-null contract: a null manager from the module raises a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(instance.getDeviceManager(preferencesApi, context, decoder, callbackProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
