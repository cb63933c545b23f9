/*
 * Assembles an InternalApi from a RemoteStateApi, an AudioRequestor, a BluetoothDevice, a Voice
 * and a KeyManagementApi. It resolves five providers and hands the values to
 * SppRemoteStateModule.provideExposedApi. The RemoteStateApi input is what the SPP remote-state
 * domain factory produces, so this factory sits one step above it. get() resolves on demand, while
 * the static provideExposedApi accepts values already resolved.
 */
package com.rentenia.sdk.android.di.modules;

import android.bluetooth.BluetoothDevice;

import com.rentenia.sdk.android.api.exposed.interfaces.Voice;
import com.rentenia.sdk.android.api.internal.InternalApi;
import com.rentenia.sdk.android.api.internal.KeyManagementApi;
import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.requestor.AudioRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SppRemoteStateModule_ProvideExposedApiFactory implements Factory<InternalApi> {
  /**
   * Module that builds the InternalApi; fixed at construction like every provider field below.
   */
  private final SppRemoteStateModule module;

  private final Provider<RemoteStateApi> remoteStateApiProvider;

  private final Provider<AudioRequestor> audioRequestorProvider;

  private final Provider<BluetoothDevice> deviceProvider;

  private final Provider<Voice> voiceProvider;

  private final Provider<KeyManagementApi> keyManagementApiProvider;

  public SppRemoteStateModule_ProvideExposedApiFactory(SppRemoteStateModule module,
      Provider<RemoteStateApi> remoteStateApiProvider,
      Provider<AudioRequestor> audioRequestorProvider, Provider<BluetoothDevice> deviceProvider,
      Provider<Voice> voiceProvider, Provider<KeyManagementApi> keyManagementApiProvider) {
    this.module = module;
    this.remoteStateApiProvider = remoteStateApiProvider;
    this.audioRequestorProvider = audioRequestorProvider;
    this.deviceProvider = deviceProvider;
    this.voiceProvider = voiceProvider;
    this.keyManagementApiProvider = keyManagementApiProvider;
  }

  @Override
  public InternalApi get() {
    // All five providers are resolved on every call, in the order remote state, audio, device,
    // voice, key management. The result is returned without caching.
    return provideExposedApi(module, remoteStateApiProvider.get(), audioRequestorProvider.get(), deviceProvider.get(), voiceProvider.get(), keyManagementApiProvider.get());
  }

  public static SppRemoteStateModule_ProvideExposedApiFactory create(
      SppRemoteStateModule module, Provider<RemoteStateApi> remoteStateApiProvider,
      Provider<AudioRequestor> audioRequestorProvider, Provider<BluetoothDevice> deviceProvider,
      Provider<Voice> voiceProvider, Provider<KeyManagementApi> keyManagementApiProvider) {
    // Static counterpart of the constructor with identical parameter order.
    return new SppRemoteStateModule_ProvideExposedApiFactory(module, remoteStateApiProvider, audioRequestorProvider, deviceProvider, voiceProvider, keyManagementApiProvider);
  }

  public static InternalApi provideExposedApi(SppRemoteStateModule instance,
      RemoteStateApi remoteStateApi, AudioRequestor audioRequestor, BluetoothDevice device,
      Voice voice, KeyManagementApi keyManagementApi) {
    // A null InternalApi from the module triggers a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideExposedApi(remoteStateApi, audioRequestor, device, voice, keyManagementApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
