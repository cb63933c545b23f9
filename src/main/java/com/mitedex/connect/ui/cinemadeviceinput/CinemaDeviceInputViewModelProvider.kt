/*
 * Acts as a no-argument function that returns the CinemaDeviceInputViewModel each time it is
 * invoked.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CinemaDeviceInputViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // Koin looks up or creates the view model in the owner's ViewModelStore and passes the
        // optional qualifier and parameters through.
        return owner.getViewModel(CinemaDeviceInputViewModel::class, qualifier, parameters)
    }
}
