/*
 * Dagger factory that supplies a Retrofit Converter.Factory by passing a Gson instance to
 * NetworkModule.provideConverter. get resolves Gson on every call and goes through the static
 * provideConverter, whose checkNotNull throws on a null module result.
 */
package com.rentenia.sdk.android.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class NetworkModule_ProvideConverterFactory
    implements Factory<Converter.Factory> {
  private final NetworkModule module;

  /**
   * This factory neither builds nor configures the Gson. It only takes what the provider returns.
   */
  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideConverterFactory(NetworkModule module,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Converter.Factory get() {
    return provideConverter(module, gsonProvider.get());
  }

  public static NetworkModule_ProvideConverterFactory create(NetworkModule module,
      Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideConverterFactory(module, gsonProvider);
  }

  /**
   * Static, so a caller that already holds a Gson can skip the provider.
   */
  public static Converter.Factory provideConverter(NetworkModule instance, Gson gson) {
    return Preconditions.checkNotNull(instance.provideConverter(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
