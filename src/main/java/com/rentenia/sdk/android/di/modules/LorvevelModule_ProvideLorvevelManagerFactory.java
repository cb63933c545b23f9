/*
 * Combines a LorvevelDevice, a LorvevelConnector and an SppLinkParam into a LorvevelManager
 * through LorvevelModule.provideLorvevelManager, rejecting a null result. Those three inputs are
 * the types produced by the device, connector and link-param factories here. LorvevelManager in
 * turn is the input that the connectable factory turns into IConnectable.
 */
package com.rentenia.sdk.android.di.modules;

import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.sdk.LorvevelConnector;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.rentenia.sdk.android.api.internal.LorvevelManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an LorvevelManager wired from the device, the connector and the SPP link parameters. Each
 * get() resolves all three providers and calls the module again, so any sharing comes from the
 * providers' own scoping.
 */
public final class LorvevelModule_ProvideLorvevelManagerFactory implements Factory<LorvevelManager> {

    private final LorvevelModule module;
    private final Provider<LorvevelDevice> deviceProvider;
    private final Provider<LorvevelConnector> connectorProvider;
    private final Provider<SppLinkParam> linkParamProvider;

    public LorvevelModule_ProvideLorvevelManagerFactory(LorvevelModule module, Provider<LorvevelDevice> deviceProvider,
                                                    Provider<LorvevelConnector> connectorProvider, Provider<SppLinkParam> linkParamProvider) {
        this.module = module;
        this.deviceProvider = deviceProvider;
        this.connectorProvider = connectorProvider;
        this.linkParamProvider = linkParamProvider;
    }

    @Override
    public LorvevelManager get() {
        // Arguments resolve left to right, first the device, then the connector, then the link
        // parameters. An exception from one skips the rest and the module call. The three types
        // all differ, so a swap would not compile.
        return provideLorvevelManager(module, deviceProvider.get(), connectorProvider.get(), linkParamProvider.get());
    }

    public static LorvevelModule_ProvideLorvevelManagerFactory create(LorvevelModule module, Provider<LorvevelDevice> deviceProvider,
                                                Provider<LorvevelConnector> connectorProvider, Provider<SppLinkParam> linkParamProvider) {
        return new LorvevelModule_ProvideLorvevelManagerFactory(module, deviceProvider, connectorProvider, linkParamProvider);
    }

    /**
     * Static method proxy for instantiating lorvevel manager.
     */
    public static LorvevelManager provideLorvevelManager(LorvevelModule module, LorvevelDevice device,
                                                     LorvevelConnector connector, SppLinkParam linkParam) {
        // The module call is the only place the three pieces meet. This class neither null-checks
        // them nor keeps them after the call.
        LorvevelManager lorvevelManager = module.provideLorvevelManager(device, connector, linkParam);
        // A null manager throws NullPointerException with this message, so the connectable factory
        // never receives null.
        return Preconditions.checkNotNull(lorvevelManager, "Cannot return null from a non-@Nullable @Provides method");
    }
}
