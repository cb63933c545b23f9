/*
 * Turns five device inputs (chip, classic address, classic name, BLE flag and context) into the
 * Lorvevel SDK objects for that device and exposes them through getters. initialize wires each
 * provider to the providers it reads, so nothing is built until a getter first runs. The manager
 * sits on the device, connector and link parameters, and the connectable sits on the manager. The
 * FOTA, PEQ and device controls take only the module. The FOTA component reads its connectable
 * through getConnectable.
 */
package com.rentenia.sdk.android.di.components;

import android.content.Context;

import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.sdk.LorvevelConnector;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.PEQControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.rentenia.sdk.android.api.internal.LorvevelManager;
import com.rentenia.sdk.android.api.internal.IConnectable;
import com.rentenia.sdk.android.di.modules.LorvevelModule;
import com.rentenia.sdk.android.di.modules.LorvevelModule_ProvideLorvevelConnectorFactory;
import com.rentenia.sdk.android.di.modules.LorvevelModule_ProvideLorvevelDeviceFactory;
import com.rentenia.sdk.android.di.modules.LorvevelModule_ProvideLorvevelManagerFactory;
import com.rentenia.sdk.android.di.modules.LorvevelModule_ProvideConnectableFactory;
import com.rentenia.sdk.android.di.modules.LorvevelModule_ProvideDeviceControlFactory;
import com.rentenia.sdk.android.di.modules.LorvevelModule_ProvideFotaControlFactory;
import com.rentenia.sdk.android.di.modules.LorvevelModule_ProvideLinkParamFactory;
import com.rentenia.sdk.android.di.modules.LorvevelModule_ProvidePeqControlFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds the Lorvevel objects for one device. Every binding except the plain inputs is wrapped in
 * DoubleCheck, so it is created on the first get() and the same instance is returned for the life
 * of this component.
 */
public final class DaggerLorvevelComponent implements LorvevelComponent {
  private Provider<String> chipProvider;

  private Provider<LorvevelConnector> provideLorvevelConnectorProvider;

  private Provider<Context> contextProvider;

  private Provider<LorvevelFOTAControl> provideFotaControlProvider;

  private Provider<String> classicAddressProvider;

  private Provider<String> classicNameProvider;

  private Provider<Boolean> isBleProvider;

  private Provider<LorvevelDevice> provideLorvevelDeviceProvider;

  private Provider<SppLinkParam> provideLinkParamProvider;

  private Provider<LorvevelManager> provideLorvevelManagerProvider;

  private Provider<IConnectable> provideConnectableProvider;

  private Provider<PEQControl> providePeqControlProvider;

  private Provider<LorvevelDeviceControl> provideDeviceControlProvider;

  private DaggerLorvevelComponent(
      LorvevelModule lorvevelModuleParam,
      String chipParam,
      String classicAddressParam,
      String classicNameParam,
      Boolean isBleParam,
      Context contextParam) {

    initialize(lorvevelModuleParam, chipParam, classicAddressParam, classicNameParam, isBleParam, contextParam);
  }

