/*
 * Supplies the IRemoteStateProvider by calling the no-argument
 * ProvidersModule.getRemoteStateProvider. get() calls the static getRemoteStateProvider, which
 * rejects a null module result with a NullPointerException. Nothing is stored between calls, so
 * every get() reaches the module.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.data.IRemoteStateProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidersModule_GetRemoteStateProviderFactory
    implements Factory<IRemoteStateProvider> {
  private final ProvidersModule module;

  public ProvidersModule_GetRemoteStateProviderFactory(ProvidersModule module) {
    this.module = module;
  }

  @Override
  public IRemoteStateProvider get() {
    return getRemoteStateProvider(module);
  }

  public static ProvidersModule_GetRemoteStateProviderFactory create(ProvidersModule module) {
    return new ProvidersModule_GetRemoteStateProviderFactory(module);
  }

  /**
   * Static form for callers holding the module. The module decides whether repeated calls share
   * one instance.
   */
  public static IRemoteStateProvider getRemoteStateProvider(ProvidersModule instance) {
    return Preconditions.checkNotNull(
        instance.getRemoteStateProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
