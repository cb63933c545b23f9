/*
 * Feeds a LorvevelManager, taken from its provider on each get(), to
 * LorvevelModule.provideConnectable and returns the IConnectable the module makes of it. The
 * module decides whether that result is the manager itself or something built around it; this
 * factory only passes it through and rejects null.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.LorvevelManager;
import com.rentenia.sdk.android.api.internal.IConnectable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands the LorvevelManager to consumers as an IConnectable, so they depend only on the interface.
 */
public final class LorvevelModule_ProvideConnectableFactory implements Factory<IConnectable> {

    private final LorvevelModule module;

    /**
     * This is resolved per get(), so the manager passed in is whatever the provider yields, and it
     * is shared across calls only if the provider is scoped.
     */
    private final Provider<LorvevelManager> lorvevelManagerProvider;

    public LorvevelModule_ProvideConnectableFactory(LorvevelModule module, Provider<LorvevelManager> lorvevelManagerProvider) {
        this.module = module;
        this.lorvevelManagerProvider = lorvevelManagerProvider;
    }

    @Override
    public IConnectable get() {
        return provideConnectable(module, lorvevelManagerProvider.get());
    }

    public static LorvevelModule_ProvideConnectableFactory create(LorvevelModule module, Provider<LorvevelManager> lorvevelManagerProvider) {
        return new LorvevelModule_ProvideConnectableFactory(module, lorvevelManagerProvider);
    }

    public static IConnectable provideConnectable(LorvevelModule module, LorvevelManager connectable) {
        IConnectable proxyConnectable = module.provideConnectable(connectable);
        // A null IConnectable becomes NullPointerException with this message instead of reaching
        // consumers.
        return Preconditions.checkNotNull(proxyConnectable, "Cannot return null from a non-@Nullable @Provides method");
    }
}
