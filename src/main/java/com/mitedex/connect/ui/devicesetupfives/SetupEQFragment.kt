/*
 * Shows the setup EQ step, logs a page view once, and on continue sends the user to the next step.
 * One Three Plus devices go to auto power, NashVille Austin devices go to broadcast mode, and any
 * other device falls back to the registration prompt or to help. That fallback depends on whether
 * a product is under setup.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class SetupEQFragment : StateFragment<AppState>(R.layout.setupeq) {

    override val viewModel by viewModel<DeviceSetupFivesViewModel>()
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val continueButton by bindView<MaterialButton>(R.id.btn_continue)
    /**
     * Built once when the fragment is created, with the device-name prefix read at that moment.
     */
    private val TELE_SETUP_EQ = "${CinemaStreamUtil().isNameOfFivesSevensNines()} - Setup EQ"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView(TELE_SETUP_EQ)

        toolbar.setNavigationOnClickListener {
            viewModel.back()
        }

        continueButton.setOnClickListener {
            // Both branches test the device type in the same order, so a device matching both
            // checks goes to auto power; only the fallback differs between the two branches.
            if (AppStateRelay().state.setup.productUnderSetup != null) {
                when {
                    Constants.isCurrentOneThreePlus() -> viewModel.redirectToAutoPower()
                    Constants.isCurrentDeviceNashVilleAustin() -> viewModel.redirectToBroadcastMode()
                    else -> viewModel.registrationPromptClicked()
                }
            } else {
                when {
                    Constants.isCurrentOneThreePlus() -> viewModel.redirectToAutoPower()
                    Constants.isCurrentDeviceNashVilleAustin() -> viewModel.redirectToBroadcastMode()
                    else -> viewModel.helpButtonClicked()
                }
            }
        }
    }

    /**
     * This screen does not react to state updates.
     */
    override fun render(state: AppState) {

    }
}
