/*
 * Supplies the IAndroidGattCallbackProvider used for BLE GATT handling, built by BluetoothModule
 * from a Context. The static getGattCallbackProvider holds the real work, so get() and direct
 * callers follow one path: resolve the context, ask the module, reject null.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.ble.gatt.callback.IAndroidGattCallbackProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothModule_GetGattCallbackProviderFactory
        implements Factory<IAndroidGattCallbackProvider> {

    private final BluetoothModule module;
    private final Provider<Context> contextProvider;

    public BluetoothModule_GetGattCallbackProviderFactory(
            BluetoothModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public IAndroidGattCallbackProvider get() {
        // Nothing is cached here, so two get() calls ask the module twice. Any single shared
        // callback provider must come from scoping outside this class.
        return getGattCallbackProvider(module, contextProvider.get());
    }

    public static BluetoothModule_GetGattCallbackProviderFactory create(
            BluetoothModule module, Provider<Context> contextProvider) {
        return new BluetoothModule_GetGattCallbackProviderFactory(module, contextProvider);
    }

    /**
     * Returns a {@link IAndroidGattCallbackProvider} instance to be used for BLE Gatt handling
     *
     * @param context of the application to create an instance with
     * @return the IAndroidGattCallbackProvider instance
     */
    public static IAndroidGattCallbackProvider getGattCallbackProvider(BluetoothModule module, Context context) {
        IAndroidGattCallbackProvider instance = module.getGattCallbackProvider(context);
        // A null instance throws NullPointerException with this message rather than being returned
        // to GATT code.
        return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    }
}
