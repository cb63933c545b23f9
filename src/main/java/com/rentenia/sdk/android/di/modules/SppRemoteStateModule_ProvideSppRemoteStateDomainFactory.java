/*
 * Supplies a RemoteStateApi by resolving an IDataRequestor and a BluetoothDevice and passing them
 * to SppRemoteStateModule.provideSppRemoteStateDomain. The resulting RemoteStateApi is an input to
 * the exposed-API factory in the same module. The requestor is typed only as IDataRequestor, so
 * which implementation arrives depends on how the graph binds it.
 */
package com.rentenia.sdk.android.di.modules;

import android.bluetooth.BluetoothDevice;

import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.requestor.IDataRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SppRemoteStateModule_ProvideSppRemoteStateDomainFactory implements Factory<RemoteStateApi> {
  private final SppRemoteStateModule module;

  private final Provider<IDataRequestor> atRequestorSppProvider;

  private final Provider<BluetoothDevice> deviceProvider;

  public SppRemoteStateModule_ProvideSppRemoteStateDomainFactory(SppRemoteStateModule module,
      Provider<IDataRequestor> atRequestorSppProvider, Provider<BluetoothDevice> deviceProvider) {
    this.module = module;
    this.atRequestorSppProvider = atRequestorSppProvider;
    this.deviceProvider = deviceProvider;
  }

  @Override
  public RemoteStateApi get() {
    // The requestor is resolved before the device on each call, and nothing is stored between
    // calls.
    return provideSppRemoteStateDomain(module, atRequestorSppProvider.get(), deviceProvider.get());
  }

  public static SppRemoteStateModule_ProvideSppRemoteStateDomainFactory create(
      SppRemoteStateModule module, Provider<IDataRequestor> atRequestorSppProvider,
      Provider<BluetoothDevice> deviceProvider) {
    return new SppRemoteStateModule_ProvideSppRemoteStateDomainFactory(module, atRequestorSppProvider, deviceProvider);
  }

  public static RemoteStateApi provideSppRemoteStateDomain(SppRemoteStateModule instance,
      IDataRequestor atRequestorSpp, BluetoothDevice device) {
    // Turns a null result from the module into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSppRemoteStateDomain(atRequestorSpp, device), "Cannot return null from a non-@Nullable @Provides method");
  }
}
