/*
 * Builds the InternalApi from five dependencies through RemoteStateModule.provideExposedApi: the
 * remote state API, custom API, audio requestor, key management API and Voice. get() resolves each
 * provider in argument order and hands the values to the static provideExposedApi, which throws
 * NullPointerException if the module returns null. Getting one InternalApi therefore resolves all
 * five dependencies first. Nothing is cached in this factory.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.exposed.interfaces.Voice;
import com.rentenia.sdk.android.api.internal.CustomApi;
import com.rentenia.sdk.android.api.internal.InternalApi;
import com.rentenia.sdk.android.api.internal.KeyManagementApi;
import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.requestor.AudioRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteStateModule_ProvideExposedApiFactory implements Factory<InternalApi> {
  private final RemoteStateModule module;

  private final Provider<RemoteStateApi> remoteStateApiProvider;

  private final Provider<CustomApi> customApiProvider;

  private final Provider<AudioRequestor> audioRequestorProvider;

  private final Provider<KeyManagementApi> keyManagementApiProvider;

  /**
   * Voice dependency. Its provider is asked for a value on every get(), so the result is shared
   * only if that provider shares it.
   */
  private final Provider<Voice> voiceProvider;

  public RemoteStateModule_ProvideExposedApiFactory(
      RemoteStateModule module,
      Provider<RemoteStateApi> remoteStateApiProvider,
      Provider<CustomApi> customApiProvider,
      Provider<AudioRequestor> audioRequestorProvider,
      Provider<KeyManagementApi> keyManagementApiProvider,
      Provider<Voice> voiceProvider) {
    this.module = module;
    this.remoteStateApiProvider = remoteStateApiProvider;
    this.customApiProvider = customApiProvider;
    this.audioRequestorProvider = audioRequestorProvider;
    this.keyManagementApiProvider = keyManagementApiProvider;
    this.voiceProvider = voiceProvider;
  }

  @Override
  public InternalApi get() {
    // The five providers run left to right before the module method. An exception from any of them
    // propagates, and no InternalApi is built.
    return provideExposedApi(
        module,
        remoteStateApiProvider.get(),
        customApiProvider.get(),
        audioRequestorProvider.get(),
        keyManagementApiProvider.get(),
        voiceProvider.get());
  }

  /**
   * Static counterpart of the constructor, with identical argument order.
   */
  public static RemoteStateModule_ProvideExposedApiFactory create(
      RemoteStateModule module,
      Provider<RemoteStateApi> remoteStateApiProvider,
      Provider<CustomApi> customApiProvider,
      Provider<AudioRequestor> audioRequestorProvider,
      Provider<KeyManagementApi> keyManagementApiProvider,
      Provider<Voice> voiceProvider) {
    return new RemoteStateModule_ProvideExposedApiFactory(
        module,
        remoteStateApiProvider,
        customApiProvider,
        audioRequestorProvider,
        keyManagementApiProvider,
        voiceProvider);
  }

  /**
   * Lets callers that already hold the dependencies skip the factory. A null return raises
   * NullPointerException with the message below.
   */
  public static InternalApi provideExposedApi(
      RemoteStateModule instance,
      RemoteStateApi remoteStateApi,
      CustomApi customApi,
      AudioRequestor audioRequestor,
      KeyManagementApi keyManagementApi,
      Voice voice) {
    return Preconditions.checkNotNull(
        instance.provideExposedApi(
            remoteStateApi, customApi, audioRequestor, keyManagementApi, voice),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
