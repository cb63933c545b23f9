/*
 * Supplies a SimpleTransformator by resolving the BleDevice and passing it to
 * RequestorModule.atTransformator. get() calls the static atTransformator, which throws
 * NullPointerException on a null module result. No value is cached, so each get() builds through
 * the module with whatever device its provider returns at that moment.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.ble.devices.BleDevice;
import com.rentenia.sdk.android.requestor.transformators.SimpleTransformator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestorModule_AtTransformatorFactory
    implements Factory<SimpleTransformator> {
  private final RequestorModule module;

  private final Provider<BleDevice> deviceProvider;

  public RequestorModule_AtTransformatorFactory(
      RequestorModule module, Provider<BleDevice> deviceProvider) {
    this.module = module;
    this.deviceProvider = deviceProvider;
  }

  @Override
  public SimpleTransformator get() {
    // The device is resolved before the module runs, so a failing device provider means the module
    // method is never called.
    return atTransformator(module, deviceProvider.get());
  }

  public static RequestorModule_AtTransformatorFactory create(
      RequestorModule module, Provider<BleDevice> deviceProvider) {
    return new RequestorModule_AtTransformatorFactory(module, deviceProvider);
  }

  /**
   * Static form for callers that already hold a device. The null check is the only logic added.
   */
  public static SimpleTransformator atTransformator(
      RequestorModule instance, BleDevice device) {
    return Preconditions.checkNotNull(
        instance.atTransformator(device),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
