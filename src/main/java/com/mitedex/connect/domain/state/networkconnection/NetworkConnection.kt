/*
 * Keeps the network pairing state and drives the pairing flow through side effects. Each
 * NetworkPairingStatusChanged action is first applied by networkConnectionReducer and then turned
 * into an effect by networkConnectionEffectsReducer. That effect ends by dispatching the next
 * status, so the flow steps itself forward: ConnectingForNetworkPairing, then
 * RetrievingNetworkConnectivity, then NetworkConnectivityLoaded. Scanning leads to
 * WifiNetworksFound, and ConnectingToWiFiNetwork leads to ValidatingConnection and then
 * ConnectedToNetwork. A failed step dispatches an Error status instead. The validation run is
 * registered under one shared key, so the Idle status, a reset or a new validation can abort it.
 */
package com.mitedex.connect.domain.state.networkconnection

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.NetworkConnectionFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.NetworkPairingError
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.parallelEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.utils.Outcome

/**
 * Key under which validateNetworkConnection registers its run effect. abortEffect uses the same
 * key to cancel a validation that is still retrying.
 */
const val NETWORK_VALIDATION_STREAM = "NetworkConnection::validateNetworkConnection::stream"

/**
 * Pure state reducer. Changing the current device restores every field to its default. A reset
 * restores only the pairing fields and keeps the reachability and connection status already known.
 */
fun networkConnectionReducer(action: OSAction, state: NetworkConnectionState) = when (action) {
    is DeviceActions.UserInitiatedCurrentDeviceChanged -> NetworkConnectionState()
    is NetworkConnectionActions.Reset, DeviceSetupActions.Reset -> NetworkConnectionState(
        isDeviceReachableOnNetwork = state.isDeviceReachableOnNetwork,
        connectionStatus = state.connectionStatus,
    )
    is NetworkConnectionActions.ConnectionStatusChanged -> state.copy(
        isDeviceReachableOnNetwork = action.isDeviceReachableOnNetwork,
        connectionStatus = action.status,
    )
    is NetworkConnectionActions.NetworkPairingStatusChanged -> state.copy(
        isConnectedForNetworkPairing = when (action.status) {
            is NetworkPairingStatus.RetrievingNetworkConnectivity -> true
            is NetworkPairingStatus.Error -> when (action.status.error) {
                // Only a failed device connection clears the pairing flag; other errors leave it
                // as it was. For example, an Error(CouldNotScanForNetworks) that arrives after
                // RetrievingNetworkConnectivity keeps the flag true.
                NetworkPairingError.CouldNotConnectToDevice -> false
                else -> state.isConnectedForNetworkPairing
            }
            else -> state.isConnectedForNetworkPairing
        },
        networkPairingStatus = action.status,
        scannedNetworks = if (action.status is NetworkPairingStatus.WifiNetworksFound) action.status.networks else state.scannedNetworks,
    )
    else -> state
}

/**
 * Effect reducer. It reads the whole AppState to find the product and its peripheral service. It
 * returns EOE for other actions, for missing products and for services that lack the network
 * feature.
 */
fun networkConnectionEffectsReducer(action: OSAction, state: AppState) = when (action) {
    is NetworkConnectionActions.Reset, DeviceSetupActions.Reset -> {
        // When no product exists, or its service lacks the network feature, the helper returns
        // EOE, so a reset triggers no disconnect.
        state.withNetworkPeripheralService { _, peripheralService -> handleReset(peripheralService) }
    }
    is NetworkConnectionActions.NetworkPairingStatusChanged -> {
        // Takes the base service type and checks for the network feature itself, so unsupported
        // services skip every status.
        state.withPeripheralService { device, peripheralService ->
            if (peripheralService !is NetworkConnectionFeatureService) return@withPeripheralService EOE

            // Statuses without a branch, such as WifiNetworksFound, Error,
            // NetworkConnectivityLoaded and ConnectedToNetwork, end the chain because no effect
            // dispatches a further status.
            when (action.status) {
                is NetworkPairingStatus.Idle -> abortEffect(NETWORK_VALIDATION_STREAM)
                is NetworkPairingStatus.ConnectingForNetworkPairing -> handleConnectingForWifiPairing(device, peripheralService)
                is NetworkPairingStatus.RetrievingNetworkConnectivity -> handleRetrievingNetworkConnectivity(device, peripheralService)
                is NetworkPairingStatus.ScanningForWifiNetworks -> handleScanningForWifiNetworks(peripheralService)
                is NetworkPairingStatus.ConnectingToWiFiNetwork -> handleConnectToWifiNetwork(device, action.status, peripheralService)
                is NetworkPairingStatus.ValidatingConnection -> handleValidateConnection(device, peripheralService)
                else -> EOE
            }
        }
    }
    else -> EOE
}

