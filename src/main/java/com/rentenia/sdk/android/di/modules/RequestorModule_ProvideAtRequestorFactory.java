/*
 * Supplies an IDataRequestor to an injection graph by pulling a BleDevice, an AtData and a
 * TunnelData from three providers and handing them to RequestorModule.provideAtRequestor. The
 * instance get() path and the static create/provideAtRequestor pair reach the same module call.
 * The static method also lets a caller pass ready-made arguments without building a factory.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.ble.devices.BleDevice;
import com.rentenia.sdk.android.requestor.IDataRequestor;
import com.rentenia.sdk.android.requestor.data.AtData;
import com.rentenia.sdk.android.requestor.data.TunnelData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestorModule_ProvideAtRequestorFactory implements Factory<IDataRequestor> {
  private final RequestorModule module;

  private final Provider<BleDevice> deviceProvider;

  private final Provider<AtData> atDataProvider;

  private final Provider<TunnelData> tunnelDataProvider;

  public RequestorModule_ProvideAtRequestorFactory(RequestorModule module,
      Provider<BleDevice> deviceProvider, Provider<AtData> atDataProvider,
      Provider<TunnelData> tunnelDataProvider) {
    this.module = module;
    this.deviceProvider = deviceProvider;
    this.atDataProvider = atDataProvider;
    this.tunnelDataProvider = tunnelDataProvider;
  }

  @Override
  public IDataRequestor get() {
    // Nothing is cached here. Each call resolves the three providers afresh, left to right
    // (device, then AtData, then TunnelData), so any side effects they have happen in that order
    // every time.
    return provideAtRequestor(module, deviceProvider.get(), atDataProvider.get(), tunnelDataProvider.get());
  }

  public static RequestorModule_ProvideAtRequestorFactory create(RequestorModule module,
      Provider<BleDevice> deviceProvider, Provider<AtData> atDataProvider,
      Provider<TunnelData> tunnelDataProvider) {
    return new RequestorModule_ProvideAtRequestorFactory(module, deviceProvider, atDataProvider, tunnelDataProvider);
  }

  public static IDataRequestor provideAtRequestor(RequestorModule instance,
      BleDevice device, AtData atData, TunnelData tunneledData) {
    return Preconditions.checkNotNull(instance.provideAtRequestor(device, atData, tunneledData), "Cannot return null from a non-@Nullable @Provides method");
  }
}
