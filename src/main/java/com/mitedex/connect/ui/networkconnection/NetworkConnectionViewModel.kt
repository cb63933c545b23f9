/*
 * Turns user events from the network connection screens into either coordinator navigation or a
 * dispatched NetworkPairingStatus change on the shared AppState relay. Navigation methods only
 * move between routes, carrying isInSetup and, for manual setup, the connection method. The
 * remaining handlers set the next pairing status and leave the work that status implies to
 * whatever observes the state. Decisions read relay.state at call time, namely the current
 * connection status and whether pairing is already connected.
 */
package com.mitedex.connect.ui.networkconnection

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.services.feature.NetworkConnectionMethod
import com.mitedex.connect.domain.services.feature.NetworkPairingInstruction
import com.mitedex.connect.domain.services.feature.WifiNetwork
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.networkconnection.NetworkConnectionActions
import com.mitedex.connect.domain.state.networkconnection.NetworkPairingStatus
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class NetworkConnectionViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String, isInSetup: Boolean = false) {
        // With isInSetup true the event is tagged with the product under setup, otherwise with the
        // current device; isInSetup defaults to false.
        mitedexTelemetry.trackViewEvent(viewName, if (isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice)
    }

    fun back() {
        coordinator.back()
    }

    fun reset() {
        dispatch(NetworkConnectionActions.Reset)
    }

    fun resetNetworkPairingStatus() {
        dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.Idle))
    }

    fun setupWpsConnectionButtonClicked(isInSetup: Boolean) {
        // WPS and wired share the manual route and differ only by the connection method passed.
        coordinator.navigate(Routes.NetworkConnectionManual(isInSetup, NetworkConnectionMethod.WPS))
    }

    fun setupWiredConnectionButtonClicked(isInSetup: Boolean) {
        coordinator.navigate(Routes.NetworkConnectionManual(isInSetup, NetworkConnectionMethod.Wired))
    }

    fun setupWirelessConnectionButtonClicked(isInSetup: Boolean) {
        val connectionStatus = relay.state.networkConnection.connectionStatus
        val instruction: NetworkPairingInstruction
        // The combined check must come first: with both Wi-Fi and wired up, either single check
        // below would otherwise match and pick a narrower instruction. Any existing connection
        // produces an instruction status and no navigation; only with neither connected does the
        // wireless route open.
        if (connectionStatus.hasWifiConnection() && connectionStatus.hasWiredConnection()) {
            instruction = NetworkPairingInstruction.DisconnectAll
            dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.PreNetworkPairingInstruction(instruction)))
        } else if (connectionStatus.hasWifiConnection()) {
            instruction = NetworkPairingInstruction.DisconnectWireless
            dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.PreNetworkPairingInstruction(instruction)))
        } else if (connectionStatus.hasWiredConnection()) {
            instruction = NetworkPairingInstruction.DisconnectWired
            dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.PreNetworkPairingInstruction(instruction)))
        } else {
            coordinator.navigate(Routes.NetworkConnectionWireless(isInSetup))
        }
    }

    fun couldNotValidateNetworkConnectionModalDismissed(isInSetup: Boolean) {
        // Goes back using the device network connection route, keeping the same isInSetup value.
        coordinator.back(Routes.DeviceNetworkConnection(isInSetup))
    }

    fun networkConnectionPromptPresented() {
        dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.ConnectingForNetworkPairing))
    }

    fun networkConnectionWirelessPresented() {
        dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.ScanningForWifiNetworks))
    }

    fun connectionManualNextButtonClicked() {
        dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.ValidatingConnection))
    }

    /**
     * A caller that gives no password sends an empty string; the network and the password travel
     * inside the status.
     */
    fun connectToNetworkForWifiPairing(network: WifiNetwork, password: String = "") {
        dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.ConnectingToWiFiNetwork(network, password)))
    }

    fun attentionDialogDismissed() {
        // Dismissing sets NetworkConnectivityLoaded, while the OK button below sets
        // RetrievingNetworkConnectivity instead.
        dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.NetworkConnectivityLoaded))
    }

    fun attentionDialogOkClicked() {
        dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.RetrievingNetworkConnectivity))
    }

    fun networkConnectionPromptStatusTableRefreshed() {
        // If pairing is already connected, the connect step is skipped and connectivity is
        // retrieved; otherwise pairing restarts at ConnectingForNetworkPairing.
        if (relay.state.networkConnection.isConnectedForNetworkPairing) {
            dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.RetrievingNetworkConnectivity))
        } else {
            dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.ConnectingForNetworkPairing))
        }
    }

    fun networkConnectionPromptRetryButtonClicked() {
        // This makes the same choice as a table refresh: retrieve connectivity when connected for
        // pairing, else connect again.
        if (relay.state.networkConnection.isConnectedForNetworkPairing) {
            dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.RetrievingNetworkConnectivity))
        } else {
            dispatch(NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.ConnectingForNetworkPairing))
        }
    }
}
