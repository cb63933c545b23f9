/*
 * Builds one CustomApi through the custom module on top of an IDataRequestor from the SPP
 * requestor module, and requires a Bluetooth device before building. Both objects are cached with
 * DoubleCheck, so one component hands out the same requestor-backed CustomApi on every call.
 */
package com.rentenia.sdk.android.di.components;

import android.bluetooth.BluetoothDevice;

import com.rentenia.sdk.android.api.internal.CustomApi;
import com.rentenia.sdk.android.di.modules.CustomModule;
import com.rentenia.sdk.android.di.modules.CustomModule_ProvideCustomSppDomainFactory;
import com.rentenia.sdk.android.di.modules.SppRequestorModule;
import com.rentenia.sdk.android.di.modules.SppRequestorModule_ProvideRequestorFactory;
import com.rentenia.sdk.android.requestor.IDataRequestor;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCustomDataComponent implements CustomDataComponent {
  private Provider<CustomApi> provideCustomSppDomainProvider;

  private Provider<IDataRequestor> provideRequestorProvider;

  private DaggerCustomDataComponent(
      CustomModule customModuleParam,
      SppRequestorModule sppRequestorModuleParam,
      BluetoothDevice deviceParam) {

    initialize(customModuleParam, sppRequestorModuleParam, deviceParam);
  }

  public static CustomDataComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final CustomModule customModuleParam,
      final SppRequestorModule sppRequestorModuleParam,
      final BluetoothDevice deviceParam) {

    // The requestor provider is assigned first because the CustomApi factory below stores whatever
    // provider reference it is given at create time.
    this.provideRequestorProvider =
        DoubleCheck.provider(SppRequestorModule_ProvideRequestorFactory.create(sppRequestorModuleParam));

    this.provideCustomSppDomainProvider = DoubleCheck.provider(CustomModule_ProvideCustomSppDomainFactory.create(customModuleParam, provideRequestorProvider));
  }

  @Override
  public CustomApi getApiProvider() {
    // The first call builds the CustomApi and, through it, the requestor; later calls return that
    // same instance.
    return provideCustomSppDomainProvider.get();
  }

  private static final class Builder implements CustomDataComponent.Builder {
    private BluetoothDevice device;

    @Override
    public Builder device(BluetoothDevice deviceParam) {
      // A null device throws NullPointerException here. If this setter is never called, build()
      // throws IllegalStateException.
      this.device = Preconditions.checkNotNull(deviceParam);
      return this;
    }

    @Override
    public CustomDataComponent build() {
      Preconditions.checkBuilderRequirement(device, BluetoothDevice.class);
      // Each build makes fresh module instances and a new component, so separate components keep
      // separate cached providers.
      return new DaggerCustomDataComponent(new CustomModule(), new SppRequestorModule(), device);
    }
  }
}
