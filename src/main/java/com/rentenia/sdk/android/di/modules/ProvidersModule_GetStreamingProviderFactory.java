/*
 * Supplies the IStreamingProvider by calling the no-argument ProvidersModule.getStreamingProvider.
 * get() calls the static getStreamingProvider, which throws NullPointerException if the module
 * returns null. The factory keeps no built value, so each get() goes through the module again.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.data.IStreamingProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidersModule_GetStreamingProviderFactory
    implements Factory<IStreamingProvider> {
  private final ProvidersModule module;

  public ProvidersModule_GetStreamingProviderFactory(ProvidersModule module) {
    this.module = module;
  }

  @Override
  public IStreamingProvider get() {
    return getStreamingProvider(module);
  }

  public static ProvidersModule_GetStreamingProviderFactory create(ProvidersModule module) {
    return new ProvidersModule_GetStreamingProviderFactory(module);
  }

  /**
   * Callable without constructing the factory. The null check is the only logic added.
   */
  public static IStreamingProvider getStreamingProvider(ProvidersModule instance) {
    return Preconditions.checkNotNull(
        instance.getStreamingProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
