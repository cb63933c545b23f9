/*
 * Turns device-setup actions into side effects for the store's effect-reducer middleware: scanning
 * for a product by template, picking a found device, connecting and reading device information,
 * then choosing between a forced update and a loaded firmware state. The main function switches on
 * the action type and hands off to private handlers, each returning an Effect built from dispatch,
 * sequence, parallel, run or stream effects. Setup moves forward by dispatching
 * ConnectionStateChanged actions that come back into this reducer: Searching leads to
 * FoundProductChanged, then LoadingData, then Connected. The scan stream is keyed by a constant so
 * that ScanningStopped can abort it.
 */
package com.mitedex.connect.domain.state.devicesetup

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.services.MitedexBleScanService
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.services.feature.AmazonAlexaFeatureService
import com.mitedex.connect.domain.services.feature.OnboardingConnectionFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.amazonalexa.AmazonAlexaActions
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.mitedex.connect.domain.utils.FlowTimeoutCancellationException
import com.mitedex.connect.domain.utils.SemVer
import com.mitedex.connect.domain.utils.withTimeout
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.parallelEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.domain.store.middleware.effectReducer.streamEffect
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Keys that name long-running stream effects; PRODUCT_TYPE_SCAN_STREAM links the scan started on
 * Searching to the abort on ScanningStopped.
 */
const val BLE_CONNECTION_STATE_STREAM = "deviceSetupEffectsReducer::ble_connection_state_stream"
const val PRODUCT_TYPE_SCAN_STREAM = "deviceSetupEffectsReducer::product_type_scan_stream"

/**
 * Maps an action and the current AppState to an Effect; any action not matched below returns EOE.
 */
fun deviceSetupEffectsReducer(action: OSAction, state: AppState): Effect {
    // Resolves the scan service from Koin on every call through a throwaway KoinComponent, because
    // a top-level function has no injection of its own.
    val scanService: MitedexBleScanService = object : KoinComponent {
        val scanService: MitedexBleScanService by inject()
    }.scanService

    return when (action) {
        is DeviceSetupActions.Reset -> handleReset(state)

        is DeviceSetupActions.FoundProductChanged -> handleProductFound(state)

        is DeviceSetupActions.ConnectionStateChanged -> {
            // Without a product under setup, connection-state changes return EOE, so Searching
            // does not reach the Error dispatch in handleConnectionSearch in that case.
            val productUnderSetup = state.setup.productUnderSetup ?: return EOE
            val product = productUnderSetup.peripheralService

            // Error and any other state fall to EOE, which ends the chain of self-dispatched state
            // changes.
            when (action.state) {
                SetupConnectionState.Searching -> handleConnectionSearch(state, scanService)

                SetupConnectionState.Connecting -> handleConnectionConnecting(state)

                SetupConnectionState.LoadingData -> handleConnectionLoadDeviceData(state, product)

                SetupConnectionState.Connected -> handleConnectionConnected(state)

                else -> EOE
            }
        }

        is DeviceSetupActions.ScanningStopped -> {
            // Aborts the scan stream by key; it is dispatched by handleProductFound once a device
            // is picked, and after a scan failure or timeout.
            abortEffect(PRODUCT_TYPE_SCAN_STREAM)
        }

        is DeviceSetupActions.MusicStreamPromptStatusChanged -> {
            // Only Loading starts work; the Loaded status dispatched at the end of that work comes
            // back here and yields EOE, so there is no loop.
            if (action.status is MusicStreamingPromptStatus.Loading) handleMusicStreamPromptLoading(state) else EOE
        }

        else -> EOE
    }
}

/**
 * Runs the disconnect and ResetInternal as parallel parts of one effect rather than one after the
 * other.
 */
private fun handleReset(state: AppState): Effect.AllEffect = parallelEffect(
    disconnectForOnboarding(state),
    dispatchEffect(DeviceSetupActions.ResetInternal),
)

private fun disconnectForOnboarding(state: AppState) = runEffect {
    val productUnderSetup = state.setup.productUnderSetup ?: return@runEffect EOE
    val peripheralService = productUnderSetup.peripheralService
    // Only services that support onboarding connections are disconnected; any other service is
    // left untouched.
    if (peripheralService is OnboardingConnectionFeatureService) {
        peripheralService.disconnectForOnboarding()
    }

    EOE
}

