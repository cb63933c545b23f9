/*
 * Resolves DeviceFirmwareViewModel through Koin on each invocation, scoped to the given store
 * owner's ViewModelStore. It passes along the optional qualifier and parameters.
 */
package com.mitedex.connect.ui.deviceupdates

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class FirmwareViewModelFactory(
  private val thisViewModel: ViewModelStoreOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : Function0<ViewModel> {
  override operator fun invoke(): ViewModel = thisViewModel.getViewModel(DeviceFirmwareViewModel::class, qualifier, parameters)
}
