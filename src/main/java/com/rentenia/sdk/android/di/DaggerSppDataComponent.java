/*
 * Builds the object graph for one classic Bluetooth device and hands out its InternalApi. The
 * nested Builder takes the same four inputs as the BLE variant and checks them the same way.
 * initialize chains providers in dependency order, caching the requestors, remote-state domain,
 * streaming provider and exposed API with DoubleCheck. The TFTP chain here feeds only the key
 * domain.
 */
package com.rentenia.sdk.android.di;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.rentenia.sdk.android.api.exposed.interfaces.Voice;
import com.rentenia.sdk.android.api.internal.InternalApi;
import com.rentenia.sdk.android.api.internal.KeyManagementApi;
import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.api.internal.data.IStreamingProvider;
import com.rentenia.sdk.android.api.internal.files.PreferencesApi;
import com.rentenia.sdk.android.decoder.IDecoder;
import com.rentenia.sdk.android.di.modules.DomainModule;
import com.rentenia.sdk.android.di.modules.DomainModule_GetStreamingDomainFactory;
import com.rentenia.sdk.android.di.modules.DomainModule_GetTftpClientFactory;
import com.rentenia.sdk.android.di.modules.DomainModule_ProvideKeyDomainFactory;
import com.rentenia.sdk.android.di.modules.DomainModule_ProvideMessageFactoryFactory;
import com.rentenia.sdk.android.di.modules.ProvidersModule;
import com.rentenia.sdk.android.di.modules.ProvidersModule_GetStreamingProviderFactory;
import com.rentenia.sdk.android.di.modules.SppRemoteStateModule;
import com.rentenia.sdk.android.di.modules.SppRemoteStateModule_ProvideExposedApiFactory;
import com.rentenia.sdk.android.di.modules.SppRemoteStateModule_ProvideSppRemoteStateDomainFactory;
import com.rentenia.sdk.android.di.modules.SppRequestorModule;
import com.rentenia.sdk.android.di.modules.SppRequestorModule_ProvideAudioRequestorFactory;
import com.rentenia.sdk.android.di.modules.SppRequestorModule_ProvideRequestorFactory;
import com.rentenia.sdk.android.requestor.AudioRequestor;
import com.rentenia.sdk.android.requestor.IDataRequestor;
import com.rentenia.sdk.android.tftp.TftpClient;
import com.rentenia.sdk.android.tftp.model.messages.MessageFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSppDataComponent implements SppDataComponent {
  /**
   * Providers only; nothing behind them exists until getApiProvider reaches it.
   */
  private Provider<BluetoothDevice> deviceProvider;

  private Provider<IDataRequestor> provideRequestorProvider;

  private Provider<RemoteStateApi> provideSppRemoteStateDomainProvider;

  private Provider<TftpClient> getTftpClientProvider;

  private Provider<MessageFactory> provideMessageFactoryProvider;

  private Provider<KeyManagementApi> provideKeyDomainProvider;

  private Provider<AudioRequestor> provideAudioRequestorProvider;

  private Provider<IStreamingProvider> getStreamingProvider;

  private Provider<IDecoder> decoderProvider;

  private Provider<Voice> getStreamingDomainProvider;

  private Provider<InternalApi> provideExposedApiProvider;

  /**
   * Reached only through build(), which has already rejected missing inputs.
   */
  private DaggerSppDataComponent(
      ProvidersModule providersModuleParam, DomainModule domainModuleParam,
      SppRemoteStateModule sppRemoteStateModuleParam,
      SppRequestorModule sppRequestorModuleParam, BluetoothDevice device, Context context,
      IDecoder decoder, PreferencesApi preferencesApi) {

    initialize(providersModuleParam, domainModuleParam, sppRemoteStateModuleParam,
        sppRequestorModuleParam, device, context, decoder, preferencesApi);
  }

  public static SppDataComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Each provider must be assigned before it is passed to a later factory; reordering would pass a
   * null provider to a consumer.
   */
  private void initialize(
      final ProvidersModule providersModuleParam, final DomainModule domainModuleParam,
      final SppRemoteStateModule sppRemoteStateModuleParam,
      final SppRequestorModule sppRequestorModuleParam, final BluetoothDevice device,
      final Context context, final IDecoder decoder, final PreferencesApi preferencesApi) {

    // Cached, and built from the module alone with no device input.
    this.provideRequestorProvider = DoubleCheck
        .provider(SppRequestorModule_ProvideRequestorFactory.create(sppRequestorModuleParam));
    this.deviceProvider = InstanceFactory.create(device);
    // Cached SPP remote-state domain built from just the requestor and the device, and shared by
    // the streaming domain and the exposed API.
    this.provideSppRemoteStateDomainProvider =
        DoubleCheck.provider(SppRemoteStateModule_ProvideSppRemoteStateDomainFactory
            .create(sppRemoteStateModuleParam, provideRequestorProvider, deviceProvider));
    // Cached audio requestor, shared by the streaming domain and the exposed API.
    this.provideAudioRequestorProvider = DoubleCheck
        .provider(SppRequestorModule_ProvideAudioRequestorFactory.create(sppRequestorModuleParam));
    this.getStreamingProvider = DoubleCheck
        .provider(ProvidersModule_GetStreamingProviderFactory.create(providersModuleParam));
    this.decoderProvider = InstanceFactory.create(decoder);
    // Unscoped Voice domain, but its inputs are the cached remote-state domain, streaming provider
    // and audio requestor, so a new instance still works on shared state.
    this.getStreamingDomainProvider = DomainModule_GetStreamingDomainFactory
        .create(domainModuleParam, provideSppRemoteStateDomainProvider, getStreamingProvider,
            decoderProvider, provideAudioRequestorProvider);
    // Unscoped: each request for the key domain gets a new TftpClient with its own MessageFactory.
    this.provideMessageFactoryProvider =
        DomainModule_ProvideMessageFactoryFactory.create(domainModuleParam);
    this.getTftpClientProvider =
        DomainModule_GetTftpClientFactory.create(domainModuleParam, provideMessageFactoryProvider);
    this.provideKeyDomainProvider =
        DomainModule_ProvideKeyDomainFactory.create(domainModuleParam, getTftpClientProvider);
    // Top of the graph and cached. Unlike the BLE variant, it also receives the device provider
    // directly and has no custom domain.
    this.provideExposedApiProvider =
        DoubleCheck.provider(SppRemoteStateModule_ProvideExposedApiFactory
            .create(sppRemoteStateModuleParam, provideSppRemoteStateDomainProvider,
                provideAudioRequestorProvider, deviceProvider, getStreamingDomainProvider,
                provideKeyDomainProvider));
  }

  @Override
  public InternalApi getApiProvider() {
    // Builds the graph on the first call and returns the same object afterwards.
    return provideExposedApiProvider.get();
  }

  /**
   * Setters reject null at once; build() reports whichever required input is still unset.
   */
  private static final class Builder implements SppDataComponent.Builder {
    private Context context;

    private IDecoder decoder;

    private PreferencesApi preferencesApi;

    private BluetoothDevice device;

    private Builder() {
    }

    @Override
    public Builder device(BluetoothDevice device) {
      this.device = Preconditions.checkNotNull(device);
      return this;
    }

    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder decoder(IDecoder decoder) {
      this.decoder = Preconditions.checkNotNull(decoder);
      return this;
    }

    @Override
    public SppDataComponent build() {
      // Checked in this order, so with nothing set the missing device is reported first.
      Preconditions.checkBuilderRequirement(device, BluetoothDevice.class);
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(decoder, IDecoder.class);
      Preconditions.checkBuilderRequirement(preferencesApi, PreferencesApi.class);
      // Fresh modules on each build mean separate caches per component, even when built from the
      // same builder.
      return new DaggerSppDataComponent(new ProvidersModule(), new DomainModule(),
          new SppRemoteStateModule(), new SppRequestorModule(), device, context, decoder,
          preferencesApi);
    }

    /**
     * Follows the same null rule as the other setters; calling it again replaces the earlier
     * value.
     */
    @Override
    public Builder preferencesApi(PreferencesApi preferencesApi) {
      this.preferencesApi = Preconditions.checkNotNull(preferencesApi);
      return this;
    }
  }
}
