/*
 * Derives a BluetoothLeScanner from a BluetoothAdapter through BluetoothModule, fetching the
 * adapter anew on each get() and refusing a null scanner. Its input is the BluetoothAdapter type
 * that the adapter factory in this package produces.
 */
package com.rentenia.sdk.android.di.modules;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothModule_GetLEScannerFactory implements Factory<BluetoothLeScanner> {

  private final BluetoothModule module;
  private final Provider<BluetoothAdapter> adapterProvider;

  public BluetoothModule_GetLEScannerFactory(BluetoothModule module, Provider<BluetoothAdapter> adapterProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public BluetoothLeScanner get() {
    // The adapter provider is consulted on every call, so the scanner always comes from whatever
    // adapter that provider yields at that moment.
    return getLEScanner(module, adapterProvider.get());
  }

  public static BluetoothModule_GetLEScannerFactory create(BluetoothModule module, Provider<BluetoothAdapter> adapterProvider) {
    return new BluetoothModule_GetLEScannerFactory(module, adapterProvider);
  }

  /**
   * Provides the LE scanner of the Bluetooth adapter.
   *
   * @param bta adapter on the device
   * @return scanner object to execute operations on
   */
  public static BluetoothLeScanner getLEScanner(BluetoothModule module, BluetoothAdapter bta) {
    BluetoothLeScanner scanner = module.getLEScanner(bta);
    // A null scanner throws NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(scanner, "Cannot return null from a non-@Nullable @Provides method");
  }
}
