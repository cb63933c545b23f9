/*
 * Builds a CustomApi backed only by an SPP IDataRequestor, unlike the wider custom-domain factory
 * here, which also takes BFTP, TFTP and BLE pieces. Each get() reads the requestor provider, hands
 * the requestor to CustomModule.provideCustomSppDomain and rejects a null result.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.CustomApi;
import com.rentenia.sdk.android.requestor.IDataRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomModule_ProvideCustomSppDomainFactory implements Factory<CustomApi> {

    private final CustomModule module;

    private final Provider<IDataRequestor> sppDataRequestorProvider;

    public CustomModule_ProvideCustomSppDomainFactory(CustomModule module, Provider<IDataRequestor> sppDataRequestorProvider) {
        this.module = module;
        this.sppDataRequestorProvider = sppDataRequestorProvider;
    }

    @Override
    public CustomApi get() {
        // The requestor is resolved afresh on each call; whether one requestor is reused across
        // calls depends on that provider's scoping.
        return provideCustomSppDomain(module, sppDataRequestorProvider.get());
    }

    public static CustomModule_ProvideCustomSppDomainFactory create(CustomModule module, Provider<IDataRequestor> sppDataRequestorProvider) {
        return new CustomModule_ProvideCustomSppDomainFactory(module, sppDataRequestorProvider);
    }

    /**
     * Static method proxy to provide an instance of {@see CustomApi}
     */
    public static CustomApi provideCustomSppDomain(CustomModule module, IDataRequestor sppDataRequestor) {
        CustomApi customDomainSpp = module.provideCustomSppDomain(sppDataRequestor);
        // A null from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(customDomainSpp, "Cannot return null from a non-@Nullable @Provides method");
    }
}
