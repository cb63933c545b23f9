/*
 * Turns a BluetoothManager into a BluetoothAdapter through BluetoothModule. It resolves the
 * manager from its provider on each get() and then rejects a null adapter. Its types line up with
 * its siblings: BluetoothManager is what the manager factory here yields, and BluetoothAdapter is
 * what the LE scanner factory consumes.
 */
package com.rentenia.sdk.android.di.modules;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothModule_GetBluetoothAdapterFactory implements Factory<BluetoothAdapter> {

    private final BluetoothModule module;
    private final Provider<BluetoothManager> managerProvider;

    public BluetoothModule_GetBluetoothAdapterFactory(BluetoothModule module, Provider<BluetoothManager> managerProvider) {
        this.module = module;
        this.managerProvider = managerProvider;
    }

    @Override
    public BluetoothAdapter get() {
        // The manager is fetched before the module is called, so an exception from the manager
        // provider stops the call before the module sees anything.
        return getBluetoothAdapter(module, managerProvider.get());
    }

    public static BluetoothModule_GetBluetoothAdapterFactory create(BluetoothModule module, Provider<BluetoothManager> managerProvider) {
        return new BluetoothModule_GetBluetoothAdapterFactory(module, managerProvider);
    }

    /**
     * Provides access to the Bluetooth adapter (Bluetooth Classic & LE)
     *
     * @param manager manager object for BT server
     * @return bt adapter to perform operations
     */
    public static BluetoothAdapter getBluetoothAdapter(BluetoothModule module, BluetoothManager manager) {
        BluetoothAdapter adapter = module.getBluetoothAdapter(manager);
        // A null adapter throws NullPointerException here, so consumers of BluetoothAdapter never
        // receive null.
        return Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    }
}
