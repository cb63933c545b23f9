/*
 * Supplies a CinemaVirtualRemoteViewModel on each invoke through Koin's getViewModel for the given
 * owner, passing the optional qualifier and parameters, wherever a Function0 provider is expected.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class CinemaVirtualRemoteViewModelLambda(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : Function0<CinemaVirtualRemoteViewModel> {

    override fun invoke(): CinemaVirtualRemoteViewModel = owner.getViewModel(qualifier, parameters)
}
