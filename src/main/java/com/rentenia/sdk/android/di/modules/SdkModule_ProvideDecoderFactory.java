/*
 * Supplies an IDecoder by calling SdkModule.provideDecoder with no other inputs, so the factory
 * needs only the module. get() and the static provideDecoder both route through the same null
 * check, which throws NullPointerException if the module returns null.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.decoder.IDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkModule_ProvideDecoderFactory implements Factory<IDecoder> {
  private final SdkModule module;

  public SdkModule_ProvideDecoderFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public IDecoder get() {
    return provideDecoder(module);
  }

  public static SdkModule_ProvideDecoderFactory create(SdkModule module) {
    return new SdkModule_ProvideDecoderFactory(module);
  }

  public static IDecoder provideDecoder(SdkModule instance) {
    return Preconditions.checkNotNull(instance.provideDecoder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
