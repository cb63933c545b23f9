/*
 * Wraps a Koin view-model lookup as a function, so each call resolves DeviceFirmwareViewModel from
 * the owner's ViewModelStore with the stored qualifier and parameters.
 */
package com.mitedex.connect.ui.deviceupdates

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class DeviceFirmwareViewModelProvider(
  private val owner: ViewModelStoreOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?,
) : () -> DeviceFirmwareViewModel {

  override fun invoke(): DeviceFirmwareViewModel {
    // Calls on the same owner get back the instance already held in its store.
    return owner.getViewModel(
      clazz = DeviceFirmwareViewModel::class,
      qualifier = qualifier,
      parameters = parameters,
    )
  }
}
