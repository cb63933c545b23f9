/*
 * Lists scanned Wi-Fi networks, lets the user pick one and enter a password, and turns the view
 * model's pairing status into progress text, dialogs and navigation. Each AppState goes through
 * render, which refills the adapter, toggles pull-to-refresh and the activity indicator, and
 * reacts to success or error. Picking a network goes through selectNetworkForPairing. Open
 * networks connect at once, while encrypted ones open the password dialog. Either way the network
 * and password are recorded, so an Error status can resend them through connectWIFINetwork.
 * countRequest, selectedNetwork and selectedPassword are shared by these paths and reset on a new
 * selection, on success and in onDestroy.
 */
package com.mitedex.connect.ui.networkconnection

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.services.feature.NetworkPairingError
import com.mitedex.connect.domain.services.feature.WifiEncryption
import com.mitedex.connect.domain.services.feature.WifiNetwork
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.networkconnection.NetworkPairingStatus
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel

class NetworkConnectionWirelessFragment : StateFragment<AppState>(R.layout.network_connection_wireless_fragment) {
    /**
     * Starts empty; render replaces its items with the scanned networks on every state.
     */
    private val networkListAdapter = NetworkAdapter(listOf())
    private val networkList: RecyclerView by bindView(R.id.network_list)
    private val activityIndicator: ActivityIndicator by bindView(R.id.activity_indicator)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.network_list_cont)
    private val wpsButton: View by bindView(R.id.wps_button)

    /**
     * The last network and password sent for pairing; render reuses them to retry after an Error
     * status.
     */
    private var selectedNetwork: WifiNetwork? = null
    private var selectedPassword: String = ""

    // Error shown by the error dialog; its dismiss callback is registered only once
    private var lastPairingError: NetworkPairingError? = null
    private var errorDismissRegistered = false

    /**
     * Retries made for the current selection. Trace: errors arriving with counts 0 to 5 each retry
     * and raise it, ending at 6, so the seventh consecutive error shows the dialog. It stays at 6
     * until a new selection, a success or onDestroy resets it, so later errors go straight to the
     * dialog.
     */
    internal var countRequest: Int = 0

    /**
     * The max sets the input's LengthFilter and the min is the trimmed length at which Connect is
     * enabled; WPA passwords run from 8 to 63 characters.
     */
    private val minWPALen = 8
    private val maxWPALen = 63

    /**
     * WEP bounds, 5 to 13 characters, used only when the encryption is WifiEncryption.WEP; every
     * other encrypted type uses the WPA bounds.
     */
    private val minWEPLen = 5
    private val maxWEPLen = 13

    override val viewModel: NetworkConnectionViewModel by viewModel()
    private val onboardingViewModel: DeviceSetupViewModel by viewModel()

    /**
     * Built once and reused for every encrypted network; selectNetworkForPairing refills its
     * fields before each show.
     */
    private val networkPasswordDialog by lazy {
        MaterialDialog(requireContext()).apply {
            customView(R.layout.password_dialog)
            lifecycleOwner(this@NetworkConnectionWirelessFragment)
            title(R.string.wifi_pairing_enter_password_title)
        }
    }

    /**
     * Its message and dismiss callback are filled in by render when an error is reported.
     */
    private val errorDialog by lazy {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@NetworkConnectionWirelessFragment)
            title(R.string.error)
            positiveButton()
        }
    }

    private val successDialog by lazy {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@NetworkConnectionWirelessFragment)
            title(R.string.success)
            message(R.string.wifi_pairing_success)
            // Resets the pairing status on dismissal, then continues setup past
            // NETWORK_CONNECTION, or goes back when the screen is not part of setup.
            onDismiss {
                viewModel.resetNetworkPairingStatus()
                if (args.isInSetup) {
                    onboardingViewModel.navigateToNextStep(SetupStep.NETWORK_CONNECTION)
                } else {
                    viewModel.back()
                }
            }
            positiveButton()
        }
    }

    // Arguments passed by the coordinator, falling back to the defaults when absent or unreadable
    private val args: NetworkConnectionFragmentArgs by lazy {
        val default = NetworkConnectionFragmentArgs()
        try {
            // The default instance's type picks the Bundle getter, and the Serializable check
            // comes first, so an args class that is both is read with getSerializable. A missing
            // key, a wrong type or a thrown exception all yield the defaults.
            when (default as Any) {
                is Serializable -> arguments?.getSerializable("com.milania.Coordinator.Args") as? NetworkConnectionFragmentArgs ?: default
                is Parcelable -> arguments?.getParcelable<Parcelable>("com.milania.Coordinator.Args") as? NetworkConnectionFragmentArgs ?: default
                else -> default
            }
        } catch (ex: Exception) {
            default
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The analytics label and flag depend on whether the screen runs inside device setup.
        viewModel.trackView(if (args.isInSetup) "Device Setup Wifi" else "Device Network Wifi", args.isInSetup)

        toolbar.setNavigationOnClickListener { viewModel.back() }
        networkList.layoutManager = LinearLayoutManager(requireContext())
        networkList.adapter = networkListAdapter

        wpsButton.setOnClickListener { viewModel.setupWpsConnectionButtonClicked(isInSetup = args.isInSetup) }

        // Pulling to refresh asks the view model to present the connection prompt again; the swipe
        // spinner never stays up, since render always sets isRefreshing to false and uses the
        // activity indicator instead.
        refreshLayout.setOnRefreshListener { viewModel.networkConnectionPromptPresented() }
        // Called last, once the list, toolbar and listeners are set up.
        viewModel.networkConnectionWirelessPresented()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pairing status and retry count when the fragment is destroyed.
        viewModel.resetNetworkPairingStatus()
        countRequest = 0
    }

    override fun render(state: AppState) {
        val networkConnection = state.networkConnection
        // Each item's click handler captures its own network and sends it to
        // selectNetworkForPairing.
        networkListAdapter.setItems(networkConnection.scannedNetworks.map { network ->
            NetworkAdapter.Item(network) {
                selectNetworkForPairing(network)
            }
        })

        // Pull-to-refresh is allowed only in Idle, WifiNetworksFound, Error and
        // ConnectedToNetwork; scanning and every other status disable it.
        when(networkConnection.networkPairingStatus) {
            is NetworkPairingStatus.Idle,
            is NetworkPairingStatus.WifiNetworksFound,
            is NetworkPairingStatus.Error,
            is NetworkPairingStatus.ConnectedToNetwork -> {
                refreshLayout.isEnabled = true
                refreshLayout.isRefreshing = false
            }
            is NetworkPairingStatus.ScanningForWifiNetworks -> {
                refreshLayout.isEnabled = false
                refreshLayout.isRefreshing = false
            }
            else -> {
                refreshLayout.isEnabled = false
                refreshLayout.isRefreshing = false
            }
        }

        // The indicator shows text while connecting or scanning and hides in settled states;
        // statuses not listed here leave its visibility as it was.
        when (networkConnection.networkPairingStatus) {
            is NetworkPairingStatus.Idle -> {
                activityIndicator.visibility = View.GONE
            }
            is NetworkPairingStatus.ConnectingForNetworkPairing -> {
                activityIndicator.visibility = View.VISIBLE
                val str = getString(R.string.wifi_pairing_connecting)
                activityIndicator.setText(str)
            }
            is NetworkPairingStatus.NetworkConnectivityLoaded -> {
                activityIndicator.visibility = View.GONE
            }
            is NetworkPairingStatus.ScanningForWifiNetworks -> {
                activityIndicator.visibility = View.VISIBLE
                val str = getString(R.string.wifi_pairing_scanning_for_networks)
                activityIndicator.setText(str)
            }
            is NetworkPairingStatus.WifiNetworksFound -> {
                activityIndicator.visibility = View.GONE
            }
            is NetworkPairingStatus.ConnectingToWiFiNetwork -> {
                activityIndicator.visibility = View.VISIBLE
                val str = getString(R.string.wifi_pairing_connecting)
                activityIndicator.setText(str)
            }
            is NetworkPairingStatus.ConnectedToNetwork -> {
                // Success ends the retry sequence, so the next error starts counting from zero.
                countRequest = 0
                activityIndicator.visibility = View.GONE
                successDialog.show()
            }
            is NetworkPairingStatus.Error -> {
                // Retry the connection a few times before reporting the error
                if (countRequest < 6 && selectedNetwork != null) {
                    countRequest++
                    selectedNetwork?.let {
                        connectWIFINetwork(it, selectedPassword)
                    }
                }
                else {
                    activityIndicator.visibility = View.GONE
                    errorDialog.apply {
                        // Invalid password and device connection failures get their own texts;
                        // every other error gets the generic one.
                        message(when ((networkConnection.networkPairingStatus as NetworkPairingStatus.Error).error) {
                            NetworkPairingError.InvalidNetworkPassword -> R.string.wifi_pairing_error_invalid_password
                            NetworkPairingError.CouldNotConnectToDevice -> R.string.wifi_pairing_error_device_connection
                            else -> R.string.network_connection_error
                        })
                        // Kept in a field because the dismiss callback is registered once and must
                        // see the latest error, not the one present at registration.
                        lastPairingError = (networkConnection.networkPairingStatus as NetworkPairingStatus.Error).error
                        if (!errorDismissRegistered) {
                            errorDismissRegistered = true
                            onDismiss {
                                when (lastPairingError) {
                                    // A validation failure has its own dismissal handling, passed
                                    // the setup flag; any other error just resets the status.
                                    NetworkPairingError.CouldNotValidateNetworkConnection -> viewModel.couldNotValidateNetworkConnectionModalDismissed(args.isInSetup)
                                    else -> viewModel.resetNetworkPairingStatus()
                                }

                            }
                        }
                    }
                    errorDialog.show()
                }
                return
            }
            else -> {}
        }
    }

    /**
     * Open networks connect at once with no password. Encrypted ones open the password dialog,
     * which records the choice only when Connect is tapped, so cancelling keeps the previous
     * selection and count.
     */
    internal fun selectNetworkForPairing(network: WifiNetwork) {
        when (network.encryption) {
            WifiEncryption.None -> {
                countRequest = 0
                selectedNetwork = network
                selectedPassword = ""
                // Sends without a password argument; later retries go through connectWIFINetwork
                // with an empty one.
                viewModel.connectToNetworkForWifiPairing(network)
            }
            else -> {
                networkPasswordDialog.apply {
                    val passwordInput = getCustomView().findViewById<EditText>(R.id.password)
                    // Clears the text left from the previous network, since the dialog is reused.
                    passwordInput.text = Editable.Factory.getInstance().newEditable("")
                    passwordInput.typeface = Typeface.SANS_SERIF
                    val minLength: Int
                    if (network.encryption == WifiEncryption.WEP) {
                        passwordInput.filters = arrayOf(InputFilter.LengthFilter(maxWEPLen))
                        minLength = minWEPLen
                    } else {
                        passwordInput.filters = arrayOf(InputFilter.LengthFilter(maxWPALen))
                        minLength = minWPALen
                    }

                    // Enables Connect only once the trimmed text reaches the minimum: a
                    // 7-character WPA entry keeps it disabled and an 8-character one enables it,
                    // and leading or trailing spaces don't count.
                    passwordInput.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable) {
                            val textValue = passwordInput.text.toString()

                            if (textValue.trim().length < minLength) {
                                getCustomView().findViewById<Button>(R.id.connect).isEnabled = false
                            } else {
                                getCustomView().findViewById<Button>(R.id.connect).isEnabled = true
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    })

                    // Unchecked adds the password variation; the two flags occupy separate bits,
                    // so + combines them like a bitwise or.
                    getCustomView().findViewById<CheckBox>(R.id.show_password).setOnCheckedChangeListener { _, isChecked ->
                        passwordInput.inputType = if (isChecked) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }

                    getCustomView().findViewById<TextView>(R.id.message).text = getString(R.string.wifi_pairing_enter_password, network.ssid)

                    getCustomView().findViewById<Button>(R.id.cancel).setOnClickListener {
                        cancel()
                    }

                    // Disabled at start because the field was just cleared and holds fewer than
                    // minLength characters.
                    getCustomView().findViewById<Button>(R.id.connect).apply {
                        isEnabled = false
                    }

                    getCustomView().findViewById<Button>(R.id.connect).setOnClickListener {
                        // Closes the dialog, then starts a fresh attempt with count 0 and keeps
                        // the trimmed password for retries.
                        cancel()
                        countRequest = 0
                        selectedNetwork = network
                        selectedPassword = passwordInput.text.toString().trim()
                        selectedNetwork?.let {
                            connectWIFINetwork(selectedNetwork!!, selectedPassword)
                        }
                    }
                    show()
                }
            }
        }
    }

    /**
     * Shared by the Connect button and the Error retries, so every attempt sends the same network
     * and password to the view model.
     */
    internal fun connectWIFINetwork(network: WifiNetwork, password: String) {
        viewModel.connectToNetworkForWifiPairing(network, password)
    }
}