private fun handleConnectionSearch(state: AppState, scanService: MitedexBleScanService): Effect {
    // A template-based scan cannot start without a template, so setup moves straight to Error.
    if (state.setup.productUnderSetup?.template == null) {
        return dispatchEffect(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error))
    }

    // Keyed by PRODUCT_TYPE_SCAN_STREAM so ScanningStopped can abort it. Devices whose address is
    // already among the user's devices are skipped. After 25 seconds the scan ends with Error
    // followed by ScanningStopped. Any other scan failure also ends with Error followed by ScanningStopped.
    return streamEffect({ stream ->
        scanService
            .scanForDeviceByTemplate(
                state.setup.productUnderSetup!!.template!!,
                state.setup.productUnderSetup!!.serialNumber
            )
            .withTimeout(25_000L, true)
            .filter { product -> state.devices.userDevices.none { it.address == product.address } }
            .catch { t ->
                if (t is FlowTimeoutCancellationException || t !is CancellationException) {
                    // Emits this effect only for the timeout or a non-cancellation failure; a
                    // plain cancellation, such as the abort by key, emits nothing, so stopping the
                    // scan does not report Error.
                    stream.emit(
                        sequenceEffect(
                            dispatchEffect(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error)),
                            dispatchEffect(DeviceSetupActions.ScanningStopped),
                        )
                    )
                }
            }.collect { product: MitedexProduct ->
                stream.emit(dispatchEffect(DeviceSetupActions.FoundProductChanged(product)))
            }

        // The stream body itself returns EOE; found products reach the store only through the
        // emitted effects.
        EOE
    }, PRODUCT_TYPE_SCAN_STREAM)
}

private fun handleProductFound(state: AppState): Effect {
    // Found products matter only while Searching; once a device is picked the state moves on, and
    // later scan results are ignored.
    if (state.setup.deviceConnectionState != SetupConnectionState.Searching) return EOE

    // For the T5 True Wireless template, only take the first found device once it has
    // at least one partner candidate.
    val deviceListSize = state.setup.availableDeviceList
    // Example: for a T5 list whose first entry has zero partner candidates this gives null, and
    // setup waits for further scan results; for any other template, a non-empty list gives its
    // first entry.
    val firstFoundDevice = if (state.setup.productUnderSetup?.template == t5TrueWirelessDeviceTemplate) {
        if (deviceListSize.isNotEmpty() && deviceListSize[0].partnerCandidates.isNotEmpty()) {
            state.setup.availableDeviceList.firstOrNull()
        } else {
            null
        }
    } else {
        state.setup.availableDeviceList.firstOrNull()
    }

    if (firstFoundDevice != null) {
        // The scan stops first, then the device is set and firmware state is reset, and
        // LoadingData starts the connect in handleConnectionLoadDeviceData.
        return sequenceEffect(
            dispatchEffect(DeviceSetupActions.ScanningStopped),
            dispatchEffect(DeviceSetupActions.SetDeviceForOnboarding(firstFoundDevice)),
            dispatchEffect(DeviceFirmwareActions.Reset),
            dispatchEffect(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.LoadingData)),
        )
    }

    return EOE
}

private fun handleConnectionConnecting(state: AppState): Effect {
    // Connecting skips the scan and reuses the product already under setup, reaching LoadingData
    // by the same steps as a found device.
    val productUnderSetup = state.setup.productUnderSetup
    if (productUnderSetup != null) {
        val effect = sequenceEffect(
            dispatchEffect(DeviceSetupActions.SetDeviceForOnboarding(productUnderSetup)),
            dispatchEffect(DeviceFirmwareActions.Reset),
            dispatchEffect(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.LoadingData))
        )

        if (effect != null) return effect
    }

    // Reached when no product is under setup.
    return dispatchEffect(
        DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error)
    )
}

