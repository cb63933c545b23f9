/*
 * Shows the setup intro screen with three controls. The toolbar goes back through
 * RenteniaIntroViewModel, while both buttons hand the flow to DeviceSetupViewModel. Each button
 * names a different completed step, so each leads somewhere different. Listeners are attached in
 * onActivityCreated, and render leaves the views untouched.
 */
package com.mitedex.connect.ui.bragiintro

import android.os.Bundle
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlin.LazyThreadSafetyMode.NONE
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RenteniaIntroFragment : StateFragment<AppState>(R.layout.rentenia_intro_fragment) {
    override val viewModel: RenteniaIntroViewModel by lazy(NONE) { getViewModel() }
    /**
     * A second view model, separate from viewModel, that owns movement between setup steps.
     */
    private val setupViewModel: DeviceSetupViewModel by lazy(NONE) { getViewModel() }

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val btnTryNow: MaterialButton by bindView(R.id.btn_try_now)
    private val txtSkip: TextView by bindView(R.id.txt_skip)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar.setNavigationOnClickListener {
            viewModel.back()
        }
        btnTryNow.setOnClickListener {
            // Reports RENTENIA_INTRO as the step just finished, so setup moves to whatever follows
            // the intro.
            setupViewModel.navigateToNextStep(SetupStep.RENTENIA_INTRO)
        }
        // Skip advances from RENTENIA_PROMPT, not RENTENIA_INTRO, so the setup flow continues from a
        // different step than Try Now.
        txtSkip.setOnClickListener {
            setupViewModel.navigateToNextStep(SetupStep.RENTENIA_PROMPT)
        }
    }

    /**
     * Nothing on this screen reflects AppState, so render is left empty.
     */
    override fun render(state: AppState) {

    }
}