  public static LorvevelComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final LorvevelModule lorvevelModuleParam,
      final String chipParam,
      final String classicAddressParam,
      final String classicNameParam,
      final Boolean isBleParam,
      final Context contextParam) {

    // FOTA control needs only the module, so it can be wired before any input provider exists.
    this.provideFotaControlProvider = DoubleCheck.provider(LorvevelModule_ProvideFotaControlFactory.create(lorvevelModuleParam));

    // Inputs go into InstanceFactory providers, which return the given object on each get() and
    // need no DoubleCheck.
    this.contextProvider = InstanceFactory.create(contextParam);

    this.chipProvider = InstanceFactory.create(chipParam);

    // The connector reads context and chip, so both input providers must be assigned above. The
    // factory keeps the references it receives here.
    this.provideLorvevelConnectorProvider =
        DoubleCheck.provider(LorvevelModule_ProvideLorvevelConnectorFactory.create(lorvevelModuleParam, contextProvider, chipProvider));

    this.classicAddressProvider = InstanceFactory.create(classicAddressParam);

    this.classicNameProvider = InstanceFactory.create(classicNameParam);

    this.isBleProvider = InstanceFactory.create(isBleParam);

    // The device is built from the address, name and BLE flag. The link parameters below use the
    // same address provider, so both describe one device.
    this.provideLorvevelDeviceProvider = DoubleCheck.provider(
        LorvevelModule_ProvideLorvevelDeviceFactory.create(lorvevelModuleParam, classicAddressProvider, classicNameProvider, isBleProvider));

    this.provideLinkParamProvider =
        DoubleCheck.provider(LorvevelModule_ProvideLinkParamFactory.create(lorvevelModuleParam, classicAddressProvider));

    // The first get() of the manager also forces creation of the device, connector and link
    // parameters. getDevice() and getLorvevelConnector() then return those same instances.
    this.provideLorvevelManagerProvider = DoubleCheck.provider(
        LorvevelModule_ProvideLorvevelManagerFactory.create(lorvevelModuleParam, provideLorvevelDeviceProvider, provideLorvevelConnectorProvider, provideLinkParamProvider));

    // The connectable is built over the single cached manager, so getConnectable() and
    // getLorvevelManager() share state.
    this.provideConnectableProvider = DoubleCheck.provider(LorvevelModule_ProvideConnectableFactory.create(lorvevelModuleParam, provideLorvevelManagerProvider));

    // The PEQ and device controls take only the module and are not tied to the device inputs or
    // the manager.
    this.providePeqControlProvider = DoubleCheck.provider(LorvevelModule_ProvidePeqControlFactory.create(lorvevelModuleParam));

    this.provideDeviceControlProvider = DoubleCheck.provider(LorvevelModule_ProvideDeviceControlFactory.create(lorvevelModuleParam));
  }

  @Override
  public LorvevelFOTAControl getLorvevelFotaControl() {
    // Each getter returns its provider's cached object and builds it only on the first call.
    return provideFotaControlProvider.get();
  }

  @Override
  public LorvevelConnector getLorvevelConnector() {
    return provideLorvevelConnectorProvider.get();
  }

  @Override
  public LorvevelManager getLorvevelManager() {
    return provideLorvevelManagerProvider.get();
  }

  @Override
  public IConnectable getConnectable() {
    // Calling this before or after getLorvevelManager gives the same result, because whichever
    // runs first creates the one shared manager.
    return provideConnectableProvider.get();
  }

  @Override
  public LorvevelDevice getDevice() {
    return provideLorvevelDeviceProvider.get();
  }

  @Override
  public PEQControl getLorvevelPeqControl() {
    return providePeqControlProvider.get();
  }

  @Override
  public LorvevelDeviceControl getLorvevelDeviceController() {
    return provideDeviceControlProvider.get();
  }

  private static final class Builder implements LorvevelComponent.Builder {
    /**
     * Each field stays null until its setter runs, and build() checks all five.
     */
    private String chip;

    private String classicAddress;

    private String classicName;

    private Boolean isBle;

    private Context context;

    @Override
    public Builder chip(String chipParam) {
      // A null value throws NullPointerException at the setter rather than at build().
      this.chip = Preconditions.checkNotNull(chipParam);
      return this;
    }

    @Override
    public Builder classicAddress(String classicAddressParam) {
      this.classicAddress = Preconditions.checkNotNull(classicAddressParam);
      return this;
    }

    @Override
    public Builder classicName(String classicNameParam) {
      this.classicName = Preconditions.checkNotNull(classicNameParam);
      return this;
    }

    @Override
    public Builder isBle(boolean isBleParam) {
      // The boolean is boxed to Boolean here, so this null check cannot fail. isBle stays null
      // only if the setter is never called.
      this.isBle = Preconditions.checkNotNull(isBleParam);
      return this;
    }

    @Override
    public Builder context(Context contextParam) {
      this.context = Preconditions.checkNotNull(contextParam);
      return this;
    }

    /**
     * All five values must be set, or checkBuilderRequirement throws IllegalStateException. Each
     * build gets its own new LorvevelModule.
     */
    @Override
    public LorvevelComponent build() {
      Preconditions.checkBuilderRequirement(chip, String.class);
      Preconditions.checkBuilderRequirement(classicAddress, String.class);
      Preconditions.checkBuilderRequirement(classicName, String.class);
      Preconditions.checkBuilderRequirement(isBle, Boolean.class);
      Preconditions.checkBuilderRequirement(context, Context.class);
      // Calling build twice on one builder yields two components with separate cached objects for
      // the same inputs.
      return new DaggerLorvevelComponent(new LorvevelModule(), chip, classicAddress, classicName, isBle, context);
    }
  }
}
