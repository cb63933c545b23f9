/*
 * Supplies SharedPreferences by resolving a Context and passing it to
 * SdkModule.providePreferences; its output type is the input of the preference-manager factory.
 */
package com.rentenia.sdk.android.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkModule_ProvidePreferencesFactory implements Factory<SharedPreferences> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  public SdkModule_ProvidePreferencesFactory(SdkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context provider is queried on every call and the module is invoked again; this class
    // caches nothing.
    return providePreferences(module, contextProvider.get());
  }

  public static SdkModule_ProvidePreferencesFactory create(SdkModule module,
      Provider<Context> contextProvider) {
    return new SdkModule_ProvidePreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providePreferences(SdkModule instance, Context context) {
    // A null SharedPreferences from the module is converted into a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(instance.providePreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