/**
 * A product under setup takes precedence over the current device. If neither exists, the block is
 * never called.
 */
private fun AppState.withPeripheralService(block: (MitedexProduct, service: MitedexPeripheralService) -> Effect): Effect {
    val product = setup.productUnderSetup ?: devices.currentDevice ?: return EOE
    return block(product, product.peripheralService)
}

/**
 * Same product lookup as withPeripheralService, but it also returns EOE unless the service
 * supports the network feature, so the block always receives the narrowed type.
 */
private fun AppState.withNetworkPeripheralService(block: (MitedexProduct, service: NetworkConnectionFeatureService) -> Effect): Effect {
    val product = setup.productUnderSetup ?: devices.currentDevice ?: return EOE
    val peripheralService = product.peripheralService
    if (peripheralService !is NetworkConnectionFeatureService) return EOE

    return block(product, peripheralService)
}

/** Clean up state and effects */
private fun handleReset(peripheralService: NetworkConnectionFeatureService): Effect.AllEffect {
    // Disconnecting and aborting validation run in parallel. The run effect returns EOE after the
    // disconnect, so nothing is dispatched afterwards.
    return parallelEffect(
        runEffect { peripheralService.disconnectForNetworkConnection(); EOE },
        abortEffect(NETWORK_VALIDATION_STREAM),
    )
}

/** Run when pairing mode is first established */
private fun handleConnectingForWifiPairing(
    device: MitedexProduct,
    peripheralService: NetworkConnectionFeatureService,
): Effect.RunEffect {
    // Success moves to RetrievingNetworkConnectivity, which the reducer uses to set
    // isConnectedForNetworkPairing to true. Failure reports CouldNotConnectToDevice, which clears
    // that flag.
    return runEffect {
        when (val outcome = peripheralService.connectForNetworkConnection(device)) {
            is Outcome.Ok -> dispatchEffect(
                NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.RetrievingNetworkConnectivity)
            )
            is Outcome.Error -> dispatchEffect(
                NetworkConnectionActions.NetworkPairingStatusChanged(
                    NetworkPairingStatus.Error(NetworkPairingError.CouldNotConnectToDevice)
                )
            )
        }
    }
}

/** Run when retrieving the device's current network connection status */
private fun handleRetrievingNetworkConnectivity(
    device: MitedexProduct,
    peripheralService: MitedexPeripheralService,
): Effect.RunEffect {
    return runEffect {
        // Repeats the capability check because the parameter is typed as the base service.
        if (peripheralService !is NetworkConnectionFeatureService) return@runEffect EOE
        when (val outcome = peripheralService.getNetworkConnectionStatus()) {
            is Outcome.Ok -> {
                // The connection status update runs before NetworkConnectivityLoaded is
                // dispatched. For a Connected status, validation makes a single attempt (retries =
                // 1) and reports true or false together with the same status value.
                sequenceEffect(
                    when (outcome.value) {
                        is NetworkConnectionStatus.Disconnected -> dispatchEffect(
                            NetworkConnectionActions.ConnectionStatusChanged(false, outcome.value)
                        )
                        is NetworkConnectionStatus.Connected -> validateNetworkConnection(
                            device = device,
                            peripheralService = peripheralService,
                            onSuccess = NetworkConnectionActions.ConnectionStatusChanged(true, outcome.value),
                            onError = NetworkConnectionActions.ConnectionStatusChanged(false, outcome.value),
                            retries = 1,
                        )
                    },
                    // Final step
                    dispatchEffect(
                        NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.NetworkConnectivityLoaded)
                    )
                )
            }
            else -> {
                // Any non-Ok outcome is reported as CouldNotConnectToDevice, which also clears the
                // pairing flag in the reducer.
                dispatchEffect(
                    NetworkConnectionActions.NetworkPairingStatusChanged(
                        NetworkPairingStatus.Error(NetworkPairingError.CouldNotConnectToDevice)
                    )
                )
            }
        }
    }
}

