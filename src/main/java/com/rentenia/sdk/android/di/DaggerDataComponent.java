/*
 * Builds the object graph for one BLE device and hands out its InternalApi. The nested Builder
 * collects a device, context, decoder and preferences object, and checks that all four are set. It
 * then creates the component with fresh module instances, and the constructor calls initialize to
 * chain provider objects so that each one receives the providers it depends on. Providers wrapped
 * in DoubleCheck create their object on the first get() and return that same object afterwards,
 * while unwrapped factories make a new object on every call. getApiProvider is the only public
 * exit, and its first call pulls the needed chain into existence.
 */
package com.rentenia.sdk.android.di;

import android.content.Context;

import com.rentenia.sdk.android.api.exposed.interfaces.Voice;
import com.rentenia.sdk.android.api.internal.CustomApi;
import com.rentenia.sdk.android.api.internal.InternalApi;
import com.rentenia.sdk.android.api.internal.KeyManagementApi;
import com.rentenia.sdk.android.api.internal.RemoteStateApi;
import com.rentenia.sdk.android.api.internal.data.IRemoteStateProvider;
import com.rentenia.sdk.android.api.internal.data.IStreamingProvider;
import com.rentenia.sdk.android.api.internal.files.PreferencesApi;
import com.rentenia.sdk.android.ble.devices.BleDevice;
import com.rentenia.sdk.android.decoder.IDecoder;
import com.rentenia.sdk.android.di.modules.CustomModule;
import com.rentenia.sdk.android.di.modules.CustomModule_ProvideCustomDomainFactory;
import com.rentenia.sdk.android.di.modules.DomainModule;
import com.rentenia.sdk.android.di.modules.DomainModule_GetStreamingDomainFactory;
import com.rentenia.sdk.android.di.modules.DomainModule_GetTftpClientFactory;
import com.rentenia.sdk.android.di.modules.DomainModule_ProvideKeyDomainFactory;
import com.rentenia.sdk.android.di.modules.DomainModule_ProvideMessageFactoryFactory;
import com.rentenia.sdk.android.di.modules.ProvidersModule;
import com.rentenia.sdk.android.di.modules.ProvidersModule_GetRemoteStateProviderFactory;
import com.rentenia.sdk.android.di.modules.ProvidersModule_GetStreamingProviderFactory;
import com.rentenia.sdk.android.di.modules.RemoteStateModule;
import com.rentenia.sdk.android.di.modules.RemoteStateModule_ProvideExposedApiFactory;
import com.rentenia.sdk.android.di.modules.RemoteStateModule_ProvideRemoteStateDomainFactory;
import com.rentenia.sdk.android.di.modules.RequestorModule;
import com.rentenia.sdk.android.di.modules.RequestorModule_AtTransformatorFactory;
import com.rentenia.sdk.android.di.modules.RequestorModule_ProvideAtDataFactory;
import com.rentenia.sdk.android.di.modules.RequestorModule_ProvideAtRequestorFactory;
import com.rentenia.sdk.android.di.modules.RequestorModule_ProvideBleBftpRequestorFactory;
import com.rentenia.sdk.android.di.modules.RequestorModule_ProvideSppBftpRequestorFactory;
import com.rentenia.sdk.android.di.modules.RequestorModule_ProvideTunnelDataFactory;
import com.rentenia.sdk.android.di.modules.RequestorModule_TunnelTransformatorFactory;
import com.rentenia.sdk.android.di.modules.SppRequestorModule;
import com.rentenia.sdk.android.di.modules.SppRequestorModule_ProvideAudioRequestorFactory;
import com.rentenia.sdk.android.di.modules.SppRequestorModule_ProvideRequestorFactory;
import com.rentenia.sdk.android.requestor.AudioRequestor;
import com.rentenia.sdk.android.requestor.IBftpRequestor;
import com.rentenia.sdk.android.requestor.IDataRequestor;
import com.rentenia.sdk.android.requestor.data.AtData;
import com.rentenia.sdk.android.requestor.data.TunnelData;
import com.rentenia.sdk.android.requestor.transformators.SimpleTransformator;
import com.rentenia.sdk.android.requestor.transformators.TunnelTransformator;
import com.rentenia.sdk.android.tftp.TftpClient;
import com.rentenia.sdk.android.tftp.model.messages.MessageFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDataComponent implements DataComponent {
  /**
   * The fields hold providers, not the built objects; nothing behind them is created until some
   * get() reaches it.
   */
  private Provider<IRemoteStateProvider> getRemoteStateProvider;

  private Provider<BleDevice> deviceProvider;

  private Provider<AtData> provideAtDataProvider;

  private Provider<SimpleTransformator> atTransformatorProvider;

  private Provider<TunnelData> provideTunnelDataProvider;

  private Provider<TunnelTransformator> tunnelTransformatorProvider;

  private Provider<IDataRequestor> provideAtRequestorProvider;

  private Provider<IDataRequestor> provideRequestorProvider;

  private Provider<RemoteStateApi> provideRemoteStateDomainProvider;

  private Provider<IBftpRequestor> provideSppBftpRequestorProvider;

  private Provider<IBftpRequestor> provideBleBftpRequestorProvider;

  private Provider<TftpClient> getTftpClientProvider;

  private Provider<MessageFactory> provideMessageFactoryProvider;

  private Provider<CustomApi> provideCustomDomainProvider;

  private Provider<AudioRequestor> provideAudioRequestorProvider;

  private Provider<KeyManagementApi> provideKeyDomainProvider;

  private Provider<IStreamingProvider> getStreamingProvider;

  private Provider<IDecoder> decoderProvider;

  private Provider<Voice> getStreamingDomainProvider;

  private Provider<InternalApi> provideExposedApiProvider;

  /**
   * Private, so builder().build() is the only way in, and by then all four inputs have been
   * checked for null.
   */
  private DaggerDataComponent(ProvidersModule providersModuleParam,
      DomainModule domainModuleParam, RequestorModule requestorModuleParam,
      CustomModule customModuleParam, RemoteStateModule remoteStateModuleParam,
      SppRequestorModule sppRequestorModuleParam, BleDevice device, Context context,
      IDecoder decoder, PreferencesApi preferencesApi) {

    initialize(providersModuleParam, domainModuleParam, requestorModuleParam, customModuleParam,
        remoteStateModuleParam, sppRequestorModuleParam, device, context, decoder, preferencesApi);
  }

  public static DataComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider is passed as a value into the factories created after it, so
   * a dependency must be assigned above its first use. Moving a line below one of its consumers
   * would hand that consumer a null provider.
   */
  private void initialize(final ProvidersModule providersModuleParam,
      final DomainModule domainModuleParam, final RequestorModule requestorModuleParam,
      final CustomModule customModuleParam, final RemoteStateModule remoteStateModuleParam,
      final SppRequestorModule sppRequestorModuleParam, final BleDevice device,
      final Context context, final IDecoder decoder, final PreferencesApi preferencesApi) {

    // Cached, so every consumer of the remote-state provider shares one instance for the life of
    // this component.
    this.getRemoteStateProvider = DoubleCheck.provider(
        ProvidersModule_GetRemoteStateProviderFactory.create(providersModuleParam));
    // A fixed instance: every get() returns exactly the device given to the builder.
    this.deviceProvider = InstanceFactory.create(device);
    // The transformators and data holders are not cached, so each consumer that asks gets new
    // ones. As a result, the AT requestor's tunnel data and the BLE BFTP requestor each receive
    // their own tunnel transformator.
    this.atTransformatorProvider = RequestorModule_AtTransformatorFactory.create(
        requestorModuleParam, deviceProvider);
    this.provideAtDataProvider = RequestorModule_ProvideAtDataFactory.create(requestorModuleParam,
        atTransformatorProvider);
    this.tunnelTransformatorProvider = RequestorModule_TunnelTransformatorFactory.create(
        requestorModuleParam, deviceProvider);
    this.provideTunnelDataProvider = RequestorModule_ProvideTunnelDataFactory.create(
        requestorModuleParam, tunnelTransformatorProvider);
    // Cached, so the remote-state domain and the custom domain share a single AT requestor.
    this.provideAtRequestorProvider = DoubleCheck.provider(
        RequestorModule_ProvideAtRequestorFactory.create(requestorModuleParam, deviceProvider,
            provideAtDataProvider, provideTunnelDataProvider));
    // Built from the module alone, with no device input; cached and shared by the remote-state and
    // custom domains.
    this.provideRequestorProvider = DoubleCheck.provider(
        SppRequestorModule_ProvideRequestorFactory.create(sppRequestorModuleParam));
    // The one remote-state domain of this component; it reaches the exposed API both directly and
    // through the streaming domain.
    this.provideRemoteStateDomainProvider = DoubleCheck.provider(
        RemoteStateModule_ProvideRemoteStateDomainFactory.create(remoteStateModuleParam,
            getRemoteStateProvider, deviceProvider, provideAtRequestorProvider,
            provideRequestorProvider));
    // The SPP and BLE BFTP requestors are unscoped, so any further consumer would get instances
    // separate from those given to the custom domain.
    this.provideSppBftpRequestorProvider = RequestorModule_ProvideSppBftpRequestorFactory.create(
        requestorModuleParam, deviceProvider);
    this.provideBleBftpRequestorProvider = RequestorModule_ProvideBleBftpRequestorFactory.create(
        requestorModuleParam, deviceProvider, tunnelTransformatorProvider);
    // MessageFactory and TftpClient are unscoped, so each request yields a new TftpClient with its
    // own MessageFactory. The custom domain and the key domain therefore do not share one client.
    this.provideMessageFactoryProvider = DomainModule_ProvideMessageFactoryFactory.create(
        domainModuleParam);
    this.getTftpClientProvider = DomainModule_GetTftpClientFactory.create(domainModuleParam,
        provideMessageFactoryProvider);
    this.provideCustomDomainProvider = DoubleCheck.provider(
        CustomModule_ProvideCustomDomainFactory.create(customModuleParam, provideRequestorProvider,
            provideSppBftpRequestorProvider, provideBleBftpRequestorProvider, getTftpClientProvider,
            provideAtRequestorProvider));
    // Cached audio requestor, shared by the streaming domain and the exposed API.
    this.provideAudioRequestorProvider = DoubleCheck.provider(
        SppRequestorModule_ProvideAudioRequestorFactory.create(sppRequestorModuleParam));
    this.provideKeyDomainProvider = DomainModule_ProvideKeyDomainFactory.create(domainModuleParam,
        getTftpClientProvider);
    this.getStreamingProvider = DoubleCheck.provider(
        ProvidersModule_GetStreamingProviderFactory.create(providersModuleParam));
    this.decoderProvider = InstanceFactory.create(decoder);
    // The Voice domain itself is unscoped, but it is built from the cached remote-state domain,
    // streaming provider and audio requestor, so a new Voice still works on shared state.
    this.getStreamingDomainProvider = DomainModule_GetStreamingDomainFactory.create(
        domainModuleParam, provideRemoteStateDomainProvider, getStreamingProvider, decoderProvider,
        provideAudioRequestorProvider);
    // Top of the graph: cached, so every call to getApiProvider returns the same InternalApi.
    this.provideExposedApiProvider = DoubleCheck.provider(
        RemoteStateModule_ProvideExposedApiFactory.create(remoteStateModuleParam,
            provideRemoteStateDomainProvider, provideCustomDomainProvider,
            provideAudioRequestorProvider, provideKeyDomainProvider, getStreamingDomainProvider));
  }

  @Override
  public InternalApi getApiProvider() {
    // The first call builds the API and its cached dependencies; later calls return the stored
    // object without rebuilding.
    return provideExposedApiProvider.get();
  }

  /**
   * Each setter rejects null at once, and build() rejects any input that was never set. Setters
   * may be called in any order and repeated, with the last value kept.
   */
  private static final class Builder implements DataComponent.Builder {
    private Context context;

    private IDecoder decoder;

    private PreferencesApi preferencesApi;

    private BleDevice device;

    private Builder() {
    }

    @Override
    public Builder device(BleDevice device) {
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
    public DataComponent build() {
      // Checked in this order, so with nothing set the missing device is the one reported.
      Preconditions.checkBuilderRequirement(device, BleDevice.class);
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(decoder, IDecoder.class);
      Preconditions.checkBuilderRequirement(preferencesApi, PreferencesApi.class);
      // New modules are made on each build, so two components built from the same builder share
      // inputs but no cached objects.
      return new DaggerDataComponent(new ProvidersModule(), new DomainModule(),
          new RequestorModule(), new CustomModule(), new RemoteStateModule(),
          new SppRequestorModule(), device, context, decoder, preferencesApi);
    }

    @Override
    public DaggerDataComponent.Builder preferencesApi(PreferencesApi preferencesApi) {
      this.preferencesApi = Preconditions.checkNotNull(preferencesApi);
      return this;
    }
  }
}
