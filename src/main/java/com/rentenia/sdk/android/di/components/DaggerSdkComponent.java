/*
 * Wires the SDK-wide objects: an application context, shared preferences and a preferences API, a
 * decoder, a GATT callback provider, BLE and classic device managers, a logger, the Lorvevel SDK,
 * a FOTA-running use case, a device discovery facade and analytics. initialize assigns each
 * provider after those it reads. Every provider except the use-case implementation is cached with
 * DoubleCheck, so each object is created when first needed and then reused. Only the facade,
 * analytics, preferences API and GATT callback provider are exposed, and the others are reached
 * through the facade's dependencies. The builder needs a BluetoothModule, and every other module
 * falls back to a default instance.
 */
package com.rentenia.sdk.android.di.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvevel.sdk.LorvevelSDK;
import com.rentenia.sdk.android.Rentenia;
import com.rentenia.sdk.android.analytics.IAnalytics;
import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCase;
import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCaseImpl;
import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCaseImpl_Factory;
import com.rentenia.sdk.android.api.internal.files.PreferencesApi;
import com.rentenia.sdk.android.ble.gatt.callback.IAndroidGattCallbackProvider;
import com.rentenia.sdk.android.decoder.IDecoder;
import com.rentenia.sdk.android.devices.ble.BleDevicesManager;
import com.rentenia.sdk.android.devices.classic.ClassicDevicesManager;
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacade;
import com.rentenia.sdk.android.di.modules.AnalyticsModule;
import com.rentenia.sdk.android.di.modules.AnalyticsModule_GetAnalyticsFactory;
import com.rentenia.sdk.android.di.modules.BluetoothModule;
import com.rentenia.sdk.android.di.modules.BluetoothModule_GetApplicationContextFactory;
import com.rentenia.sdk.android.di.modules.BluetoothModule_GetGattCallbackProviderFactory;
import com.rentenia.sdk.android.di.modules.LoggerModule;
import com.rentenia.sdk.android.di.modules.LoggerModule_ProvideCommonLoggerFactory;
import com.rentenia.sdk.android.di.modules.SdkModule;
import com.rentenia.sdk.android.di.modules.SdkModule_GetClassicDeviceManagerFactory;
import com.rentenia.sdk.android.di.modules.SdkModule_GetDeviceDiscoveryFacadeFactory;
import com.rentenia.sdk.android.di.modules.SdkModule_GetDeviceManagerFactory;
import com.rentenia.sdk.android.di.modules.SdkModule_ProvideDecoderFactory;
import com.rentenia.sdk.android.di.modules.SdkModule_ProvidePreferenceManagerFactory;
import com.rentenia.sdk.android.di.modules.SdkModule_ProvidePreferencesFactory;
import com.rentenia.sdk.android.di.modules.UseCaseModule;
import com.rentenia.sdk.android.di.modules.UseCaseModule_ProvideLorvevelSdkFactory;
import com.rentenia.sdk.android.di.modules.UseCaseModule_ProvideIsFotaRunningUseCaseFactory;
import com.rentenia.sdk.android.logger.ICommonLogger;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSdkComponent implements SdkComponent {
  private Provider<Context> getApplicationContextProvider;

  private Provider<SharedPreferences> providePreferencesProvider;

  private Provider<PreferencesApi> providePreferenceManagerProvider;

  private Provider<IDecoder> provideDecoderProvider;

  private Provider<IAndroidGattCallbackProvider> getGattCallbackProvider;

  private Provider<BleDevicesManager> getDeviceManagerProvider;

  private Provider<ICommonLogger> provideCommonLoggerProvider;

  private Provider<ClassicDevicesManager> getClassicDeviceManagerProvider;

  private Provider<LorvevelSDK> provideLorvevelSdkProvider;

  private Provider<IsFotaRunningUseCaseImpl> isFotaRunningUseCaseImplProvider;

  private Provider<IsFotaRunningUseCase> provideIsFotaRunningUseCaseProvider;

  private Provider<DeviceDiscoveryFacade> getDeviceDiscoveryFacadeProvider;

  private Provider<IAnalytics> getAnalyticsProvider;

  private DaggerSdkComponent(
      SdkModule sdkModuleParam,
      UseCaseModule useCaseModuleParam,
      BluetoothModule bluetoothModuleParam,
      AnalyticsModule analyticsModuleParam,
      LoggerModule loggerModuleParam) {

    initialize(sdkModuleParam, useCaseModuleParam, bluetoothModuleParam, analyticsModuleParam, loggerModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final SdkModule sdkModuleParam,
      final UseCaseModule useCaseModuleParam,
      final BluetoothModule bluetoothModuleParam,
      final AnalyticsModule analyticsModuleParam,
      final LoggerModule loggerModuleParam) {

    // The application context comes first because the preferences, preferences API, GATT callback
    // provider, both device managers and the facade all take this provider.
    this.getApplicationContextProvider =
        DoubleCheck.provider(BluetoothModule_GetApplicationContextFactory.create(bluetoothModuleParam));

    this.providePreferencesProvider =
        DoubleCheck.provider(SdkModule_ProvidePreferencesFactory.create(sdkModuleParam, getApplicationContextProvider));

    // The preferences API reads both the shared preferences and the context, so both must already
    // be assigned.
    this.providePreferenceManagerProvider =
        DoubleCheck.provider(SdkModule_ProvidePreferenceManagerFactory.create(sdkModuleParam, providePreferencesProvider, getApplicationContextProvider));

    this.provideDecoderProvider = DoubleCheck.provider(SdkModule_ProvideDecoderFactory.create(sdkModuleParam));

    this.getGattCallbackProvider = DoubleCheck.provider(BluetoothModule_GetGattCallbackProviderFactory.create(bluetoothModuleParam, getApplicationContextProvider));

    // The BLE manager receives the same cached preferences API, context, decoder and GATT callback
    // provider that the getters below return.
    this.getDeviceManagerProvider = DoubleCheck.provider(SdkModule_GetDeviceManagerFactory.create(
        sdkModuleParam,
        providePreferenceManagerProvider,
        getApplicationContextProvider,
        provideDecoderProvider,
        getGattCallbackProvider));

    this.provideCommonLoggerProvider = DoubleCheck.provider(LoggerModule_ProvideCommonLoggerFactory.create(loggerModuleParam));

    // The classic manager shares the preferences API and decoder with the BLE manager, and it is
    // the only consumer of the logger in this component.
    this.getClassicDeviceManagerProvider =  DoubleCheck.provider(SdkModule_GetClassicDeviceManagerFactory.create(sdkModuleParam,
            getApplicationContextProvider,
            provideCommonLoggerProvider,
            providePreferenceManagerProvider,
            provideDecoderProvider));

    this.provideLorvevelSdkProvider = DoubleCheck.provider(UseCaseModule_ProvideLorvevelSdkFactory.create(useCaseModuleParam));

    // This provider is not wrapped in DoubleCheck, so each get() on it goes through the factory
    // again. The cached use-case provider below pulls from it once per component.
    this.isFotaRunningUseCaseImplProvider = IsFotaRunningUseCaseImpl_Factory.create(provideLorvevelSdkProvider);

    this.provideIsFotaRunningUseCaseProvider =
        DoubleCheck.provider(UseCaseModule_ProvideIsFotaRunningUseCaseFactory.create(useCaseModuleParam, isFotaRunningUseCaseImplProvider));

    // The facade is assigned after both managers and the use case because it reads their
    // providers. The first getDeviceDiscoveryFacade call creates whichever of them does not exist
    // yet.
    this.getDeviceDiscoveryFacadeProvider = DoubleCheck.provider(SdkModule_GetDeviceDiscoveryFacadeFactory.create(
        sdkModuleParam,
        getDeviceManagerProvider,
        getClassicDeviceManagerProvider,
        providePreferenceManagerProvider,
        getApplicationContextProvider,
        provideIsFotaRunningUseCaseProvider));

    // Analytics depends only on its module and is separate from the Bluetooth chain.
    this.getAnalyticsProvider = DoubleCheck.provider(AnalyticsModule_GetAnalyticsFactory.create(analyticsModuleParam));
  }

  /**
   * Sets nothing on rentenia; calling it leaves the instance unchanged.
   */
  @Override
  public void inject(Rentenia rentenia) {
  }

  @Override
  public DeviceDiscoveryFacade getDeviceDiscoveryFacade() {
    // Returns the same facade on every call for this component.
    return getDeviceDiscoveryFacadeProvider.get();
  }

  @Override
  public IAnalytics getAnalytics() {
    return getAnalyticsProvider.get();
  }

  @Override
  public PreferencesApi getPreferencesApi() {
    // This is the same cached instance that the device managers and the facade receive.
    return providePreferenceManagerProvider.get();
  }

  @Override
  public IAndroidGattCallbackProvider getGattCallbackProvider() {
    // This is the same GATT callback provider the BLE manager was built with.
    return getGattCallbackProvider.get();
  }

  public static final class Builder {
    private SdkModule sdkModule;

    private UseCaseModule useCaseModule;

    private BluetoothModule bluetoothModule;

    private AnalyticsModule analyticsModule;

    private LoggerModule loggerModule;

    /**
     * The constructor is private, so builder() is the only way to get a builder.
     */
    private Builder() {
    }

    public Builder sdkModule(SdkModule sdkModuleParam) {
      // Passing null throws NullPointerException here instead of falling back to the default in
      // build(). A second call replaces the earlier module.
      this.sdkModule = Preconditions.checkNotNull(sdkModuleParam);
      return this;
    }

    public Builder useCaseModule(UseCaseModule useCaseModuleParam) {
      this.useCaseModule = Preconditions.checkNotNull(useCaseModuleParam);
      return this;
    }

    public Builder bluetoothModule(BluetoothModule bluetoothModuleParam) {
      this.bluetoothModule = Preconditions.checkNotNull(bluetoothModuleParam);
      return this;
    }

    public Builder analyticsModule(AnalyticsModule analyticsModuleParam) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModuleParam);
      return this;
    }

    public Builder loggerModule(LoggerModule loggerModuleParam) {
      this.loggerModule = Preconditions.checkNotNull(loggerModuleParam);
      return this;
    }

    /**
     * Example: builder().bluetoothModule(m).build() leaves sdkModule, useCaseModule,
     * analyticsModule and loggerModule unset, so build() creates new instances of those four and
     * keeps m.
     */
    public SdkComponent build() {
      if (sdkModule == null) {
        this.sdkModule = new SdkModule();
      }
      if (useCaseModule == null) {
        this.useCaseModule = new UseCaseModule();
      }
      // BluetoothModule has no default. If it was never set, this throws IllegalStateException
      // after the SdkModule and UseCaseModule defaults have already been stored on the builder.
      Preconditions.checkBuilderRequirement(bluetoothModule, BluetoothModule.class);
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (loggerModule == null) {
        this.loggerModule = new LoggerModule();
      }
      return new DaggerSdkComponent(sdkModule, useCaseModule, bluetoothModule, analyticsModule, loggerModule);
    }
  }
}
