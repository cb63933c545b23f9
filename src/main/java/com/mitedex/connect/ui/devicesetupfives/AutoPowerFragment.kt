/*
 * Presents the auto power switch during setup. render copies the stored auto power value into the
 * switch, and a toggle by the user is turned into bytes and sent through the view model. On each
 * resume the screen connects if no device is reported connected, then requests the current value,
 * which arrives later through render. The header, sub-headers, illustration and continue
 * destination all change with the device checks in Constants.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForAutoPower
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class AutoPowerFragment : StateFragment<AppState>(R.layout.autopower) {
    override val viewModel: DeviceSetupFivesViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val header: TextView by bindView(R.id.header)
    private val continueButton: MaterialButton by bindView(R.id.btn_continue)
    private val autoPowerSwitch: SwitchMaterial by bindView(R.id.switch_auto_power)

    /**
     * Built once when the fragment is created: the name from CinemaStreamUtil plus a fixed suffix,
     * used as the tracked view name.
     */
    private val TELE_AUTO_POWER: String =
          CinemaStreamUtil().isNameOfFivesSevensNines() + " - Auto Power"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_AUTO_POWER)

        toolbar.setNavigationOnClickListener {
            viewModel.back()
        }

        continueButton.setOnClickListener {
            // The keep-screen-on flag is cleared before leaving, so later screens can let the
            // display sleep.
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val state = AppStateRelay().state
            // The device check decides first. If the combined check passes, broadcast mode opens
            // whether or not a product is under setup. Otherwise a product under setup leads to
            // the registration prompt, and no product leads to help.
            if (state.setup.productUnderSetup != null) {
                if(Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    viewModel.redirectToBroadcastMode()
                }
                else {
                    viewModel.registrationPromptClicked()
                }
            } else {
                if(Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    viewModel.redirectToBroadcastMode()
                }
                else {
                    viewModel.helpButtonClicked()
                }
            }
        }

        autoPowerSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            try {
                // render sets isChecked from state, which fires this listener when the value
                // changes; isPressed limits writes to real user taps, so state updates are not
                // echoed back to the device.
                if (compoundButton.isPressed) {
                    viewModel.setAutoPower(getBytesForAutoPower(isChecked))
                }
            } catch (e: Exception) {
                // A failure is only printed, and the switch keeps the position the user chose.
                e.printStackTrace()
            }
        }
        try {
            // Devices that pass the combined check use the name from CinemaStreamUtil and the
            // one-three strings, hide the second sub-header and replace the first one; other
            // devices use the hardware-version name and the default header.
            val deviceName = if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {CinemaStreamUtil().isNameOfFivesSevensNines()} else {CinemaStreamUtil().displayProductNameUsingHardwareVersion()}
            try {
                var header = getString(R.string.txt1_auto_power, deviceName)
                if(Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    requireView().findViewById<TextView>(R.id.sub_header2).visibility = View.GONE
                    header = getString(R.string.txt1_auto_power_one_three, deviceName)
                    requireView().findViewById<TextView>(R.id.sub_header).text = getString(R.string.txt2_auto_power_one_three)
                }
                this.header.text = header
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The first matching check picks the illustration; a device matching none keeps the
            // image set in the layout.
            if (Constants.isCurrentDeviceTheOnePlus()) {
                requireView().findViewById<ImageView>(R.id.iv_auto_power).setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.auto_power_one)
                )
            } else if (Constants.isCurrentDeviceTheThreePlus()) {
                requireView().findViewById<ImageView>(R.id.iv_auto_power).setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.auto_power_three)
                )
            } else if (Constants.isCurrentDeviceNashVilleAustin() == true) {
                requireView().findViewById<ImageView>(R.id.iv_auto_power).setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.nashville_auto_power)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun render(state: AppState) {
        val interactionsState = state.deviceBleInteractionsState
        autoPowerSwitch.isChecked = interactionsState.autoPower
    }

    override fun onResume() {
        super.onResume()
        // A connection is requested only when none is reported, but the auto power read is
        // requested on every resume.
        if (!CinemaStreamUtil().isCurrentDeviceConnected()) {
            viewModel.connectToDevice()
        }
        viewModel.getAutoPower()
    }
}
