/*
 * Dagger factory that builds an OkHttpClient through NetworkModule.provideHttpClient from an
 * HttpLoggingInterceptor, a NetworkConnectionInterceptor and a PreferencesApi. get resolves the
 * three providers in that order on every call and delegates to the static provideHttpClient. That
 * method wraps the module call in checkNotNull, so a null client throws. How the interceptors are
 * attached is up to the module method.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.internal.files.PreferencesApi;
import com.rentenia.sdk.android.network.interceptors.NetworkConnectionInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideHttpClientFactory
    implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingProvider;

  private final Provider<NetworkConnectionInterceptor> networkProvider;

  /**
   * Same type that the FileManagementApi factories take.
   */
  private final Provider<PreferencesApi> preferencesApiProvider;

  public NetworkModule_ProvideHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingProvider,
      Provider<NetworkConnectionInterceptor> networkProvider,
      Provider<PreferencesApi> preferencesApiProvider) {
    this.module = module;
    this.loggingProvider = loggingProvider;
    this.networkProvider = networkProvider;
    this.preferencesApiProvider = preferencesApiProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get calls the module method again, and this factory keeps no client between calls.
    return provideHttpClient(module, loggingProvider.get(), networkProvider.get(), preferencesApiProvider.get());
  }

  public static NetworkModule_ProvideHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingProvider,
      Provider<NetworkConnectionInterceptor> networkProvider,
      Provider<PreferencesApi> preferencesApiProvider) {
    return new NetworkModule_ProvideHttpClientFactory(module, loggingProvider, networkProvider, preferencesApiProvider);
  }

  public static OkHttpClient provideHttpClient(NetworkModule instance,
      HttpLoggingInterceptor logging, NetworkConnectionInterceptor network,
      PreferencesApi preferencesApi) {
    return Preconditions.checkNotNull(instance.provideHttpClient(logging, network, preferencesApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
