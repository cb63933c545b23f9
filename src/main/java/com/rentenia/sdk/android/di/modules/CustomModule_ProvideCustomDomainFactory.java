/*
 * Builds the CustomApi from five transport pieces: two data requestors, two BFTP requestors and a
 * TftpClient. On each get() it resolves every provider and passes the results to
 * CustomModule.provideCustomDomain. An SPP data requestor and a BLE custom requestor share
 * IDataRequestor, while an SPP and a BLE BFTP requestor share IBftpRequestor. A null CustomApi
 * from the module is turned into NullPointerException.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.CustomApi;
import com.rentenia.sdk.android.requestor.IBftpRequestor;
import com.rentenia.sdk.android.requestor.IDataRequestor;
import com.rentenia.sdk.android.tftp.TftpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomModule_ProvideCustomDomainFactory
        implements Factory<CustomApi> {

    private final CustomModule module;
    /**
     * The two IDataRequestor providers have the same type, so swapping them in the constructor or
     * create() still compiles. Only position tells SPP, which comes first, from BLE, which comes
     * last.
     */
    private final Provider<IDataRequestor> sppDataRequestorProvider;
    /**
     * The same holds for the two IBftpRequestor providers: the SPP one is second and the BLE one
     * third in every argument list here.
     */
    private final Provider<IBftpRequestor> sppBftpRequestorProvider;
    private final Provider<IBftpRequestor> bleBftpRequestorProvider;
    private final Provider<TftpClient> tftpClientProvider;
    private final Provider<IDataRequestor> customRequestorBleProvider;

    public CustomModule_ProvideCustomDomainFactory(
            CustomModule module,
            Provider<IDataRequestor> sppDataRequestorProvider,
            Provider<IBftpRequestor> sppBftpRequestorProvider,
            Provider<IBftpRequestor> bleBftpRequestorProvider,
            Provider<TftpClient> tftpClientProvider,
            Provider<IDataRequestor> customRequestorBleProvider) {
        this.module = module;
        this.sppDataRequestorProvider = sppDataRequestorProvider;
        this.sppBftpRequestorProvider = sppBftpRequestorProvider;
        this.bleBftpRequestorProvider = bleBftpRequestorProvider;
        this.tftpClientProvider = tftpClientProvider;
        this.customRequestorBleProvider = customRequestorBleProvider;
    }

    @Override
    public CustomApi get() {
        // Java evaluates these arguments left to right, so providers are resolved in field order.
        // If one throws, the later ones are never asked and the module is not called.
        return provideCustomDomain(
                module,
                sppDataRequestorProvider.get(),
                sppBftpRequestorProvider.get(),
                bleBftpRequestorProvider.get(),
                tftpClientProvider.get(),
                customRequestorBleProvider.get());
    }

    public static CustomModule_ProvideCustomDomainFactory create(
            CustomModule module,
            Provider<IDataRequestor> sppDataRequestorProvider,
            Provider<IBftpRequestor> sppBftpRequestorProvider,
            Provider<IBftpRequestor> bleBftpRequestorProvider,
            Provider<TftpClient> tftpClientProvider,
            Provider<IDataRequestor> customRequestorBleProvider) {
        return new CustomModule_ProvideCustomDomainFactory(
                module,
                sppDataRequestorProvider,
                sppBftpRequestorProvider,
                bleBftpRequestorProvider,
                tftpClientProvider,
                customRequestorBleProvider);
    }

    /**
     * Lets callers that already hold the five dependencies build the CustomApi without a factory
     * instance. The argument order must match module.provideCustomDomain, because the compiler
     * cannot catch a swap of same-typed requestors.
     */
    public static CustomApi provideCustomDomain(
            CustomModule module,
            IDataRequestor sppDataRequestor,
            IBftpRequestor sppBftpRequestor,
            IBftpRequestor bleRequestorBftp,
            TftpClient tftpClient,
            IDataRequestor customBleRequestor) {
        // The parameter bleRequestorBftp carries the value from the third field and passes
        // straight through in that same position.
        CustomApi customDomain = module.provideCustomDomain(
                sppDataRequestor,
                sppBftpRequestor,
                bleRequestorBftp,
                tftpClient,
                customBleRequestor);
        // A null domain fails here with this message, so no consumer receives a null CustomApi.
        return Preconditions.checkNotNull(customDomain, "Cannot return null from a non-@Nullable @Provides method");
    }
}
