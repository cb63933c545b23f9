/*
 * Supplies the Context held by BluetoothModule, fetching it from the module with no inputs on each
 * get(). The Bluetooth manager and GATT callback factories here take a Provider<Context>, which is
 * the type this factory implements.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BluetoothModule_GetApplicationContextFactory implements Factory<Context> {

    private final BluetoothModule module;

    public BluetoothModule_GetApplicationContextFactory(BluetoothModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return getApplicationContext(module);
    }

    public static BluetoothModule_GetApplicationContextFactory create(BluetoothModule module) {
        return new BluetoothModule_GetApplicationContextFactory(module);
    }

    /**
     * Static method proxy for the provider.
     */
    public static Context getApplicationContext(BluetoothModule module) {
        Context context = module.getApplicationContext();
        // A null context fails right here with NullPointerException carrying this message, so no
        // Bluetooth lookup receives null.
        return Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    }
}
