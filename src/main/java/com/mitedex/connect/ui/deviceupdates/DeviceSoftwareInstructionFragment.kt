/*
 * Shows a picture of how to update the device software, then lets the user report the update done
 * so the shared DeviceFirmwareViewModel can verify it. Taps become view model calls, and render
 * redraws from state.firmwareView: the image, a verifying indicator that locks both buttons, and a
 * result dialog. Once validation is complete the dialog reports success or failure, and its only
 * button returns to the update view or to the MCU update instructions.
 */
package com.mitedex.connect.ui.deviceupdates

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSoftwareInstructionFragment : StateFragment<AppState>(R.layout.device_update_software_instructions_fragment) {

    override val viewModel by viewModel<DeviceFirmwareViewModel>()

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val instructionImage by bindView<ImageView>(R.id.img_instruction)
    private val updateCompletedButton by bindView<MaterialButton>(R.id.btn_update_completed)
    private val helpVideoButton by bindView<MaterialButton>(R.id.btn_help_video)
    private val activityIndicator by bindView<ActivityIndicator>(R.id.activity_indicator)
    /**
     * Keeps the last result dialog so render can tell whether one is still open.
     */
    private var resultDialog: MaterialDialog? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("Device Software Update Instructions")
        toolbar.setNavigationOnClickListener { viewModel.unconditionalBackNavigation() }
        helpVideoButton.setOnClickListener {
            viewModel.navigateToSoftwareHelpVideo()
        }

        updateCompletedButton.setOnClickListener { viewModel.verifyUpdateSuccessful() }
    }

    override fun render(state: AppState) {
        val firmwareView = state.firmwareView

        instructionImage.apply {
            // With no English image, resource id 0 is set, which leaves the view with no drawable.
            setImageResource(
                    firmwareView.deviceForUpdate?.template?.softwareInstructionImage?.get(Localization.EN)?.image
                            ?: 0
            )
            // The alt text is a string resource id; with none, the description is empty.
            contentDescription =
                    firmwareView.deviceForUpdate?.template?.softwareInstructionImage?.get(Localization.EN)?.altText?.let { getString(it) }
                            ?: ""
        }

        // Both buttons are disabled and the indicator shown while showSoftwareVerifying is true.
        updateCompletedButton.isEnabled = !firmwareView.showSoftwareVerifying
        helpVideoButton.isEnabled = !firmwareView.showSoftwareVerifying
        activityIndicator.visibility = if (firmwareView.showSoftwareVerifying) View.VISIBLE else View.GONE
        activityIndicator.title = getString(R.string.software_update_verifying)

        // The check is true both before any dialog exists and after one is dismissed, so a dialog
        // opens whenever the state reports completion and none is showing.
        if (firmwareView.softwareValidationComplete && resultDialog?.isShowing != true) {
            if (firmwareView.deviceSoftwareIsValid) showValidationSuccessfulModal() else showValidationFailedModal()
        }
    }

    private fun showValidationSuccessfulModal() {
        resultDialog = MaterialDialog(requireContext()).show {
            title(R.string.success)
            cancelable(false)
            message(R.string.software_update_success_message)
            positiveButton {
                viewModel.returnToUpdateView()
            }
        }
    }

    private fun showValidationFailedModal() {
        resultDialog = MaterialDialog(requireContext()).show {
            title(R.string.error)
            cancelable(false)
            message(R.string.software_update_failure_message)
            positiveButton {
                viewModel.returnToMCUUpdateInstructions()
            }
        }
    }
}
