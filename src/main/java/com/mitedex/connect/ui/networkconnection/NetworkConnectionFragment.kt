/*
 * Shows the network-connection screen for a device, either inside device setup or from an existing
 * device, and redraws it from the shared AppState each time render is called. onActivityCreated
 * records the view, then wires the pull-to-refresh, the toolbar and the wired and wireless list
 * items to NetworkConnectionViewModel, and finally reports that the prompt is presented. render
 * reads link status, reachability and pairing status, sets the busy indicator and the list-item
 * values, and picks a message and primary button from the wired, Wi-Fi and reachable combination.
 * A device-read error can then override that message, and the attention or error dialogs open from
 * the same status. In setup mode, close and Next go to DeviceSetupViewModel; otherwise they go
 * back through the view model.
 */
package com.mitedex.connect.ui.networkconnection

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.NetworkPairingError
import com.mitedex.connect.domain.services.feature.NetworkPairingInstruction
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.networkconnection.NetworkPairingStatus
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.ListItem
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable

class NetworkConnectionFragment : StateFragment<AppState>(R.layout.network_connection_fragment) {
    // Coordinator arguments, falling back to the defaults when missing or unreadable
    private val args: NetworkConnectionFragmentArgs by lazy {
        val default = NetworkConnectionFragmentArgs()
        try {
            // The type check is made on the default instance, so which Bundle getter runs depends
            // on whether NetworkConnectionFragmentArgs is Serializable or Parcelable, with
            // Serializable tested first; a stored value of another type falls back to the default
            // through as?.
            when (default as Any) {
                is Serializable -> arguments?.getSerializable("com.milania.Coordinator.Args") as? NetworkConnectionFragmentArgs ?: default
                is Parcelable -> arguments?.getParcelable<Parcelable>("com.milania.Coordinator.Args") as? NetworkConnectionFragmentArgs ?: default
                else -> default
            }
        } catch (e: Exception) {
            // Any exception thrown while reading the bundle yields the defaults instead of
            // propagating out of the lazy initializer.
            default
        }
    }

