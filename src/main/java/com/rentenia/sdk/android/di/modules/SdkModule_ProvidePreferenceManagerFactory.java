/*
 * Supplies a PreferencesApi by resolving a SharedPreferences and a Context and passing them to
 * SdkModule.providePreferenceManager. The SharedPreferences input is the type the preferences
 * factory produces from a Context, and the PreferencesApi output is what both device-manager
 * factories consume.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentenia.sdk.android.api.internal.files.PreferencesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkModule_ProvidePreferenceManagerFactory implements Factory<PreferencesApi> {
  private final SdkModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  public SdkModule_ProvidePreferenceManagerFactory(SdkModule module,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesApi get() {
    // SharedPreferences is resolved before Context on each call, and no result is kept between
    // calls.
    return providePreferenceManager(module, sharedPreferencesProvider.get(), contextProvider.get());
  }

  public static SdkModule_ProvidePreferenceManagerFactory create(SdkModule module,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    return new SdkModule_ProvidePreferenceManagerFactory(module, sharedPreferencesProvider, contextProvider);
  }

  public static PreferencesApi providePreferenceManager(SdkModule instance,
      SharedPreferences sharedPreferences, Context context) {
    // Throws NullPointerException with this message when the module yields null.
    return Preconditions.checkNotNull(instance.providePreferenceManager(sharedPreferences, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