/** Run when scanning for wifi networks */
private fun handleScanningForWifiNetworks(peripheralService: NetworkConnectionFeatureService): Effect.RunEffect {
    return runEffect {
        // The found networks travel inside the status, and the reducer copies them into
        // scannedNetworks.
        when (val outcome = peripheralService.scanNetworks()) {
            is Outcome.Ok -> dispatchEffect(
                NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.WifiNetworksFound(outcome.value))
            )
            is Outcome.Error -> dispatchEffect(
                NetworkConnectionActions.NetworkPairingStatusChanged(
                    NetworkPairingStatus.Error(NetworkPairingError.CouldNotScanForNetworks)
                )
            )
        }
    }
}

/** Run when connecting to a wifi network */
private fun handleConnectToWifiNetwork(
    device: MitedexProduct,
    status: NetworkPairingStatus.ConnectingToWiFiNetwork,
    peripheralService: NetworkConnectionFeatureService,
): Effect.RunEffect {
    return runEffect {
        // The network and password come from the status that triggered this effect.
        when (val outcome = peripheralService.connectDeviceToWifi(device, status.network, status.password)) {
            is Outcome.Ok -> dispatchEffect(
                NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.ValidatingConnection)
            )
            is Outcome.Error -> {
                // Only an invalid password keeps its own error. Every other failure is reported as
                // CouldNotConnectToNetwork.
                if (outcome.error == NetworkPairingError.InvalidNetworkPassword) {
                    dispatchEffect(
                        NetworkConnectionActions.NetworkPairingStatusChanged(
                            NetworkPairingStatus.Error(NetworkPairingError.InvalidNetworkPassword)
                        )
                    )
                } else {
                    dispatchEffect(
                        NetworkConnectionActions.NetworkPairingStatusChanged(
                            NetworkPairingStatus.Error(NetworkPairingError.CouldNotConnectToNetwork)
                        )
                    )
                }
            }
        }
    }
}

/** Run when validating if the network connection is valid */
private fun handleValidateConnection(
    device: MitedexProduct,
    peripheralService: MitedexPeripheralService,
): Effect {
    // Uses the default of three attempts. Success ends pairing with ConnectedToNetwork.
    return validateNetworkConnection(
        device = device,
        peripheralService = peripheralService,
        onSuccess = NetworkConnectionActions.NetworkPairingStatusChanged(NetworkPairingStatus.ConnectedToNetwork),
        onError = NetworkConnectionActions.NetworkPairingStatusChanged(
            NetworkPairingStatus.Error(NetworkPairingError.CouldNotValidateNetworkConnection)
        ),
    )
}

/**
 * Tries the network check up to retries times and dispatches onSuccess on the first success or
 * onError once every attempt has failed. The run is keyed by NETWORK_VALIDATION_STREAM so it can
 * be cancelled.
 */
private fun validateNetworkConnection(
    device: MitedexProduct,
    peripheralService: MitedexPeripheralService,
    onSuccess: OSAction,
    onError: OSAction,
    retries: Int = 3,
): Effect {
    // Without the network feature, neither onSuccess nor onError is dispatched, so a
    // ValidatingConnection status is not advanced.
    if (peripheralService !is NetworkConnectionFeatureService) return EOE

    // Any earlier validation is aborted first, so at most one validation is running under the key.
    return sequenceEffect(
        abortEffect(NETWORK_VALIDATION_STREAM),
        runEffect({
            // Attempts follow one another with no delay. A retries value of zero or less skips
            // straight to onError.
            repeat(retries) {
                // Devices whose template marks the network as their primary connection are checked
                // with a full connect. All others use validateDeviceOnNetwork.
                val outcome = if (device.template.isNetworkPrimaryConnection) {
                    peripheralService.connect(device)
                } else {
                    peripheralService.validateDeviceOnNetwork(device)
                }

                // The first Ok returns from the run block, which skips the remaining attempts and
                // onError.
                when (outcome) {
                    is Outcome.Ok -> return@runEffect dispatchEffect(onSuccess)
                    is Outcome.Error -> { /* Do nothing */
                    }
                }
            }

            // Reached only when every attempt failed; with retries = 3, that means three Error
            // outcomes in a row.
            dispatchEffect(onError)
        }, NETWORK_VALIDATION_STREAM),
    )
}
