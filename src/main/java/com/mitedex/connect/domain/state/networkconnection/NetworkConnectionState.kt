/*
 * Holds one immutable snapshot of network connection and pairing progress; the defaults describe
 * an idle, disconnected start with an empty list of scanned networks.
 */
package com.mitedex.connect.domain.state.networkconnection

import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.WifiNetwork

data class NetworkConnectionState(
    val isConnectedForNetworkPairing: Boolean = false,
    val networkPairingStatus: NetworkPairingStatus = NetworkPairingStatus.Idle,
    val connectionStatus: NetworkConnectionStatus = NetworkConnectionStatus.Disconnected,
    val isDeviceReachableOnNetwork: Boolean = false,
    val scannedNetworks: List<WifiNetwork> = listOf(),
)
