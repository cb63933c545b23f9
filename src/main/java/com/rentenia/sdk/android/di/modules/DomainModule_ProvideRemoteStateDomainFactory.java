/*
 * Dagger factory that yields a RemoteStateApi from DomainModule.provideRemoteStateDomain, given an
 * IRemoteStateProvider, a BleDevice and two IDataRequestor values. get resolves all four providers
 * on every call, in constructor order, and passes them to the static provideRemoteStateDomain,
 * which throws if the module returns null. The two requestor providers share one type, so only
 * their position tells them apart.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.api.internal.data.IRemoteStateProvider;
import com.rentenia.sdk.android.ble.devices.BleDevice;
import com.rentenia.sdk.android.requestor.IDataRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainModule_ProvideRemoteStateDomainFactory
    implements Factory<RemoteStateApi> {
  private final DomainModule module;

  private final Provider<IRemoteStateProvider> remoteStateProvider;

  private final Provider<BleDevice> deviceProvider;

  /**
   * Goes to the module's atRequestorBle parameter. It has the same type as the next field, so the
   * compiler cannot catch the two being swapped.
   */
  private final Provider<IDataRequestor> atRequestorBleProvider;

  private final Provider<IDataRequestor> atRequestorSppProvider;

  /**
   * Passing atRequestorBleProvider and atRequestorSppProvider in the wrong order still compiles,
   * but gives the module the two requestors reversed.
   */
  public DomainModule_ProvideRemoteStateDomainFactory(DomainModule module,
      Provider<IRemoteStateProvider> remoteStateProvider, Provider<BleDevice> deviceProvider,
      Provider<IDataRequestor> atRequestorBleProvider,
      Provider<IDataRequestor> atRequestorSppProvider) {
    this.module = module;
    this.remoteStateProvider = remoteStateProvider;
    this.deviceProvider = deviceProvider;
    this.atRequestorBleProvider = atRequestorBleProvider;
    this.atRequestorSppProvider = atRequestorSppProvider;
  }

  @Override
  public RemoteStateApi get() {
    return provideRemoteStateDomain(module, remoteStateProvider.get(), deviceProvider.get(), atRequestorBleProvider.get(), atRequestorSppProvider.get());
  }

  public static DomainModule_ProvideRemoteStateDomainFactory create(DomainModule module,
      Provider<IRemoteStateProvider> remoteStateProvider, Provider<BleDevice> deviceProvider,
      Provider<IDataRequestor> atRequestorBleProvider,
      Provider<IDataRequestor> atRequestorSppProvider) {
    return new DomainModule_ProvideRemoteStateDomainFactory(module, remoteStateProvider, deviceProvider, atRequestorBleProvider, atRequestorSppProvider);
  }

  public static RemoteStateApi provideRemoteStateDomain(DomainModule instance,
      IRemoteStateProvider remoteStateProvider, BleDevice device,
      IDataRequestor atRequestorBle, IDataRequestor atRequestorSpp) {
    return Preconditions.checkNotNull(instance.provideRemoteStateDomain(remoteStateProvider, device, atRequestorBle, atRequestorSpp), "Cannot return null from a non-@Nullable @Provides method");
  }
}
