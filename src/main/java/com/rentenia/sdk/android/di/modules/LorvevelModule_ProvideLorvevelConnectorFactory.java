/*
 * Calls LorvevelModule.provideLorvevelConnector with a Context and a chip String taken from their
 * providers. The connector it returns is one of the three inputs of the manager factory in this
 * package.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.lorvevel.sdk.LorvevelConnector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an LorvevelConnector from the context and chip string. Nothing is cached here, so every
 * get() calls the module again.
 */
public final class LorvevelModule_ProvideLorvevelConnectorFactory implements Factory<LorvevelConnector> {

    private final LorvevelModule module;
    private final Provider<Context> contextProvider;
    private final Provider<String> chipProvider;

    public LorvevelModule_ProvideLorvevelConnectorFactory(LorvevelModule module, Provider<Context> contextProvider,
                                                      Provider<String> chipProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.chipProvider = chipProvider;
    }

    @Override
    public LorvevelConnector get() {
        // The context resolves before the chip because Java evaluates arguments left to right. If
        // either provider throws, the module is not called.
        return provideLorvevelConnector(module, contextProvider.get(), chipProvider.get());
    }

    public static LorvevelModule_ProvideLorvevelConnectorFactory create(
            LorvevelModule module, Provider<Context> contextProvider, Provider<String> chipProvider) {
        return new LorvevelModule_ProvideLorvevelConnectorFactory(module, contextProvider, chipProvider);
    }

    /**
     * get() uses this static path too, so callers with a context and chip already in hand can call
     * it directly and get the same null check.
     */
    public static LorvevelConnector provideLorvevelConnector(LorvevelModule module, Context context, String chip) {
        LorvevelConnector connector = module.provideLorvevelConnector(context, chip);
        // A null connector throws NullPointerException with this message.
        return Preconditions.checkNotNull(connector, "Cannot return null from a non-@Nullable @Provides method");
    }
}
