/*
 * Supplies an IBftpRequestor by resolving a BleDevice and a TunnelTransformator and passing both
 * to RequestorModule.provideBleBftpRequestor. get() does this on each call, and the static
 * provideBleBftpRequestor does the same for arguments already in hand.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.ble.devices.BleDevice;
import com.rentenia.sdk.android.requestor.IBftpRequestor;
import com.rentenia.sdk.android.requestor.transformators.TunnelTransformator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestorModule_ProvideBleBftpRequestorFactory implements Factory<IBftpRequestor> {
  private final RequestorModule module;

  private final Provider<BleDevice> deviceProvider;

  private final Provider<TunnelTransformator> transformatorProvider;

  public RequestorModule_ProvideBleBftpRequestorFactory(RequestorModule module,
      Provider<BleDevice> deviceProvider, Provider<TunnelTransformator> transformatorProvider) {
    this.module = module;
    this.deviceProvider = deviceProvider;
    this.transformatorProvider = transformatorProvider;
  }

  @Override
  public IBftpRequestor get() {
    // Each call asks both providers again, device first, and keeps no result. Whether the same
    // requestor comes back therefore depends on the providers and the module, not on this class.
    return provideBleBftpRequestor(module, deviceProvider.get(), transformatorProvider.get());
  }

  public static RequestorModule_ProvideBleBftpRequestorFactory create(RequestorModule module,
      Provider<BleDevice> deviceProvider, Provider<TunnelTransformator> transformatorProvider) {
    return new RequestorModule_ProvideBleBftpRequestorFactory(module, deviceProvider, transformatorProvider);
  }

  public static IBftpRequestor provideBleBftpRequestor(RequestorModule instance,
      BleDevice device, TunnelTransformator transformator) {
    // A null from the module is turned into a NullPointerException with this message, so callers
    // of get() never receive null.
    return Preconditions.checkNotNull(instance.provideBleBftpRequestor(device, transformator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
