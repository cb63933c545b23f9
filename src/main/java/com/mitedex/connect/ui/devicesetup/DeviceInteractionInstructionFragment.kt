/*
 * Shows the interaction instruction step of device setup and passes each user action to
 * DeviceSetupViewModel. Next reports INTERACTIONS_INSTRUCTIONS and Skip reports INTERACTION_PROMPT
 * through navigateToNextStep, so the step named decides where setup goes next. render has an empty
 * body, so AppState updates leave this screen unchanged.
 */
package com.mitedex.connect.ui.devicesetup

import android.os.Bundle
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceInteractionInstructionFragment : StateFragment<AppState>(R.layout.device_setup_interaction_instruction_fragment) {
    override val viewModel: DeviceSetupViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val nextButton: MaterialButton by bindView(R.id.btn_next)
    private val skipButton: MaterialButton by bindView(R.id.btn_skip)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is logged on every onActivityCreated, so a recreated view tracks this screen again.
        viewModel.trackView("Device Setup Interactions Prompt")

        toolbar.setNavigationOnClickListener {
            viewModel.back()
        }

        nextButton.setOnClickListener {
            viewModel.navigateToNextStep(SetupStep.INTERACTIONS_INSTRUCTIONS)
        }

        skipButton.setOnClickListener {
            viewModel.navigateToNextStep(SetupStep.INTERACTION_PROMPT)
        }
    }

    override fun render(state: AppState) {
    }
}
