/*
 * Supplies an IBftpRequestor built by RequestorModule.provideSppBftpRequestor from a single
 * BleDevice. It uses the same constructor/create, get and static provide layout as the other
 * requestor factories and keeps no state beyond the module and the device provider.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.ble.devices.BleDevice;
import com.rentenia.sdk.android.requestor.IBftpRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestorModule_ProvideSppBftpRequestorFactory implements Factory<IBftpRequestor> {
  private final RequestorModule module;

  private final Provider<BleDevice> deviceProvider;

  public RequestorModule_ProvideSppBftpRequestorFactory(RequestorModule module,
      Provider<BleDevice> deviceProvider) {
    this.module = module;
    this.deviceProvider = deviceProvider;
  }

  @Override
  public IBftpRequestor get() {
    return provideSppBftpRequestor(module, deviceProvider.get());
  }

  public static RequestorModule_ProvideSppBftpRequestorFactory create(RequestorModule module,
      Provider<BleDevice> deviceProvider) {
    return new RequestorModule_ProvideSppBftpRequestorFactory(module, deviceProvider);
  }

  public static IBftpRequestor provideSppBftpRequestor(RequestorModule instance,
      BleDevice device) {
    // Rejects a null result with a NullPointerException carrying this message instead of passing
    // it on.
    return Preconditions.checkNotNull(instance.provideSppBftpRequestor(device), "Cannot return null from a non-@Nullable @Provides method");
  }
}
