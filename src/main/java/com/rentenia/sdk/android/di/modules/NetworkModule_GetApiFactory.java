/*
 * Dagger factory that yields the network Api by handing a Retrofit instance to
 * NetworkModule.getApi. get resolves the Retrofit provider on every call and goes through the
 * static getApi, whose checkNotNull throws if the module returns null. The Retrofit it needs is
 * the type that NetworkModule_GetRetrofitFactory builds.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.network.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_GetApiFactory implements Factory<Api> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_GetApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api get() {
    return getApi(module, retrofitProvider.get());
  }

  public static NetworkModule_GetApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_GetApiFactory(module, retrofitProvider);
  }

  public static Api getApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
