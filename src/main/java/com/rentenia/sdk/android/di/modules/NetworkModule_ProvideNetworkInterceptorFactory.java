/*
 * Supplies a NetworkConnectionInterceptor for dependency injection by asking NetworkModule to
 * build one from a Context. get() resolves the Context through the stored Provider and hands it to
 * the static provideNetworkInterceptor, which rejects a null result from the module.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.network.interceptors.NetworkConnectionInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class NetworkModule_ProvideNetworkInterceptorFactory implements Factory<NetworkConnectionInterceptor> {
      private final NetworkModule module;

      private final Provider<Context> contextProvider;

      public NetworkModule_ProvideNetworkInterceptorFactory(NetworkModule module,
                                                            Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkConnectionInterceptor get() {
    // The Context is fetched from the Provider on every call and nothing is stored here, so each
    // get() goes back to the module for a new result.
    return provideNetworkInterceptor(module, contextProvider.get());
  }

  public static NetworkModule_ProvideNetworkInterceptorFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideNetworkInterceptorFactory(module, contextProvider);
  }

  public static NetworkConnectionInterceptor provideNetworkInterceptor(NetworkModule instance,
      Context context) {
    // A null from the module throws NullPointerException with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(instance.provideNetworkInterceptor(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
