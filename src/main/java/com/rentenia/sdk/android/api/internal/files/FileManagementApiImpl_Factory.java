/*
 * Dagger factory that builds a FileManagementApiImpl from a PreferencesApi and a Context. get
 * pulls one value from each provider, preferences first and then context, and hands them to
 * newInstance, which calls the constructor in that same order. create only wraps the two
 * providers. Each get call builds a new object, and no instance is kept here between calls.
 */
package com.rentenia.sdk.android.api.internal.files;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileManagementApiImpl_Factory
    implements Factory<FileManagementApiImpl> {
  private final Provider<PreferencesApi> preferenceManagerProvider;

  private final Provider<Context> contextProvider;

  public FileManagementApiImpl_Factory(Provider<PreferencesApi> preferenceManagerProvider,
      Provider<Context> contextProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileManagementApiImpl get() {
    return newInstance(preferenceManagerProvider.get(), contextProvider.get());
  }

  public static FileManagementApiImpl_Factory create(
      Provider<PreferencesApi> preferenceManagerProvider, Provider<Context> contextProvider) {
    return new FileManagementApiImpl_Factory(preferenceManagerProvider, contextProvider);
  }

  /**
   * Static, so callers that already hold both values can build the object without providers.
   */
  public static FileManagementApiImpl newInstance(PreferencesApi preferenceManager,
      Context context) {
    return new FileManagementApiImpl(preferenceManager, context);
  }
}
