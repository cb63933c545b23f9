/*
 * Wraps a Koin ViewModel lookup as a function object, so any code that expects a () ->
 * DeviceSettingsViewModel can use it.
 */
package com.mitedex.connect.ui.devicesettings.productSetting

import androidx.lifecycle.ViewModelStoreOwner
import com.mitedex.connect.ui.devicesettings.DeviceSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 *  Resolves the fragment's [DeviceSettingsViewModel] through Koin.
 */
class ProductSettingViewModelLambda(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DeviceSettingsViewModel {

    /**
     * Each call asks Koin again, but the owner's ViewModelStore hands back its existing instance.
     */
    override fun invoke(): DeviceSettingsViewModel = owner.getViewModel(
        DeviceSettingsViewModel::class,
        qualifier, parameters
    )
}
