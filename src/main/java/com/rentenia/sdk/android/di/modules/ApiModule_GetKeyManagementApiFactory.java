/*
 * Dagger factory that produces a KeyManagementApi through ApiModule.getKeyManagementApi, passing
 * it a Context, a KeyDomain, a KeyApi and a FileManagementApi. get resolves the four providers in
 * that order on every call and delegates to the static getKeyManagementApi. That method wraps the
 * module call in checkNotNull, so a null result throws instead of being returned. The KeyApi and
 * FileManagementApi inputs are the same types that ApiModule_GetKeyApiFactory and
 * ApiModule_GetFileManagementApiFactory supply.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.domain.KeyDomain;
import com.rentenia.sdk.android.api.internal.encryption.KeyApi;
import com.rentenia.sdk.android.api.internal.encryption.KeyManagementApi;
import com.rentenia.sdk.android.api.internal.files.FileManagementApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_GetKeyManagementApiFactory
    implements Factory<KeyManagementApi> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<KeyDomain> keyDomainProvider;

  private final Provider<KeyApi> keyApiProvider;

  private final Provider<FileManagementApi> fileManagementApiProvider;

  /**
   * Constructor and create take the providers in the same order as the module method's parameters.
   * All four types differ, so swapping two of them fails to compile.
   */
  public ApiModule_GetKeyManagementApiFactory(ApiModule module,
      Provider<Context> contextProvider, Provider<KeyDomain> keyDomainProvider,
      Provider<KeyApi> keyApiProvider, Provider<FileManagementApi> fileManagementApiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyDomainProvider = keyDomainProvider;
    this.keyApiProvider = keyApiProvider;
    this.fileManagementApiProvider = fileManagementApiProvider;
  }

  @Override
  public KeyManagementApi get() {
    // Every provider is resolved on each call, so each KeyManagementApi created costs four
    // lookups.
    return getKeyManagementApi(module, contextProvider.get(), keyDomainProvider.get(), keyApiProvider.get(), fileManagementApiProvider.get());
  }

  public static ApiModule_GetKeyManagementApiFactory create(ApiModule module,
      Provider<Context> contextProvider, Provider<KeyDomain> keyDomainProvider,
      Provider<KeyApi> keyApiProvider, Provider<FileManagementApi> fileManagementApiProvider) {
    return new ApiModule_GetKeyManagementApiFactory(module, contextProvider, keyDomainProvider, keyApiProvider, fileManagementApiProvider);
  }

  public static KeyManagementApi getKeyManagementApi(ApiModule instance, Context context,
      KeyDomain keyDomain, KeyApi keyApi, FileManagementApi fileManagementApi) {
    return Preconditions.checkNotNull(instance.getKeyManagementApi(context, keyDomain, keyApi, fileManagementApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
