/*
 * Collects an email address for a device software update request, or lets the user skip to the MCU
 * instructions. Input goes to the shared DeviceFirmwareViewModel as calls and actions, and each
 * new AppState comes back through render, which redraws the screen from its firmwareView. While an
 * email is being sent, every control is locked; once the request status is Ok, a dialog confirms
 * it and leads on to the MCU instructions.
 */
package com.mitedex.connect.ui.deviceupdates

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSoftwareFragment : StateFragment<AppState>(R.layout.device_software_update_fragment) {

    override val viewModel by viewModel<DeviceFirmwareViewModel>()

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val sendingProgress by bindView<ProgressBar>(R.id.progress_sending)

    private val deviceInstruction by bindView<TextView>(R.id.txt_device_instructions)

    private val emailInputLayout by bindView<TextInputLayout>(R.id.input_email_address)
    private val emailEditText by bindView<TextInputEditText>(R.id.edit_text_email_address)
    private val skipButton by bindView<MaterialButton>(R.id.btn_continue)

    private val sendEmailButton by bindView<MaterialButton>(R.id.btn_send_email)

    /**
     * Guards the sent dialog for the life of this fragment instance only; it is not written to the
     * saved state, so it starts false again on a new instance.
     */
    private var requestSentDialogShown = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("Device Software Update Email")
        viewModel.fetchRegistrationInformation()

        // User actions
        toolbar.setNavigationOnClickListener { viewModel.unconditionalBackNavigation() }
        // Every edit becomes an action carrying the whole text, with a null Editable sent as an
        // empty string; render then finds equal values and leaves the field alone.
        emailEditText.doAfterTextChanged {
            viewModel.dispatch(DeviceFirmwareActions.RegistrationEmailChanged(it?.toString() ?: ""))
        }
        sendEmailButton.setOnClickListener {
            viewModel.sendSoftwareUpdateRequest()
        }

        skipButton.setOnClickListener {
            viewModel.navigateToMcuInstructions()
        }
    }

    override fun render(state: AppState) {
        val firmwareView = state.firmwareView
        // Shows the English offline instruction of the device template, and clears the text when
        // any link in that chain is null.
        deviceInstruction.text =  firmwareView.deviceForUpdate?.template?.mcuOfflineInstruction?.get(Localization.EN)
        // The field takes the state value only when it differs, so typing is not overwritten.
        if (emailEditText.text?.toString() != firmwareView.emailAddressForSoftwareUpdate) {
            emailEditText.setText(firmwareView.emailAddressForSoftwareUpdate)
        }
        // The send button, input, skip button and progress bar all follow the one sending flag, so
        // while it is true the user can neither resend, edit the address nor skip.
        sendEmailButton.isEnabled =  !firmwareView.sendingSoftwareUpdateEmail
        sendingProgress.visibility = if (firmwareView.sendingSoftwareUpdateEmail) View.VISIBLE else View.GONE
        emailInputLayout.isEnabled =  !firmwareView.sendingSoftwareUpdateEmail
        skipButton.isEnabled =  !firmwareView.sendingSoftwareUpdateEmail
        // Checked on every render, but the dialog is shown only once. The dialog cannot be
        // cancelled, so its button is the only way on.
        if (firmwareView.softwareUpdateRequestStatus is Outcome.Ok && !requestSentDialogShown) {
            requestSentDialogShown = true
            showSoftwareUpdateRequestSentSuccessfully(firmwareView.emailAddressForSoftwareUpdate)
        }
    }

    private fun showSoftwareUpdateRequestSentSuccessfully(email: String?) {
        MaterialDialog(requireContext()).show {
            title(R.string.email_sent)
            cancelable(false)
            // The address held in state, not the field's current text, is placed into the message.
            message(text = getString(R.string.email_sent_instructions, email))
            positiveButton {
                // Leads to the same navigation call as the skip button.
                viewModel.navigateToMcuInstructions()
            }
        }
    }
}
