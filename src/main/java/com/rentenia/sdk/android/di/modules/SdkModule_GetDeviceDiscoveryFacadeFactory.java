/*
 * Builds a DeviceDiscoveryFacade from a BleDevicesManager, a ClassicDevicesManager, a
 * PreferencesApi, a Context and an IsFotaRunningUseCase. It resolves five providers and passes the
 * values to SdkModule.getDeviceDiscoveryFacade. Within the graph it sits above the two
 * device-manager factories, since their products are among its inputs, so asking this factory for
 * a facade also drives whatever those providers do to build a manager. get() is the per-request
 * path; create and the static getDeviceDiscoveryFacade give the same result without or with a
 * factory instance.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCase;
import com.rentenia.sdk.android.api.internal.files.PreferencesApi;
import com.rentenia.sdk.android.devices.ble.BleDevicesManager;
import com.rentenia.sdk.android.devices.classic.ClassicDevicesManager;
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkModule_GetDeviceDiscoveryFacadeFactory implements Factory<DeviceDiscoveryFacade> {

    /**
     * Module instance that performs the construction; the six fields are set once in the
     * constructor and never change.
     */
    private final SdkModule module;
    private final Provider<BleDevicesManager> bleDevicesManagerProvider;
    private final Provider<ClassicDevicesManager> classicDevicesManagerProvider;
    private final Provider<PreferencesApi> preferencesApiProvider;
    private final Provider<Context> contextProvider;
    /**
     * Resolved last in get(), after both managers, the preferences and the context.
     */
    private final Provider<IsFotaRunningUseCase> isFotaRunningUseCaseProvider;

    public SdkModule_GetDeviceDiscoveryFacadeFactory(SdkModule module,
                                                     Provider<BleDevicesManager> bleDevicesManagerProvider,
                                                     Provider<ClassicDevicesManager> classicDevicesManagerProvider,
                                                     Provider<PreferencesApi> preferencesApiProvider,
                                                     Provider<Context> contextProvider,
                                                     Provider<IsFotaRunningUseCase> isFotaRunningUseCaseProvider) {
        this.module = module;
        this.bleDevicesManagerProvider = bleDevicesManagerProvider;
        this.classicDevicesManagerProvider = classicDevicesManagerProvider;
        this.preferencesApiProvider = preferencesApiProvider;
        this.contextProvider = contextProvider;
        this.isFotaRunningUseCaseProvider = isFotaRunningUseCaseProvider;
    }

    @Override
    public DeviceDiscoveryFacade get() {
        // Each call resolves all five providers in the listed order and calls the module again.
        // Nothing is reused by this class, so any sharing of the managers between facades must
        // come from the providers themselves.
        return getDeviceDiscoveryFacade(SdkModule_GetDeviceDiscoveryFacadeFactory
                .this.module, bleDevicesManagerProvider.get(), classicDevicesManagerProvider.get(),
                preferencesApiProvider.get(), contextProvider.get(), isFotaRunningUseCaseProvider.get());
    }

    public static SdkModule_GetDeviceDiscoveryFacadeFactory create(SdkModule module,
                                                                   Provider<BleDevicesManager> bleDevicesManagerProvider,
                                                                   Provider<ClassicDevicesManager> classicDevicesManagerProvider,
                                                                   Provider<PreferencesApi> preferencesApiProvider,
                                                                   Provider<Context> contextProvider,
                                                                   Provider<IsFotaRunningUseCase> isFotaRunningUseCaseProvider) {
        // Equivalent to the constructor, offered so callers can build the factory through a static
        // method.
        return new SdkModule_GetDeviceDiscoveryFacadeFactory(module, bleDevicesManagerProvider,
                classicDevicesManagerProvider, preferencesApiProvider, contextProvider, isFotaRunningUseCaseProvider);
    }

    public static DeviceDiscoveryFacade getDeviceDiscoveryFacade(SdkModule instance, BleDevicesManager bleDevicesManager,
                                                                 ClassicDevicesManager classicDevicesManager,
                                                                 PreferencesApi preferencesApi,
                                                                 Context context,
                                                                 IsFotaRunningUseCase isFotaRunningUseCase) {
        // A null facade from the module is reported as a NullPointerException with this message
        // rather than returned.
        return Preconditions.checkNotNull(instance.getDeviceDiscoveryFacade(bleDevicesManager,
                classicDevicesManager, preferencesApi, context, isFotaRunningUseCase),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
