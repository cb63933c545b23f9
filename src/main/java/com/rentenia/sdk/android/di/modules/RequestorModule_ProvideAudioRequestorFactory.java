package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.requestor.AudioRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AudioRequestor from RequestorModule with no dependencies. Each get() calls the module
 * again, with no caching here.
 */
@SuppressWarnings("all")
public final class RequestorModule_ProvideAudioRequestorFactory implements Factory<AudioRequestor> {
      private final RequestorModule module;

      public RequestorModule_ProvideAudioRequestorFactory(RequestorModule module) {
    this.module = module;
  }

  @Override
  public AudioRequestor get() {
    return provideAudioRequestor(module);
  }

  public static RequestorModule_ProvideAudioRequestorFactory create(RequestorModule module) {
    return new RequestorModule_ProvideAudioRequestorFactory(module);
  }

  public static AudioRequestor provideAudioRequestor(RequestorModule instance) {
    // If the module returns null, this throws a NullPointerException rather than passing the null
    // on.
    return Preconditions.checkNotNull(instance.provideAudioRequestor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
