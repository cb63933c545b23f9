/*
 * Shows the Bluetooth check step of device setup, with an instruction image and its description
 * taken from the pairing help of the product under setup. When the fragment's activity is created,
 * it logs a tracked view, wires the back arrow and the continue button to the shared
 * DeviceSetupFivesViewModel, and may start a paired check for the product's address. Each time
 * state arrives, render swaps in the image and description.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
import android.widget.ImageView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class BluetoothCheckFragment : StateFragment<AppState>(R.layout.bluetoothcheck) {
    override val viewModel: DeviceSetupFivesViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val instructionImage: ImageView by bindView(R.id.img_instruction)
    private val continueButton: MaterialButton by bindView(R.id.btn_continue)
    /**
     * Built once when the fragment is constructed: the value of
     * CinemaStreamUtil().isNameOfFivesSevensNines() followed by " - Bluetooth Check".
     */
    private val TELE_BLE_CHECK = "${CinemaStreamUtil().isNameOfFivesSevensNines()} - Bluetooth Check"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_BLE_CHECK)
        toolbar.setNavigationOnClickListener {
            viewModel.back()
        }

        continueButton.setOnClickListener {
            viewModel.bluetoothCheckContinueButtonClicked(requireActivity())
        }
        // The paired check runs only when this Constants test returns false, and it runs on the IO
        // dispatcher so the state read and the call stay off the main thread.
        if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            CoroutineScope(Dispatchers.IO).launch {
                // State comes from a new AppStateRelay at this moment, not from the state passed
                // to render.
                val appState = AppStateRelay().getState()
                val mac = appState.setup.productUnderSetup?.address.toString()
                Constants.isBLEDevicePaired(mac, true)
            }
        }
    }

    override fun render(state: AppState) {
        // Only the EN entry is read, whatever the device locale; a null anywhere in the chain
        // skips the whole block.
        state.setup.productUnderSetup?.template?.pairingHelpImage?.get(Localization.EN)?.let {
            // -1 means no resource; for example, image -1 with a valid altText sets only the
            // content description and keeps the layout's drawable.
            if (it.image != -1) {
                instructionImage.setImageResource(it.image)
            }
            if (it.altText != -1) {
                instructionImage.contentDescription = instructionImage.context.getString(it.altText)
            }
        }
    }
}
