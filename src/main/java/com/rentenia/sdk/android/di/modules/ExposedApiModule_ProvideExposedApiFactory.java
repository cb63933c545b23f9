/*
 * Dagger factory that yields an InternalApi by calling ExposedApiModule.provideExposedApi with a
 * RemoteStateApi, a CustomApi and an AudioRequestor. get resolves the three providers in that
 * order on every call and delegates to the static provideExposedApi. That method wraps the module
 * call in checkNotNull, so a null result throws. The RemoteStateApi input is the type that
 * DomainModule_ProvideRemoteStateDomainFactory produces.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.CustomApi;
import com.rentenia.sdk.android.api.internal.InternalApi;
import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.requestor.AudioRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExposedApiModule_ProvideExposedApiFactory
    implements Factory<InternalApi> {
  private final ExposedApiModule module;

  private final Provider<RemoteStateApi> remoteStateApiProvider;

  private final Provider<CustomApi> customApiProvider;

  private final Provider<AudioRequestor> audioRequestorProvider;

  public ExposedApiModule_ProvideExposedApiFactory(ExposedApiModule module,
      Provider<RemoteStateApi> remoteStateApiProvider, Provider<CustomApi> customApiProvider,
      Provider<AudioRequestor> audioRequestorProvider) {
    this.module = module;
    this.remoteStateApiProvider = remoteStateApiProvider;
    this.customApiProvider = customApiProvider;
    this.audioRequestorProvider = audioRequestorProvider;
  }

  @Override
  public InternalApi get() {
    // Resolving a provider can itself build its dependency, so one get call may construct the
    // RemoteStateApi and the other inputs unless their bindings are scoped.
    return provideExposedApi(module, remoteStateApiProvider.get(), customApiProvider.get(), audioRequestorProvider.get());
  }

  public static ExposedApiModule_ProvideExposedApiFactory create(ExposedApiModule module,
      Provider<RemoteStateApi> remoteStateApiProvider, Provider<CustomApi> customApiProvider,
      Provider<AudioRequestor> audioRequestorProvider) {
    return new ExposedApiModule_ProvideExposedApiFactory(module, remoteStateApiProvider, customApiProvider, audioRequestorProvider);
  }

  /**
   * Static, so callers that already hold the three values can bypass the providers.
   */
  public static InternalApi provideExposedApi(ExposedApiModule instance,
      RemoteStateApi remoteStateApi, CustomApi customApi, AudioRequestor audioRequestor) {
    return Preconditions.checkNotNull(instance.provideExposedApi(remoteStateApi, customApi, audioRequestor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
