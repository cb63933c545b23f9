/*
 * Supplies a NetworkManager for dependency injection: get() resolves an Api from its Provider and
 * passes it to NetworkModule.provideNetworkManager through the static helper, which refuses a null
 * result.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.network.Api;
import com.rentenia.sdk.android.network.NetworkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class NetworkModule_ProvideNetworkManagerFactory implements Factory<NetworkManager> {
      private final NetworkModule module;

      private final Provider<Api> apiProvider;

      public NetworkModule_ProvideNetworkManagerFactory(NetworkModule module,
                                                        Provider<Api> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public NetworkManager get() {
    // The Api is requested again on each call, so whether it is shared depends on how the Provider
    // is scoped, not on this class.
    return provideNetworkManager(module, apiProvider.get());
  }

  public static NetworkModule_ProvideNetworkManagerFactory create(NetworkModule module,
      Provider<Api> apiProvider) {
    return new NetworkModule_ProvideNetworkManagerFactory(module, apiProvider);
  }

  public static NetworkManager provideNetworkManager(NetworkModule instance, Api api) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideNetworkManager(api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
