/*
 * Shows an intro screen with a toolbar and a try-now button. Toolbar navigation goes up through
 * this screen's own view model. The button hands off to the device setup view model to advance
 * from the Dirac intro step.
 */
package com.mitedex.connect.ui.diracintro

import android.os.Bundle
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DiracIntroFragment : StateFragment<AppState>(R.layout.dirac_intro_fragment) {
    override val viewModel: DiracIntroViewModel by viewModel()

    private val setupViewModel: DeviceSetupViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)

    private val btnTryNow: MaterialButton by bindView(R.id.btn_try_now)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar.setNavigationOnClickListener { viewModel.back() }
        // The step passed is the one being left, so the setup view model receives DIRAC_INTRO
        // here.
        btnTryNow.setOnClickListener { setupViewModel.navigateToNextStep(SetupStep.DIRAC_INTRO) }
    }

    /**
     * Nothing on this screen depends on app state, so render is left empty.
     */
    override fun render(state: AppState) { }
}
