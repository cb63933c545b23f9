/*
 * Models network pairing as a closed set of states: idle, connecting, loading connectivity, an
 * instruction step, scanning and found networks, joining Wi-Fi, validating, connected, or an
 * error.
 */
package com.mitedex.connect.domain.state.networkconnection

import com.mitedex.connect.domain.services.feature.NetworkPairingError
import com.mitedex.connect.domain.services.feature.NetworkPairingInstruction
import com.mitedex.connect.domain.services.feature.WifiNetwork

sealed class NetworkPairingStatus {
    object Idle : NetworkPairingStatus()
    object ConnectingForNetworkPairing : NetworkPairingStatus()
    object RetrievingNetworkConnectivity : NetworkPairingStatus()

    object NetworkConnectivityLoaded: NetworkPairingStatus()

    data class PreNetworkPairingInstruction(val instruction: NetworkPairingInstruction) :
        NetworkPairingStatus()

    object ScanningForWifiNetworks : NetworkPairingStatus()
    data class WifiNetworksFound(val networks: List<WifiNetwork>) : NetworkPairingStatus()
    /**
     * Pairs the selected network with the password used to join it; data-class equality compares
     * both, so a new password gives a distinct status.
     */
    data class ConnectingToWiFiNetwork(val network: WifiNetwork, val password: String) :
        NetworkPairingStatus()

    object ValidatingConnection : NetworkPairingStatus()
    object ConnectedToNetwork : NetworkPairingStatus()
    /**
     * Wraps the specific pairing error so that observers of the state can report which failure
     * occurred.
     */
    data class Error(val error: NetworkPairingError) : NetworkPairingStatus()
}