private fun handleConnectionLoadDeviceData(
    state: AppState,
    product: MitedexPeripheralService,
) = runEffect {
    // Re-reads the product from state; its peripheralService was passed in as product by the main
    // reducer.
    val productUnderSetup = state.setup.productUnderSetup
    if (productUnderSetup == null) {
        return@runEffect dispatchEffect(
            DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error)
        )
    }

    // Set current product for connection
    state.deviceBleInteractionsState.setupProduct = productUnderSetup

    // Connect to device
    val result = if (product is OnboardingConnectionFeatureService) {
        // Services that support onboarding use their onboarding connect; an Outcome.Error from
        // either path ends setup in Error.
        product.connectForOnboarding(productUnderSetup)
    } else {
        product.connect(productUnderSetup)
    }
    if (result is Outcome.Error) {
        return@runEffect dispatchEffect(
            DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error)
        )
    }

    // Get device info
    val deviceInfoOutcome = if (product is OnboardingConnectionFeatureService) {
        product.getDeviceInformationForOnboarding(productUnderSetup)
    } else {
        product.getDeviceInformation(productUnderSetup)
    }
    // A failed information read is tolerated only for the T5 True Wireless template, which goes on
    // with one default MitedexDeviceInformation; any other template ends in
    // Error_READ_CHARS_ONBOARD.
    val deviceInfo = if (deviceInfoOutcome is Outcome.Ok) {
        deviceInfoOutcome.value
    } else if (productUnderSetup.template == t5TrueWirelessDeviceTemplate) {
        listOf(MitedexDeviceInformation())
    } else {
        return@runEffect dispatchEffect(
            DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error_READ_CHARS_ONBOARD)
        )
    }

    // To get device info for all peripherals
    val updatedPeripherals = productUnderSetup.peripherals.map { p ->
        val foundDeviceInfo = deviceInfo.find { it.serialNumber == p.serialNumber } ?: deviceInfo.first()
        // Update firmware version state, use the greatest version found
        val greatestFwVersion = maxOf(foundDeviceInfo.firmwareVersion, p.currentFirmwareVersion)
        // Each peripheral writes the shared Constants.firmwareVersion, so after the map it holds
        // the value computed for the last peripheral. Each peripheral's info is matched by serial
        // number, falling back to the first entry.
        Constants.firmwareVersion = greatestFwVersion
        // Every version keeps the greater of the device-reported and the stored value; hardware
        // versions are parsed to SemVer from strings, compared, and stored back as a string.
        p.copy(
            currentFirmwareVersion = greatestFwVersion,
            currentSoftwareVersion = maxOf(foundDeviceInfo.softwareVersion, p.currentSoftwareVersion),
            currentHardwareVersion = maxOf(
                SemVer.fromString(foundDeviceInfo.hardwareVersion.toString()),
                SemVer.fromString(p.currentHardwareVersion)
            ).toString()
        )
    }

    // Product-level versions copy the first peripheral's; with no peripherals they fall back to
    // SemVer() and an empty string.
    val updatedProduct = productUnderSetup.copy(
        peripherals = updatedPeripherals,
        currentFirmwareVersion = updatedPeripherals.getOrNull(0)?.currentFirmwareVersion ?: SemVer(),
        currentSoftwareVersion = updatedPeripherals.getOrNull(0)?.currentSoftwareVersion ?: SemVer(),
        currentHardwareVersion = updatedPeripherals.getOrNull(0)?.currentHardwareVersion ?: "",
    )

    // One peripheral that needs a forced firmware update is enough to force the update for the
    // whole product.
    val shouldForceUpdate = updatedProduct.peripherals.any { it.shouldForceFirmwareUpdate() }

    // The product and force flag are dispatched before Connected, so that
    // handleConnectionConnected reads the updated shouldForceUpdate.
    return@runEffect sequenceEffect(
        dispatchEffect(DeviceSetupActions.MitedexProductChange(updatedProduct)),
        dispatchEffect(DeviceSetupActions.ForcedUpdateStatusChange(shouldForceUpdate)),
        dispatchEffect(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Connected)),
    )
}

private fun handleConnectionConnected(state: AppState): Effect {
    // A forced update passes true to CheckForUpdates; otherwise the flag is false and the firmware
    // state becomes Loaded(false).
    return if (state.setup.shouldForceUpdate) {
        dispatchEffect(
            DeviceActions.CheckForUpdates(
                state.setup.shouldForceUpdate,
            )
        )
    } else {
        dispatchEffect(
            DeviceSetupActions.FirmwareVersionStateChanged(
                FirmwareVersionState.Loaded(state.setup.shouldForceUpdate)
            )
        )
    }
}

private fun handleMusicStreamPromptLoading(state: AppState) = runEffect {
    val productUnderSetup = state.setup.productUnderSetup ?: return@runEffect EOE
    val peripheralService = productUnderSetup.peripheralService
    // The Alexa status is queried only when the product has the feature and the service implements
    // it; a failed query or missing support counts as Disconnected.
    val connectionStatusOutcome = if (
        productUnderSetup.hasFeature(MitedexDeviceFeatureType.AMAZON_ALEXA)
            && peripheralService is AmazonAlexaFeatureService
    ) {
        when (val outcome = peripheralService.getAvsConnectionStatus()) {
            is Outcome.Ok -> outcome.value
            is Outcome.Error -> AmazonAlexaConnectionStatus.Disconnected
        }
    } else {
        AmazonAlexaConnectionStatus.Disconnected
    }

    // The connection status is published before the prompt is marked Loaded.
    sequenceEffect(
        dispatchEffect(AmazonAlexaActions.ConnectionStatusChanged(connectionStatusOutcome)),
        dispatchEffect(DeviceSetupActions.MusicStreamPromptStatusChanged(MusicStreamingPromptStatus.Loaded))
    )
}
