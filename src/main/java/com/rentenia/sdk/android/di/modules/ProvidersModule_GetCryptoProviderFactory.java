/*
 * Supplies an ICryptoProvider for dependency injection from ProvidersModule; the module method
 * takes no inputs, so the module is the only field held.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.data.ICryptoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class ProvidersModule_GetCryptoProviderFactory implements Factory<ICryptoProvider> {
      private final ProvidersModule module;

      public ProvidersModule_GetCryptoProviderFactory(ProvidersModule module) {
    this.module = module;
  }

  @Override
  public ICryptoProvider get() {
    // Each call delegates to the module again, because this class caches nothing.
    return getCryptoProvider(module);
  }

  public static ProvidersModule_GetCryptoProviderFactory create(ProvidersModule module) {
    return new ProvidersModule_GetCryptoProviderFactory(module);
  }

  public static ICryptoProvider getCryptoProvider(ProvidersModule instance) {
    // A null crypto provider from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.getCryptoProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
