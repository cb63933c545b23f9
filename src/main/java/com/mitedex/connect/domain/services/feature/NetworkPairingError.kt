/*
 * Names the failures that a network pairing flow can report.
 */
package com.mitedex.connect.domain.services.feature

enum class NetworkPairingError {
    CouldNotConnectToDevice,
    CouldNotConnectToNetwork,
    CouldNotScanForNetworks,
    InvalidNetworkPassword,
    CouldNotValidateNetworkConnection,
}
