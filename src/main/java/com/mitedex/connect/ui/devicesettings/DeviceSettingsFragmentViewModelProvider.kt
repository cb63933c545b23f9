/*
 * Function object that resolves the device settings view model from Koin for the given store
 * owner, qualifier and parameters.
 */
package com.mitedex.connect.ui.devicesettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

private class DeviceSettingsFragmentViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    /**
     * Narrows the declared ViewModel type, and repeated calls with the same owner return that
     * store's cached instance.
     */
    override fun invoke(): DeviceSettingsViewModel = owner.getViewModel(qualifier, parameters)
}
