/*
 * Dagger factory that builds a Retrofit instance through NetworkModule.getRetrofit from an
 * OkHttpClient and a Converter.Factory. get resolves the HTTP client first and then the converter
 * on every call, and delegates to the static getRetrofit, which throws instead of returning null.
 * These inputs are the types made by NetworkModule_ProvideHttpClientFactory and
 * NetworkModule_ProvideConverterFactory.
 */
package com.rentenia.sdk.android.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NetworkModule_GetRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * This Converter is Retrofit's, by import, not the com.lorvevel.libutils.Converter used in the
   * stage classes.
   */
  private final Provider<Converter.Factory> converterProvider;

  public NetworkModule_GetRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> httpClientProvider, Provider<Converter.Factory> converterProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public Retrofit get() {
    return getRetrofit(module, httpClientProvider.get(), converterProvider.get());
  }

  public static NetworkModule_GetRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> httpClientProvider, Provider<Converter.Factory> converterProvider) {
    return new NetworkModule_GetRetrofitFactory(module, httpClientProvider, converterProvider);
  }

  public static Retrofit getRetrofit(NetworkModule instance, OkHttpClient httpClient,
      Converter.Factory converter) {
    return Preconditions.checkNotNull(instance.getRetrofit(httpClient, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
