/*
 * Supplies a Voice by fetching four dependencies from their providers and passing them to
 * DomainModule.getStreamingDomain. Dagger holds this class as a Factory. Each get() resolves the
 * remote state API, streaming provider, decoder and audio requestor in that order, then calls the
 * static getStreamingDomain, which invokes the module and rejects a null result. No built instance
 * is kept, so every get() goes back to the module.
 */
package com.rentenia.sdk.android.di.modules;

import com.rentenia.sdk.android.api.exposed.interfaces.Voice;
import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.api.internal.data.IStreamingProvider;
import com.rentenia.sdk.android.decoder.IDecoder;
import com.rentenia.sdk.android.requestor.AudioRequestor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainModule_GetStreamingDomainFactory implements Factory<Voice> {
  /**
   * Module instance that builds the result. It is captured once at construction and reused on
   * every get().
   */
  private final DomainModule module;

  private final Provider<RemoteStateApi> remoteStateApiProvider;

  private final Provider<IStreamingProvider> streamingProvider;

  private final Provider<IDecoder> decoderProvider;

  private final Provider<AudioRequestor> audioRequestorProvider;

  public DomainModule_GetStreamingDomainFactory(
      DomainModule module,
      Provider<RemoteStateApi> remoteStateApiProvider,
      Provider<IStreamingProvider> streamingProvider,
      Provider<IDecoder> decoderProvider,
      Provider<AudioRequestor> audioRequestorProvider) {
    this.module = module;
    this.remoteStateApiProvider = remoteStateApiProvider;
    this.streamingProvider = streamingProvider;
    this.decoderProvider = decoderProvider;
    this.audioRequestorProvider = audioRequestorProvider;
  }

  /**
   * Java evaluates the four provider calls left to right before the module method runs, so a
   * provider that throws stops the module from being invoked.
   */
  @Override
  public Voice get() {
    return getStreamingDomain(
        module,
        remoteStateApiProvider.get(),
        streamingProvider.get(),
        decoderProvider.get(),
        audioRequestorProvider.get());
  }

  /**
   * Static equivalent of the constructor. The arguments are passed through positionally, so their
   * order must match the constructor's.
   */
  public static DomainModule_GetStreamingDomainFactory create(
      DomainModule module,
      Provider<RemoteStateApi> remoteStateApiProvider,
      Provider<IStreamingProvider> streamingProvider,
      Provider<IDecoder> decoderProvider,
      Provider<AudioRequestor> audioRequestorProvider) {
    return new DomainModule_GetStreamingDomainFactory(
        module,
        remoteStateApiProvider,
        streamingProvider,
        decoderProvider,
        audioRequestorProvider);
  }

  /**
   * Lets a caller that already holds the dependencies skip the factory. A null from the module
   * becomes a NullPointerException carrying the message below instead of a null Voice.
   */
  public static Voice getStreamingDomain(
      DomainModule instance,
      RemoteStateApi remoteStateApi,
      IStreamingProvider streamingProvider,
      IDecoder decoder,
      AudioRequestor audioRequestor) {
    return Preconditions.checkNotNull(
        instance.getStreamingDomain(
            remoteStateApi, streamingProvider, decoder, audioRequestor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
