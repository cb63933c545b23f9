/*
 * Builds PreferencesApiImpl for Dagger from two providers, one for SharedPreferences and one for
 * Context. Both are read on every get().
 */
package com.rentenia.sdk.android.api.internal.files;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * @see PreferencesApiImpl
 */
public final class PreferencesApiImpl_Factory implements Factory<PreferencesApiImpl> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  public PreferencesApiImpl_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Context> contextProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesApiImpl get() {
    // Each call resolves both providers and constructs a fresh PreferencesApiImpl.
    // SharedPreferences is resolved before Context.
    return newInstance(sharedPreferencesProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point that gives the same result as the constructor.
   */
  public static PreferencesApiImpl_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    return new PreferencesApiImpl_Factory(sharedPreferencesProvider, contextProvider);
  }

  /**
   * Takes the arguments in the same order as the PreferencesApiImpl constructor, which lets
   * callers with the objects already in hand skip the providers.
   */
  public static PreferencesApiImpl newInstance(SharedPreferences sharedPreferences,
      Context context) {
    return new PreferencesApiImpl(sharedPreferences, context);
  }
}
