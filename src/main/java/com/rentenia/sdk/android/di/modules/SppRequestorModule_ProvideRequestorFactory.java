/*
 * Adapts SppRequestorModule.provideRequestor() to Factory<IDataRequestor>: the factory holds only
 * its module, set once by the constructor or create(), and get() passes it to the static
 * provideRequestor.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.requestor.IDataRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies IDataRequestor from SppRequestorModule. Each get() calls provideRequestor() again, and
 * this class keeps no instance.
 */
@SuppressWarnings("all")
public final class SppRequestorModule_ProvideRequestorFactory implements Factory<IDataRequestor> {
      private final SppRequestorModule module;

      public SppRequestorModule_ProvideRequestorFactory(SppRequestorModule module) {
    this.module = module;
  }

  @Override
  public IDataRequestor get() {
    return provideRequestor(module);
  }

  public static SppRequestorModule_ProvideRequestorFactory create(SppRequestorModule module) {
    return new SppRequestorModule_ProvideRequestorFactory(module);
  }

  public static IDataRequestor provideRequestor(SppRequestorModule instance) {
    // Preconditions.checkNotNull throws when the module returns null, so callers of get() never
    // receive a null IDataRequestor.
    return Preconditions.checkNotNull(instance.provideRequestor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
