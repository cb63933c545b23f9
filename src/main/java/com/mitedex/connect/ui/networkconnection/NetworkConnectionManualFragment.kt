/*
 * Guides the user through a manual wired or WPS network connection and reports pairing progress
 * from the shared AppState. onActivityCreated picks the image and title from the args and wires
 * the toolbar and next button to NetworkConnectionViewModel. render then follows
 * networkPairingStatus: it shows a spinner while validating, a success dialog once connected, or
 * an error dialog. Each dialog dismissal, and onDestroy, resets the status, so a finished result
 * is not shown again.
 */
package com.mitedex.connect.ui.networkconnection

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.services.feature.NetworkConnectionMethod
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.networkconnection.NetworkPairingStatus
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import org.koin.androidx.viewmodel.ext.android.viewModel

class NetworkConnectionManualFragment: StateFragment<AppState>(R.layout.network_connection_manual_fragment) {
    /**
     * When no arguments are passed, the defaults apply: not in setup, with the Wired method.
     */
    internal val args: NetworkConnectionManualFragmentArgs by coordinatorArgs(NetworkConnectionManualFragmentArgs())
    override val viewModel by viewModel<NetworkConnectionViewModel>()
    internal val onboardingViewModel by viewModel<DeviceSetupViewModel>()

    private val activityIndicator: ActivityIndicator by bindView(R.id.activity_indicator)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val title: TextView by bindView(R.id.title)
    private val image: ImageView by bindView(R.id.manual_connection_image)
    private val nextButton: View by bindView(R.id.btn_next)

    /**
     * Built once on first use, then reused; render sets its message and dismiss action each time
     * it reaches the Error status.
     */
    private val errorDialog by lazy {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@NetworkConnectionManualFragment)
            title(R.string.error)
            positiveButton()
        }
    }

    private val successDialog by lazy {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@NetworkConnectionManualFragment)
            title(R.string.success)
            message(R.string.wifi_pairing_success)
            // Resetting first returns the status to a non-connected state, so later renders do not
            // show this dialog again.
            onDismiss {
                viewModel.resetNetworkPairingStatus()
                // During setup, the flow moves on past NETWORK_CONNECTION; outside setup, it
                // simply returns to the previous screen.
                if (args.isInSetup) onboardingViewModel.navigateToNextStep(SetupStep.NETWORK_CONNECTION)
                else viewModel.back()
            }
            positiveButton()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The tracked screen name depends only on isInSetup, not on connectionMethod.
        viewModel.trackView(
            if (args.isInSetup) "Device Setup Network Ethernet"
            else "Device Network Ethernet",
            args.isInSetup
        )

        toolbar.setNavigationOnClickListener {
            viewModel.back()
        }

        // WPS and Wifi share the WPS drawable; only Wired has its own image.
        image.setImageResource(when (args.connectionMethod) {
            NetworkConnectionMethod.Wired -> R.drawable.network_connection_wired
            NetworkConnectionMethod.WPS, NetworkConnectionMethod.Wifi -> R.drawable.network_connection_wps
        })

        title.setText(getString(when (args.connectionMethod) {
            NetworkConnectionMethod.Wired -> R.string.network_connection_manual_wired_title
            NetworkConnectionMethod.WPS, NetworkConnectionMethod.Wifi -> R.string.network_connection_manual_wps_title
        }))

        // The click only notifies the view model; progress and results reach this screen through
        // render.
        nextButton.setOnClickListener {
            viewModel.connectionManualNextButtonClicked()
        }
    }

    /**
     * Clears any leftover Connected or Error status, so the next screen that reads it starts
     * clean.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.resetNetworkPairingStatus()
    }

    override fun render(state: AppState) {
        // The status stays until it is reset, so any render before a reset repeats the same
        // branch.
        when (state.networkConnection.networkPairingStatus) {
            is NetworkPairingStatus.Idle -> activityIndicator.visibility = View.GONE
            is NetworkPairingStatus.ValidatingConnection -> {
                activityIndicator.visibility = View.VISIBLE
                activityIndicator.setText(getString(R.string.wifi_pairing_connecting))
            }
            is NetworkPairingStatus.ConnectedToNetwork -> {
                activityIndicator.visibility = View.GONE
                successDialog.show()
            }
            is NetworkPairingStatus.Error -> {
                // This branch leaves the activity indicator's visibility unchanged.
                errorDialog.message(R.string.network_connection_error)
                errorDialog.onDismiss { viewModel.resetNetworkPairingStatus() }
                errorDialog.show()
            }
            else -> {}
        }
    }
}
