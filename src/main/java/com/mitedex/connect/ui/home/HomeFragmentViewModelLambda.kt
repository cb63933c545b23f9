/*
 * Zero-argument provider that gets HomeViewModel through Koin from the given ViewModelStoreOwner,
 * so calls for the same owner return the instance its store holds.
 */
package com.mitedex.connect.ui.home

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class HomeFragmentViewModelLambda(private val owner: ViewModelStoreOwner,
                                  private val qualifier: Qualifier?,
                                  private val parameters: (() -> DefinitionParameters)?) :
    Function0<HomeViewModel> {
    override fun invoke(): HomeViewModel = owner.getViewModel(qualifier, parameters)
}
