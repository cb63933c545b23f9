/*
 * Offers product registration during device setup and sends each control to the setup view model:
 * toolbar navigation cancels setup, next reports the click, and skip advances past
 * REGISTRATION_PROMPT. Rendering does nothing, so the screen ignores state changes.
 */
package com.mitedex.connect.ui.devicesetup

import android.os.Bundle
import android.view.WindowManager
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationPromptFragment : StateFragment<AppState>(R.layout.register_prompt_fragment) {
    override val viewModel: DeviceSetupViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val nextButton: MaterialButton by bindView(R.id.btn_next)
    private val skipButton: MaterialButton by bindView(R.id.btn_skip)

    override fun render(state: AppState) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("Device Setup Product Registration Prompt")

        toolbar.setNavigationOnClickListener {
            viewModel.cancelSetup()
        }

        nextButton.setOnClickListener {
            viewModel.registrationPromptNextButtonClicked()
        }
        skipButton.setOnClickListener {
            viewModel.navigateToNextStep(SetupStep.REGISTRATION_PROMPT)
        }


        // The flag is on the activity window, so clearing it here lets the display time out on
        // this screen and on later screens until the flag is set again.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
