/*
 * Supplies TunnelData by resolving a TunnelTransformator and passing it to
 * RequestorModule.provideTunnelData. The TunnelData it yields is the type the AtRequestor factory
 * consumes, and the transformator is the type the tunnel-transformator factory produces from a
 * BleDevice.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.requestor.data.TunnelData;
import com.rentenia.sdk.android.requestor.transformators.TunnelTransformator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestorModule_ProvideTunnelDataFactory implements Factory<TunnelData> {
  private final RequestorModule module;

  private final Provider<TunnelTransformator> transformatorProvider;

  public RequestorModule_ProvideTunnelDataFactory(RequestorModule module,
      Provider<TunnelTransformator> transformatorProvider) {
    this.module = module;
    this.transformatorProvider = transformatorProvider;
  }

  @Override
  public TunnelData get() {
    // A fresh transformator is requested from the provider on every call, and this class does not
    // hold the result.
    return provideTunnelData(module, transformatorProvider.get());
  }

  public static RequestorModule_ProvideTunnelDataFactory create(RequestorModule module,
      Provider<TunnelTransformator> transformatorProvider) {
    return new RequestorModule_ProvideTunnelDataFactory(module, transformatorProvider);
  }

  public static TunnelData provideTunnelData(RequestorModule instance,
      TunnelTransformator transformator) {
    // A null from the module surfaces here as a NullPointerException rather than a null
    // TunnelData.
    return Preconditions.checkNotNull(instance.provideTunnelData(transformator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
