/*
 * Builds the SppLinkParam for a link from a classic address String, read from its provider on each
 * get() and passed to LorvevelModule.provideLinkParam; a null result is rejected. SppLinkParam is
 * also one of the inputs of the manager factory in this package.
 */
package com.rentenia.sdk.android.di.modules;

import com.lorvevel.liblinker.model.SppLinkParam;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LorvevelModule_ProvideLinkParamFactory implements Factory<SppLinkParam> {

    private final LorvevelModule module;

    /**
     * Nothing in this class checks the String's format or nullness; it is passed to the module
     * exactly as the provider returns it.
     */
    private final Provider<String> classicAddressProvider;

    public LorvevelModule_ProvideLinkParamFactory(LorvevelModule module, Provider<String> classicAddressProvider) {
        this.module = module;
        this.classicAddressProvider = classicAddressProvider;
    }

    @Override
    public SppLinkParam get() {
        return provideLinkParam(module, classicAddressProvider.get());
    }

    public static LorvevelModule_ProvideLinkParamFactory create(LorvevelModule module, Provider<String> classicAddressProvider) {
        return new LorvevelModule_ProvideLinkParamFactory(module, classicAddressProvider);
    }

    /**
     * Static method for providing an {@see SppLinkParam}
     */
    public static SppLinkParam provideLinkParam(LorvevelModule module, String classicAddress) {
        SppLinkParam spp = module.provideLinkParam(classicAddress);
        // Only the built SppLinkParam is null-checked; a null result throws NullPointerException
        // with this message.
        return Preconditions.checkNotNull(spp, "Cannot return null from a non-@Nullable @Provides method");
    }
}
