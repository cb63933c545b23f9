/*
 * Dagger factory that yields a FileManagementApi by passing a PreferencesApi and a Context from
 * its providers to ApiModule.getFileManagementApi. get resolves both providers on every call,
 * preferences first, and goes through the static getFileManagementApi, whose checkNotNull throws
 * if the module returns null.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;

import com.rentenia.sdk.android.api.internal.files.FileManagementApi;
import com.rentenia.sdk.android.api.internal.files.PreferencesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_GetFileManagementApiFactory
    implements Factory<FileManagementApi> {
  private final ApiModule module;

  private final Provider<PreferencesApi> preferencesApiProvider;

  private final Provider<Context> contextProvider;

  /**
   * Argument order (preferences, then context) matches the module method. It is the same pair and
   * order that FileManagementApiImpl_Factory takes.
   */
  public ApiModule_GetFileManagementApiFactory(ApiModule module,
      Provider<PreferencesApi> preferencesApiProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.preferencesApiProvider = preferencesApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileManagementApi get() {
    return getFileManagementApi(module, preferencesApiProvider.get(), contextProvider.get());
  }

  public static ApiModule_GetFileManagementApiFactory create(ApiModule module,
      Provider<PreferencesApi> preferencesApiProvider, Provider<Context> contextProvider) {
    return new ApiModule_GetFileManagementApiFactory(module, preferencesApiProvider, contextProvider);
  }

  public static FileManagementApi getFileManagementApi(ApiModule instance,
      PreferencesApi preferencesApi, Context context) {
    // A null from the module shows up here as a NullPointerException with this message, rather
    // than later where the value is used.
    return Preconditions.checkNotNull(instance.getFileManagementApi(preferencesApi, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