    override val viewModel: NetworkConnectionViewModel by viewModel()
    /**
     * Used only when args.isInSetup is true, to cancel setup from the toolbar or to advance to the
     * next setup step.
     */
    private val onboardingViewModel: DeviceSetupViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val header: TextView by bindView(R.id.header)
    private val contentIcon: ImageView by bindView(R.id.content_icon)
    private val content: TextView by bindView(R.id.content)
    private val primaryButton: MaterialButton by bindView(R.id.btn_primary)
    private val activityIndicator: ActivityIndicator by bindView(R.id.activity_indicator)
    private val wifiButton: ListItem by bindView(R.id.network_connection_button_wifi)
    private val wiredButton: ListItem by bindView(R.id.network_connection_button_wired)
    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.refresh_layout)

    /**
     * Built lazily on first show, so requireContext runs only once the fragment is attached; the
     * same instance is reused, with its message set again before each show.
     */
    private val errorDialog by lazy {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@NetworkConnectionFragment)
            title(R.string.error)
            // Only the user's OK or cancel clears the error; a dismissal at pause keeps it, so the
            // render after resume shows the dialog again.
            positiveButton { viewModel.resetNetworkPairingStatus() }
            onCancel { viewModel.resetNetworkPairingStatus() }
        }
    }

    /**
     * One instance is reused for every instruction; render replaces its message before each show,
     * so the text always matches the current instruction.
     */
    private val attentionDialog by lazy {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@NetworkConnectionFragment)
            title(R.string.network_connection_attention)
            // The negative button and a cancel report the same event to the view model, once; a
            // dismissal at pause reports nothing.
            negativeButton { viewModel.attentionDialogDismissed() }
            onCancel { viewModel.attentionDialogDismissed() }
            positiveButton { viewModel.attentionDialogOkClicked() }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The tracked view name and the isInSetup flag both follow the setup mode, so the same
        // screen is reported separately for the two flows.
        viewModel.trackView(
            viewName = when (args.isInSetup) {
                true -> "Device Setup Network WPS"
                false -> "Device Network WPS"
            },
            isInSetup = args.isInSetup
        )

        refreshLayout.setOnRefreshListener {
            // The swipe spinner is stopped at once; progress is shown instead by activityIndicator
            // when render sees a background pairing status.
            refreshLayout.isRefreshing = false
            viewModel.networkConnectionPromptStatusTableRefreshed()
        }

        // In setup mode the toolbar shows a close icon that cancels the whole setup; otherwise it
        // shows a back icon that only leaves this screen.
        toolbar.setNavigationIcon(when (args.isInSetup) {
            true -> R.drawable.toolbar_close
            false -> R.drawable.toolbar_back
        })
        toolbar.setNavigationOnClickListener {
            when (args.isInSetup) {
                true -> onboardingViewModel.cancelSetup()
                false -> viewModel.back()
            }
        }

        // Both list items pass the setup flag, so the view model can route the wired and wireless
        // setup differently for the two flows.
        wiredButton.setOnClickListener { viewModel.setupWiredConnectionButtonClicked(args.isInSetup) }
        wifiButton.setOnClickListener { viewModel.setupWirelessConnectionButtonClicked(args.isInSetup) }

        // Called after all listeners are attached, as the last step of setup.
        viewModel.networkConnectionPromptPresented()
        // render never touches the header, so hiding it here holds for the fragment's whole life
        // outside setup.
        if (!args.isInSetup) header.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the network-connection state when the fragment is finally destroyed, so a new
        // instance doesn't start from old status.
        if (activity?.isChangingConfigurations != true) viewModel.reset()
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun render(state: AppState) {
        val networkConnectionState = state.networkConnection
        // In setup the name comes from the product under setup; outside setup a missing current
        // device returns early, leaving every view as the last render set it.
        val deviceName = if (args.isInSetup) {
            state.setup.productUnderSetup?.template?.name
        } else {
            state.devices.currentDevice?.template?.name ?: return
        }

        // Falls back to an empty string without a Wi-Fi link, so the SSID slots in the under-label
        // and messages stay blank.
        val wifiSSID = networkConnectionState.connectionStatus.getWifiConnection()?.ssid ?: ""
        val pairingStatus = networkConnectionState.networkPairingStatus

        when {
            // While busy, the button, icon and text are hidden and both list items are disabled;
            // the later blocks still set their text and icon, so the content is ready when the
            // busy state ends.
            pairingStatus.isWorkingInBackground -> {
                activityIndicator.visibility = View.VISIBLE
                activityIndicator.setText(getString(R.string.network_connection_checking_network_status))
                primaryButton.visibility = View.GONE
                primaryButton.isEnabled = false
                contentIcon.visibility = View.GONE
                content.visibility = View.GONE
                setConnectionButtonsEnabled(false)
            }
            else -> {
                activityIndicator.visibility = View.GONE
                primaryButton.isEnabled = true
                primaryButton.visibility = View.VISIBLE
                contentIcon.visibility = View.VISIBLE
                content.visibility = View.VISIBLE
                // The list items are tappable only when the state is connected for network
                // pairing, even when nothing is loading.
                setConnectionButtonsEnabled(networkConnectionState.isConnectedForNetworkPairing)
            }
        }

        // Link values appear only when no data is loading and the pairing connection exists.
        // ValidatingConnection is not loading, so the values still show during validation;
        // otherwise both items are blanked and their icons dimmed to 0.2.
        if (!pairingStatus.isLoadingData && networkConnectionState.isConnectedForNetworkPairing) {
            when (networkConnectionState.connectionStatus) {
                is NetworkConnectionStatus.Disconnected -> {
                    wifiButton.setValue(getString(R.string.network_connection_status_disconnected))
                    wifiButton.setUnderLabelValue("")
                    wifiButton.setPrimaryIconAlpha(.2f)
                    wiredButton.setValue(getString(R.string.network_connection_status_disconnected))
                    wiredButton.setPrimaryIconAlpha(.2f)
                }
                else -> {
                    wifiButton.setValue(
                        value = when (networkConnectionState.connectionStatus.hasWifiConnection()) {
                            true -> getString(R.string.network_connection_status_connected)
                            false -> getString(R.string.network_connection_status_disconnected)
                        }
                    )
                    wifiButton.setUnderLabelValue(value = when (networkConnectionState.connectionStatus.hasWifiConnection()) {
                        true -> wifiSSID
                        false -> ""
                    })
                    wifiButton.setPrimaryIconAlpha(
                        alpha = when (networkConnectionState.connectionStatus.hasWifiConnection()) {
                            true -> 1f
                            false -> .2f
                        }
                    )
                    wiredButton.setValue(
                        value = when (networkConnectionState.connectionStatus.hasWiredConnection()) {
                            true -> getString(R.string.network_connection_status_connected)
                            false -> getString(R.string.network_connection_status_disconnected)
                        }
                    )
                    wiredButton.setPrimaryIconAlpha(
                        alpha = when (networkConnectionState.connectionStatus.hasWiredConnection()) {
                            true -> 1f
                            false -> .2f
                        }
                    )
                }
            }
        } else {
            wifiButton.setValue("")
            wifiButton.setUnderLabelValue("")
            wifiButton.setPrimaryIconAlpha(.2f)
            wiredButton.setValue("")
            wiredButton.setPrimaryIconAlpha(.2f)
        }

        when {
            // The seven branches cover every wired/Wi-Fi pair, splitting on reachability whenever
            // at least one link exists, so exactly one matches; with no link at all, reachability
            // is ignored and the button is hidden.
            !networkConnectionState.connectionStatus.hasWiredConnection() && !networkConnectionState.connectionStatus.hasWifiConnection() -> {
                contentIcon.setImageResource(R.drawable.ic_error_outline_24px)
                content.text = getString(R.string.network_connection_content_no_connection, deviceName)
                primaryButton.visibility = View.GONE
            }
            // Retry branches leave the button's visibility as the busy block set it: hidden while
            // working, visible otherwise.
            networkConnectionState.connectionStatus.hasWiredConnection() && !networkConnectionState.connectionStatus.hasWifiConnection() && !networkConnectionState.isDeviceReachableOnNetwork -> {
                contentIcon.setImageResource(R.drawable.ic_error_outline_24px)
                // The device name fills two placeholders in this message, just as the SSID fills
                // two in the wireless messages below.
                content.text = getString(R.string.network_connection_content_wired_connection_not_reachable, deviceName, deviceName)
                primaryButton.text = getString(R.string.network_connection_retry)
                // The listener is replaced on every render, so the button always runs the action
                // of the branch chosen last.
                primaryButton.setOnClickListener { viewModel.networkConnectionPromptRetryButtonClicked() }
            }
            networkConnectionState.connectionStatus.hasWiredConnection() && !networkConnectionState.connectionStatus.hasWifiConnection() && networkConnectionState.isDeviceReachableOnNetwork -> {
                contentIcon.setImageResource(R.drawable.ic_check_circle)
                content.text = getString(R.string.network_connection_content_wired_connection, deviceName)
                primaryButton.text = getString(R.string.network_connection_next)
                // In the reachable cases Next is shown only in setup; outside setup the button is
                // hidden and the toolbar back icon is the way out.
                primaryButton.visibility = when (args.isInSetup) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                primaryButton.setOnClickListener { nextButtonClicked() }
            }
            !networkConnectionState.connectionStatus.hasWiredConnection() && networkConnectionState.connectionStatus.hasWifiConnection() && !networkConnectionState.isDeviceReachableOnNetwork -> {
                contentIcon.setImageResource(R.drawable.ic_error_outline_24px)
                content.text = getString(R.string.network_connection_content_wireless_connection_not_reachable, deviceName, wifiSSID, wifiSSID)
                primaryButton.text = getString(R.string.network_connection_retry)
                primaryButton.setOnClickListener { viewModel.networkConnectionPromptRetryButtonClicked() }
            }
            !networkConnectionState.connectionStatus.hasWiredConnection() && networkConnectionState.connectionStatus.hasWifiConnection() && networkConnectionState.isDeviceReachableOnNetwork -> {
                contentIcon.setImageResource(R.drawable.ic_check_circle)
                content.text = getString(R.string.network_connection_content_wireless_connection, deviceName)
                primaryButton.text = getString(R.string.network_connection_next)
                primaryButton.visibility = when (args.isInSetup) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                primaryButton.setOnClickListener { nextButtonClicked() }
            }
            networkConnectionState.connectionStatus.hasWiredConnection() && networkConnectionState.connectionStatus.hasWifiConnection() && !networkConnectionState.isDeviceReachableOnNetwork -> {
                contentIcon.setImageResource(R.drawable.ic_error_outline_24px)
                content.text = getString(R.string.network_connection_content_both_connected_not_reachable, deviceName, wifiSSID, wifiSSID)
                primaryButton.text = getString(R.string.network_connection_retry)
                primaryButton.setOnClickListener { viewModel.networkConnectionPromptRetryButtonClicked() }
            }
            networkConnectionState.connectionStatus.hasWiredConnection() && networkConnectionState.connectionStatus.hasWifiConnection() && networkConnectionState.isDeviceReachableOnNetwork -> {
                contentIcon.setImageResource(R.drawable.ic_check_circle)
                content.text = getString(R.string.network_connection_content_both_connected, deviceName)
                primaryButton.text = getString(R.string.network_connection_next)
                primaryButton.visibility = when (args.isInSetup) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                primaryButton.setOnClickListener { nextButtonClicked() }
            }
        }

        // Runs after the combination block, so CouldNotConnectToDevice overrides its icon, text
        // and button, and forces a visible Retry; any other error leaves the combination message
        // in place.
        if (pairingStatus is NetworkPairingStatus.Error) {
            when (pairingStatus.error) {
                NetworkPairingError.CouldNotConnectToDevice -> {
                    contentIcon.setImageResource(R.drawable.ic_error_outline_24px)
                    content.text = getString(R.string.network_connection_content_unable_to_read_status, deviceName)
                    primaryButton.visibility = View.VISIBLE
                    primaryButton.text = getString(R.string.network_connection_retry)
                    primaryButton.setOnClickListener { viewModel.networkConnectionPromptRetryButtonClicked() }
                }
                else -> {}
            }
        }

        // The dialogs follow the pairing status. An instruction opens the attention dialog, and
        // CouldNotValidateNetworkConnection opens the error dialog; the dialog callbacks or
        // nextButtonClicked later reset that status through the view model.
        when (pairingStatus) {
            is NetworkPairingStatus.PreNetworkPairingInstruction -> {
                attentionDialog.message(
                    text = when (pairingStatus.instruction) {
                        // Only the wired instruction's message takes no device name; the wireless
                        // and all-links messages each format it in.
                        NetworkPairingInstruction.DisconnectWired -> {
                            getString(R.string.network_connection_alert_disconnect_wired)
                        }
                        NetworkPairingInstruction.DisconnectWireless -> {
                            getString(R.string.network_connection_alert_disconnect_wireless, deviceName)
                        }
                        NetworkPairingInstruction.DisconnectAll -> {
                            getString(R.string.network_connection_alert_disconnect_all, deviceName)
                        }
                    }
                )
                attentionDialog.show()
            }
            is NetworkPairingStatus.Error -> {
                when (pairingStatus.error) {
                    NetworkPairingError.CouldNotValidateNetworkConnection -> {
                        errorDialog.message(R.string.network_connection_error)
                        errorDialog.show()
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Clears the pairing status first, so no old error or instruction carries over to the next
     * screen. In setup it then advances past the NETWORK_CONNECTION step; otherwise it goes back.
     */
    private fun nextButtonClicked() {
        viewModel.resetNetworkPairingStatus()

        when (args.isInSetup) {
            true -> onboardingViewModel.navigateToNextStep(SetupStep.NETWORK_CONNECTION)
            false -> viewModel.back()
        }
    }

    /**
     * True for ConnectingForNetworkPairing, RetrievingNetworkConnectivity or ValidatingConnection;
     * the receiver is nullable, so a null status counts as not working.
     */
    private val NetworkPairingStatus?.isWorkingInBackground: Boolean get() = isLoadingData || this is NetworkPairingStatus.ValidatingConnection

    /**
     * A subset of isWorkingInBackground that leaves out ValidatingConnection, which is why the
     * link values stay visible during validation while the list items are disabled.
     */
    private val NetworkPairingStatus?.isLoadingData: Boolean get() = this is NetworkPairingStatus.ConnectingForNetworkPairing || this is NetworkPairingStatus.RetrievingNetworkConnectivity

    /**
     * Each item's disclosure indicator is set from the same flag as its enabled state, so both
     * list items always change together.
     */
    private fun setConnectionButtonsEnabled(isEnabled: Boolean) {
        wiredButton.isEnabled = isEnabled
        wifiButton.isEnabled = isEnabled
        wifiButton.setDisclosureIndicator(isEnabled)
        wiredButton.setDisclosureIndicator(isEnabled)
    }
}
