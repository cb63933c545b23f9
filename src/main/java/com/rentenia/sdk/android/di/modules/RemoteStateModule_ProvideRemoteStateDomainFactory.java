/*
 * Supplies the RemoteStateApi by resolving a remote state provider, a BleDevice and two
 * IDataRequestor values and passing them to RemoteStateModule.provideRemoteStateDomain. The two
 * IDataRequestor values come from separate providers. get() calls the static
 * provideRemoteStateDomain, which rejects a null module result with a NullPointerException. No
 * instance is held between calls.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.api.internal.data.IRemoteStateProvider;
import com.rentenia.sdk.android.ble.devices.BleDevice;
import com.rentenia.sdk.android.requestor.IDataRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteStateModule_ProvideRemoteStateDomainFactory
    implements Factory<RemoteStateApi> {
  private final RemoteStateModule module;

  private final Provider<IRemoteStateProvider> remoteStateProvider;

  private final Provider<BleDevice> deviceProvider;

  /**
   * This field and the next share the type Provider<IDataRequestor>, so the compiler cannot catch
   * them being swapped in the constructor or in create. Keep atRequestorBleProvider before
   * atRequestorSppProvider everywhere.
   */
  private final Provider<IDataRequestor> atRequestorBleProvider;

  private final Provider<IDataRequestor> atRequestorSppProvider;

  public RemoteStateModule_ProvideRemoteStateDomainFactory(
      RemoteStateModule module,
      Provider<IRemoteStateProvider> remoteStateProvider,
      Provider<BleDevice> deviceProvider,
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
    // atRequestorBle is fetched before atRequestorSpp, and both reach the module in those same
    // positions.
    return provideRemoteStateDomain(
        module,
        remoteStateProvider.get(),
        deviceProvider.get(),
        atRequestorBleProvider.get(),
        atRequestorSppProvider.get());
  }

  /**
   * Same argument order as the constructor. The two IDataRequestor providers must not be
   * exchanged, because their identical types hide the mistake.
   */
  public static RemoteStateModule_ProvideRemoteStateDomainFactory create(
      RemoteStateModule module,
      Provider<IRemoteStateProvider> remoteStateProvider,
      Provider<BleDevice> deviceProvider,
      Provider<IDataRequestor> atRequestorBleProvider,
      Provider<IDataRequestor> atRequestorSppProvider) {
    return new RemoteStateModule_ProvideRemoteStateDomainFactory(
        module,
        remoteStateProvider,
        deviceProvider,
        atRequestorBleProvider,
        atRequestorSppProvider);
  }

  /**
   * Callable without a factory instance. A null from the module becomes a NullPointerException
   * with the message below.
   */
  public static RemoteStateApi provideRemoteStateDomain(
      RemoteStateModule instance,
      IRemoteStateProvider remoteStateProvider,
      BleDevice device,
      IDataRequestor atRequestorBle,
      IDataRequestor atRequestorSpp) {
    return Preconditions.checkNotNull(
        instance.provideRemoteStateDomain(
            remoteStateProvider, device, atRequestorBle, atRequestorSpp),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
