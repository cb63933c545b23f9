package com.rentenia.sdk.android.di.modules;

import com.lorvevel.sdk.api.control.LorvevelDeviceControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies LorvevelDeviceControl straight from the module with no inputs, calling the module again
 * on every get().
 */
public final class LorvevelModule_ProvideDeviceControlFactory implements Factory<LorvevelDeviceControl> {

    private final LorvevelModule module;

    public LorvevelModule_ProvideDeviceControlFactory(LorvevelModule module) {
        this.module = module;
    }

    @Override
    public LorvevelDeviceControl get() {
        return provideDeviceControl(module);
    }

    public static LorvevelModule_ProvideDeviceControlFactory create(LorvevelModule module) {
        return new LorvevelModule_ProvideDeviceControlFactory(module);
    }

    /**
     * Static method proxy for the provider.
     */
    public static LorvevelDeviceControl provideDeviceControl(LorvevelModule module) {
        LorvevelDeviceControl deviceControl = module.provideDeviceControl();
        // A null result is rejected with NullPointerException carrying this message.
        return Preconditions.checkNotNull(deviceControl, "Cannot return null from a non-@Nullable @Provides method");
    }
}
