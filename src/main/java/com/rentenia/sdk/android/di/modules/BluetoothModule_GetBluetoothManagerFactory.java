/*
 * Obtains a BluetoothManager from BluetoothModule given an application Context, and rejects a null
 * result. The context comes through a Provider, so the factory asks for it on every call rather
 * than holding one. The manager it returns is the input type of the adapter factory here.
 */
package com.rentenia.sdk.android.di.modules;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothModule_GetBluetoothManagerFactory implements Factory<BluetoothManager> {

    private final BluetoothModule module;
    private final Provider<Context> contextProvider;

    public BluetoothModule_GetBluetoothManagerFactory(BluetoothModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public BluetoothManager get() {
        // Each call re-reads the context provider; whether the same Context comes back depends on
        // that provider, not on this factory.
        return getBluetoothManager(module, contextProvider.get());
    }

    public static BluetoothModule_GetBluetoothManagerFactory create(BluetoothModule module, Provider<Context> contextProvider) {
        return new BluetoothModule_GetBluetoothManagerFactory(module, contextProvider);
    }

    /**
     * Provides access to the Bluetooth hardware
     *
     * @param applicationContext application context from which to get server
     * @return manager object for BT server
     */
    public static BluetoothManager getBluetoothManager(BluetoothModule module, Context applicationContext) {
        BluetoothManager manager = module.getBluetoothManager(applicationContext);
        // A null manager becomes NullPointerException with this message instead of being handed
        // on.
        return Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
    }
}
