/*
 * Shows pairing instructions for the product under setup and passes user actions to
 * DeviceSetupViewModel. onResume wires the toolbar and next button and resets the scan state, and
 * render fills text and image from the shared AppState.
 */
package com.mitedex.connect.ui.devicesetup

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSetupPairingHelpFragment : StateFragment<AppState>(R.layout.device_setup_pairing_help_fragment) {
	override val viewModel: DeviceSetupViewModel by viewModel<DeviceSetupViewModel>()

	private val toolbar: Toolbar by bindView(R.id.toolbar)
	private val instructionImage: ImageView by bindView(R.id.img_instruction)
	private val nextButton: Button by bindView(R.id.btn_next)
	private val txtInstructionTitle: TextView by bindView(R.id.txt_instruction_title)

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		viewModel.trackView("Device Setup Instructions")
	}

	override fun onResume() {
		super.onResume()

		toolbar.setNavigationOnClickListener { viewModel.cancelSetup() }
		// Runs on every resume, so returning here starts from a reset scan state before the next
		// button can start a connection.
		viewModel.resetScanState()

		nextButton.setOnClickListener { viewModel.connectToDeviceFromAddProduct() }
	}

	override fun render(state: AppState) {
		state.setup.apply {
			// Only this one template swaps in the continue label and pairing title; for any other
			// template the text stays as it was.
			if (productUnderSetup?.template == t5ANCTrueWirelessDeviceTemplate) {
				nextButton.text = getString(R.string.str_continue)
				txtInstructionTitle.text = getString(R.string.pair_your_device)
			}
			productUnderSetup?.template?.pairingHelpImage?.get(Localization.EN)?.apply {
				// -1 marks an absent resource id, so the current image or description is left
				// unchanged.
				if (image != -1) instructionImage.setImageResource(image)
				if (altText != -1) instructionImage.contentDescription = instructionImage.context.getString(altText)
			}
		}
	}
}
