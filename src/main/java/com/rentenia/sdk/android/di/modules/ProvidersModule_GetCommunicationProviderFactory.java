/*
 * Supplies the ICommunicationProvider by calling the no-argument
 * ProvidersModule.getCommunicationProvider. get() calls the static getCommunicationProvider, which
 * throws NullPointerException when the module returns null. The factory holds only the module, so
 * each get() produces whatever the module returns at that moment.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.data.ICommunicationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidersModule_GetCommunicationProviderFactory
    implements Factory<ICommunicationProvider> {
  private final ProvidersModule module;

  public ProvidersModule_GetCommunicationProviderFactory(ProvidersModule module) {
    this.module = module;
  }

  @Override
  public ICommunicationProvider get() {
    return getCommunicationProvider(module);
  }

  public static ProvidersModule_GetCommunicationProviderFactory create(ProvidersModule module) {
    return new ProvidersModule_GetCommunicationProviderFactory(module);
  }

  /**
   * Usable without a factory instance. A null from the module raises NullPointerException with the
   * message below.
   */
  public static ICommunicationProvider getCommunicationProvider(ProvidersModule instance) {
    return Preconditions.checkNotNull(
        instance.getCommunicationProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
