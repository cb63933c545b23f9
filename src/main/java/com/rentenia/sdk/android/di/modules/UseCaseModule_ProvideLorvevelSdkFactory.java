/*
 * Supplies the LorvevelSDK from UseCaseModule. Each get() calls the module's provideLorvevelSdk
 * again and keeps nothing between calls.
 */
package com.rentenia.sdk.android.di.modules;

import com.lorvevel.sdk.LorvevelSDK;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class UseCaseModule_ProvideLorvevelSdkFactory implements Factory<LorvevelSDK> {
  private final UseCaseModule module;

  public UseCaseModule_ProvideLorvevelSdkFactory(UseCaseModule module) {
    this.module = module;
  }

  @Override
  public LorvevelSDK get() {
    return provideLorvevelSdk(module);
  }

  public static UseCaseModule_ProvideLorvevelSdkFactory create(UseCaseModule module) {
    return new UseCaseModule_ProvideLorvevelSdkFactory(module);
  }

  public static LorvevelSDK provideLorvevelSdk(UseCaseModule instance) {
    // A null from the module stops here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideLorvevelSdk(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
