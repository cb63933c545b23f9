/*
 * Dagger factory that supplies a KeyApi by calling ApiModule.getKeyApi with the Context from its
 * provider. get fetches the context again on each call and goes through the static getKeyApi,
 * which throws instead of returning null if the module method yields null.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.encryption.KeyApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_GetKeyApiFactory implements Factory<KeyApi> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  public ApiModule_GetKeyApiFactory(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyApi get() {
    return getKeyApi(module, contextProvider.get());
  }

  public static ApiModule_GetKeyApiFactory create(ApiModule module,
      Provider<Context> contextProvider) {
    return new ApiModule_GetKeyApiFactory(module, contextProvider);
  }

  /**
   * Usable without a factory instance when a Context is already at hand.
   */
  public static KeyApi getKeyApi(ApiModule instance, Context context) {
    return Preconditions.checkNotNull(instance.getKeyApi(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
