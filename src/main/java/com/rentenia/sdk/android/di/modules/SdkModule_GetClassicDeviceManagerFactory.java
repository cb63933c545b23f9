/*
 * Builds a ClassicDevicesManager for the injection graph from four dependencies: a Context, an
 * ICommonLogger, a PreferencesApi and an IDecoder. Each is held as a provider and resolved only
 * when get() runs. The resolved values go straight to SdkModule.getClassicDeviceManager, and the
 * result is checked for null before it is returned. The static create mirrors the constructor, and
 * the static getClassicDeviceManager lets a caller supply the four values directly. No state
 * beyond the module and the providers is kept.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.files.PreferencesApi;
import com.rentenia.sdk.android.decoder.IDecoder;
import com.rentenia.sdk.android.devices.classic.ClassicDevicesManager;
import com.rentenia.sdk.android.logger.ICommonLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkModule_GetClassicDeviceManagerFactory implements Factory<ClassicDevicesManager> {

    /**
     * Module whose getClassicDeviceManager does the actual construction; it is held by reference
     * and never replaced.
     */
    private final SdkModule module;
    private final Provider<Context> contextProvider;
    private final Provider<ICommonLogger> loggerProvider;
    private final Provider<PreferencesApi> preferencesApiProvider;
    private final Provider<IDecoder> iDecoderProvider;

    public SdkModule_GetClassicDeviceManagerFactory(SdkModule module,
                                                    Provider<Context> contextProvider,
                                                    Provider<ICommonLogger> loggerProvider,
                                                    Provider<PreferencesApi> preferencesApiProvider,
                                                    Provider<IDecoder> iDecoderProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.loggerProvider = loggerProvider;
        this.preferencesApiProvider = preferencesApiProvider;
        this.iDecoderProvider = iDecoderProvider;
    }

    @Override
    public ClassicDevicesManager get() {
        // The qualified this refers to this same factory, so this reads the module field just as
        // this.module would. Providers resolve in argument order on every call: context, logger,
        // preferences, then decoder.
        return getClassicDeviceManager(SdkModule_GetClassicDeviceManagerFactory.this
                .module, contextProvider.get(), loggerProvider.get(),
                preferencesApiProvider.get(), iDecoderProvider.get());
    }

    public static SdkModule_GetClassicDeviceManagerFactory create(SdkModule module,
                                                                  Provider<Context> contextProvider,
                                                                  Provider<ICommonLogger> loggerProvider,
                                                                  Provider<PreferencesApi> preferencesApiProvider,
                                                                  Provider<IDecoder> iDecoderProvider) {
        return new SdkModule_GetClassicDeviceManagerFactory(module, contextProvider, loggerProvider,
                preferencesApiProvider, iDecoderProvider);
    }

    public static ClassicDevicesManager getClassicDeviceManager(SdkModule instance, Context context,
                                                                ICommonLogger iCommonLogger,
                                                                PreferencesApi preferencesApi,
                                                                IDecoder iDecoder) {
        // Enforces that the module method never hands back null: a null result becomes a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(instance.getClassicDeviceManager(context, iCommonLogger, preferencesApi,
                iDecoder),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
