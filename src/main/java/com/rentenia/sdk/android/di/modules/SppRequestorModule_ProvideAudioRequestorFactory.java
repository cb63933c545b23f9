/*
 * Wraps one SppRequestorModule so a dependency graph can ask for an AudioRequestor through the
 * Factory interface: create() builds the wrapper, and get() routes through the static
 * provideAudioRequestor, which callers holding a module can also use directly.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.requestor.AudioRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AudioRequestor from SppRequestorModule with no dependencies. Each get() calls the module
 * again, with no caching here.
 */
@SuppressWarnings("all")
public final class SppRequestorModule_ProvideAudioRequestorFactory implements Factory<AudioRequestor> {
      private final SppRequestorModule module;

      public SppRequestorModule_ProvideAudioRequestorFactory(SppRequestorModule module) {
    this.module = module;
  }

  @Override
  public AudioRequestor get() {
    return provideAudioRequestor(module);
  }

  public static SppRequestorModule_ProvideAudioRequestorFactory create(SppRequestorModule module) {
    return new SppRequestorModule_ProvideAudioRequestorFactory(module);
  }

  public static AudioRequestor provideAudioRequestor(SppRequestorModule instance) {
    // A null from the module's method stops here, with the given message, instead of reaching the
    // requestor's users.
    return Preconditions.checkNotNull(instance.provideAudioRequestor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
