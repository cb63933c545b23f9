/*
 * Dagger factory that obtains an EncryptApi by calling ApiModule.getEncryptApi with a Context, a
 * KeyApi and a FileManagementApi drawn from its providers. get resolves the three providers in
 * that order on every call and delegates to the static getEncryptApi, which can also be called
 * directly with ready values. The module method must not return null: a null result makes
 * Preconditions.checkNotNull throw with the given message instead of returning null to the caller.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.encryption.EncryptApi;
import com.rentenia.sdk.android.api.internal.encryption.KeyApi;
import com.rentenia.sdk.android.api.internal.files.FileManagementApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_GetEncryptApiFactory implements Factory<EncryptApi> {
  /**
   * Module instance whose getEncryptApi does the actual construction. It is held for the factory's
   * lifetime.
   */
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<KeyApi> keyApiProvider;

  private final Provider<FileManagementApi> fileManagementApiProvider;

  public ApiModule_GetEncryptApiFactory(ApiModule module, Provider<Context> contextProvider,
      Provider<KeyApi> keyApiProvider, Provider<FileManagementApi> fileManagementApiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyApiProvider = keyApiProvider;
    this.fileManagementApiProvider = fileManagementApiProvider;
  }

  @Override
  public EncryptApi get() {
    // Providers are resolved on every call, so whether the three dependencies are shared depends
    // on how their bindings are scoped.
    return getEncryptApi(module, contextProvider.get(), keyApiProvider.get(), fileManagementApiProvider.get());
  }

  public static ApiModule_GetEncryptApiFactory create(ApiModule module,
      Provider<Context> contextProvider, Provider<KeyApi> keyApiProvider,
      Provider<FileManagementApi> fileManagementApiProvider) {
    return new ApiModule_GetEncryptApiFactory(module, contextProvider, keyApiProvider, fileManagementApiProvider);
  }

  public static EncryptApi getEncryptApi(ApiModule instance, Context context, KeyApi keyApi,
      FileManagementApi fileManagementApi) {
    return Preconditions.checkNotNull(instance.getEncryptApi(context, keyApi, fileManagementApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
