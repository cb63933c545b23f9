/*
 * When invoked, resolves the devicesetup package's DeviceSetupViewModel through Koin from the
 * given ViewModelStoreOwner and passes the optional qualifier and parameters on.
 */
package com.mitedex.connect.ui.deviceupdates

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import kotlin.jvm.functions.Function0
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DeviceSetupViewModelLookup(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ViewModel> {

    override fun invoke(): ViewModel {
        // The owner decides the scope, so two lookups on the same owner share one instance.
        return owner.getViewModel(DeviceSetupViewModel::class, qualifier, parameters)
    }

}
