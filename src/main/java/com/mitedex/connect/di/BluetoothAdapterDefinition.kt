/*
 * Gives Koin the default Bluetooth adapter; the type is nullable because Android returns null on
 * devices without Bluetooth hardware.
 */
package com.mitedex.connect.di

import android.bluetooth.BluetoothAdapter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val BluetoothAdapterDefinition: Scope.(DefinitionParameters) -> BluetoothAdapter? = {
    BluetoothAdapter.getDefaultAdapter()
}
