package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.requestor.IDataRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies IDataRequestor from RequestorModule. Each get() calls provideRequestor() again, and
 * this class keeps no instance.
 */
@SuppressWarnings("all")
public final class RequestorModule_ProvideRequestorFactory implements Factory<IDataRequestor> {
      private final RequestorModule module;

      public RequestorModule_ProvideRequestorFactory(RequestorModule module) {
    this.module = module;
  }

  @Override
  public IDataRequestor get() {
    return provideRequestor(module);
  }

  public static RequestorModule_ProvideRequestorFactory create(RequestorModule module) {
    return new RequestorModule_ProvideRequestorFactory(module);
  }

  public static IDataRequestor provideRequestor(RequestorModule instance) {
    // A null from the module fails here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideRequestor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
