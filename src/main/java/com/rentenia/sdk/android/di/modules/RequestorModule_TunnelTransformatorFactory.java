/*
 * Supplies a TunnelTransformator by handing a BleDevice from its provider to
 * RequestorModule.tunnelTransformator, following the same get, create and static-provide layout as
 * its sibling factories.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.ble.devices.BleDevice;
import com.rentenia.sdk.android.requestor.transformators.TunnelTransformator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestorModule_TunnelTransformatorFactory implements Factory<TunnelTransformator> {
  private final RequestorModule module;

  private final Provider<BleDevice> deviceProvider;

  public RequestorModule_TunnelTransformatorFactory(RequestorModule module,
      Provider<BleDevice> deviceProvider) {
    this.module = module;
    this.deviceProvider = deviceProvider;
  }

  @Override
  public TunnelTransformator get() {
    // The device provider is queried on each call, so every transformator is built from whatever
    // BleDevice that provider currently yields.
    return tunnelTransformator(module, deviceProvider.get());
  }

  public static RequestorModule_TunnelTransformatorFactory create(RequestorModule module,
      Provider<BleDevice> deviceProvider) {
    return new RequestorModule_TunnelTransformatorFactory(module, deviceProvider);
  }

  public static TunnelTransformator tunnelTransformator(RequestorModule instance,
      BleDevice device) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.tunnelTransformator(device), "Cannot return null from a non-@Nullable @Provides method");
  }
}
