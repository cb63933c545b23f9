/*
 * When invoked, resolves DeviceFirmwareViewModel through Koin from the given ViewModelStoreOwner
 * and passes the optional qualifier and parameters on.
 */
package com.mitedex.connect.ui.deviceupdates

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DeviceFirmwareViewModelLookup(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ViewModel> {

    override fun invoke(): ViewModel {
        // Koin's getViewModel returns the instance held in the owner's ViewModelStore and creates
        // it on the first call.
        return owner.getViewModel(DeviceFirmwareViewModel::class, qualifier, parameters)
    }

}
