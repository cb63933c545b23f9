package com.rentenia.sdk.android.di.modules;

import com.lorvevel.sdk.api.device.LorvevelDevice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an LorvevelDevice from the classic address, classic name and BLE flag, with a fresh
 * module call on every get().
 */
public final class LorvevelModule_ProvideLorvevelDeviceFactory implements Factory<LorvevelDevice> {

    private final LorvevelModule module;
    private final Provider<String> classicAddressProvider;
    private final Provider<String> classicNameProvider;
    private final Provider<Boolean> isBleProvider;

    public LorvevelModule_ProvideLorvevelDeviceFactory(LorvevelModule module, Provider<String> classicAddressProvider,
                                                   Provider<String> classicNameProvider, Provider<Boolean> isBleProvider) {
        this.module = module;
        this.classicAddressProvider = classicAddressProvider;
        this.classicNameProvider = classicNameProvider;
        this.isBleProvider = isBleProvider;
    }

    @Override
    public LorvevelDevice get() {
        // Address and name are both String providers, so swapping them still compiles and the
        // order must match provideLorvevelDevice. The Boolean is unboxed here, so a null flag throws
        // NullPointerException.
        return provideLorvevelDevice(module, classicAddressProvider.get(), classicNameProvider.get(), isBleProvider.get());
    }

    public static LorvevelModule_ProvideLorvevelDeviceFactory create(LorvevelModule module, Provider<String> classicAddressProvider,
                                               Provider<String> classicNameProvider, Provider<Boolean> isBleProvider) {
        return new LorvevelModule_ProvideLorvevelDeviceFactory(module, classicAddressProvider, classicNameProvider, isBleProvider);
    }

    public static LorvevelDevice provideLorvevelDevice(LorvevelModule module, String classicAddress, String classicName,
                                                   boolean isBle) {
        LorvevelDevice lorvevelDevice = module.provideLorvevelDevice(classicAddress, classicName, isBle);
        // A null device is rejected with NullPointerException carrying this message.
        return Preconditions.checkNotNull(lorvevelDevice, "Cannot return null from a non-@Nullable @Provides method");
    }
}
