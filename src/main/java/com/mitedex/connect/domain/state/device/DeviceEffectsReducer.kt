/*
 * Turns device actions into side effects: deviceEffectReducer sends each action to a handler that
 * returns an Effect, and returns EOE for anything it does not handle. Handlers save devices
 * through AppPreferencesRepository, call the current product's peripheral service, and report
 * results only by dispatching further actions. Several of those actions, such as
 * ConnectionStateChanged, CurrentDeviceChanged and NameStatusChanged, come back through this
 * reducer. Deferred work reads the AppState captured when the action was reduced, not a later
 * state. Long-running work is grouped under the cancel IDs declared below, so a new connect,
 * battery read or connection-state stream can abort the previous one of its kind.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexDeviceRole
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.UpdateListItem
import com.mitedex.connect.domain.models.UpdateType
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theOnePlusDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theThreePlusDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.repositories.FirmwareRepository
import com.mitedex.connect.domain.services.MitedexBleService
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.services.feature.AmazonAlexaFeatureService
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionFeatureService
import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.PassthroughFeatureService
import com.mitedex.connect.domain.services.feature.RoleFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.amazonalexa.AmazonAlexaActions
import com.mitedex.connect.domain.state.bragianc.RenteniaAncActions
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsActions
import com.mitedex.connect.domain.state.devicename.DeviceNameActions
import com.mitedex.connect.domain.state.devicename.DeviceNameStatus
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.mitedex.connect.domain.state.devicesetup.FirmwareVersionState
import com.mitedex.connect.domain.state.devicesetup.SetupConnectionState
import com.mitedex.connect.domain.state.equalizer.EqualizerActions
import com.mitedex.connect.domain.state.networkconnection.NetworkConnectionActions
import com.mitedex.connect.domain.state.passthrough.PassthroughActions
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect
import com.milania.oskit.domain.store.middleware.effectReducer.streamEffect
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.injector
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking

/**
 * Cancel IDs for this reducer's long-running effects. Connect and data load share
 * DEVICE_CONNECTION_CANCEL_ID, and battery reads use DEVICE_BATTERY_CANCEL_ID, so aborting one
 * group leaves the other running.
 */
const val DEVICE_CONNECTION_CANCEL_ID = "deviceEffectReducer::CONNECTION_CANCEL_ID"
/**
 * Owns the subscription to the current peripheral's connection-state changes. A Connected state
 * opens it, while Disconnected and a switch to another current device cancel it.
 */
const val OBSERVE_CONNECTION_STATE_STREAM = "deviceEffectReducer::OBSERVE_CONNECTION_STATE_STREAM"
/**
 * The only place in this file that uses this ID is the CancelEffect in
 * handleCloseAncSubscriptions. The subscription it stops is opened by the ANC reducer, reached
 * through RenteniaAncActions.SubscribeToAnc.
 */
const val OBSERVE_ANC_SUBSCRIPTION = "deviceEffectReducer::OBSERVE_ANC_SUBSCRIPTION"
const val DEVICE_BATTERY_CANCEL_ID = "deviceEffectReducer::BATTERY_CANCEL_ID"

/**
 * Routes each action to its handler and returns EOE for actions it does not handle. The handlers
 * build effects; they do not change state themselves, apart from the setupProduct assignment in
 * handleConnectToCurrentDevice.
 */
fun deviceEffectReducer(action: OSAction, state: AppState): Effect {
    return when (action) {
        is DeviceActions.Hydrate -> handleHydrate()

        is DeviceActions.AddUserDevice -> handleAddUserDevice(state, action.device)
        is DeviceActions.RemoveUserDevice -> handleRemoveUserDevice(state, action.device)

        is DeviceActions.SetDemoDevices -> handleSetDemoDevices(action, state)

        is DeviceActions.ConnectionStateChanged -> handleConnectionStateChange(action, state)

        is DeviceActions.SubscribeToAnc -> handleAncSubscription(state)
        is DeviceActions.CloseAncSubscription -> handleCloseAncSubscriptions(state)

        is DeviceActions.ConnectToCurrentDevice -> handleConnectToCurrentDevice(state)
        is DeviceActions.CurrentDeviceChanged -> handleCurrentDeviceChanged(state, action)
        is DeviceActions.CheckForUpdates -> handleCheckForUpdates(state, action.forcedUpdate)

        is DeviceNameActions.NameStatusChanged -> if (action.status is DeviceNameStatus.Updated) {
            // Only a name that was actually updated is saved. Other name statuses, such as
            // in-progress or failed updates, produce no effect.
            handleNameChanged(state)
        } else EOE

        is DeviceActions.FactoryReset -> handleFactoryReset(state)

        is DeviceActions.Battery -> handleBatteryLevel(state)

        else -> EOE
    }
}

// Battery Action Handler
private fun handleBatteryLevel(state: AppState): Effect.AllEffect {
    // A battery request has its own ID, so it replaces an earlier battery read but leaves a
    // connection or data load under DEVICE_CONNECTION_CANCEL_ID running.
    return sequenceEffect(
        abortEffect(DEVICE_BATTERY_CANCEL_ID),
        runEffect({
            // If there is no current device, no battery levels are dispatched at all, so the store
            // keeps its previous values.
            val device = state.devices.currentDevice ?: return@runEffect EOE
            val peripheralService = device.peripheralService
            // Both the peripheral service and the store must report Connected. If either does not,
            // placeholder levels are sent instead of reading over BLE. For example, a service
            // still Connecting yields [RIGHT 0, LEFT 0].
            if (peripheralService.connectionState != MitedexConnectionState.Connected || state.devices.connectionState != MitedexConnectionState.Connected) {
                val results = mutableListOf<MitedexDeviceBattery>()
                results.add(MitedexDeviceBattery(MitedexDevicePosition.RIGHT, 0))
                results.add(MitedexDeviceBattery(MitedexDevicePosition.LEFT, 0))
                return@runEffect sequenceEffect(Effect.DispatchEffect(DeviceActions.BatteryLevelsChanged(results)))
            }

            // loadBatteryDeviceData only ever returns Ok in the code shown. A failed or
            // unsupported read gives an empty list, and sequenceEffect then receives no effects.
            when (val deviceData = loadBatteryDeviceData(device)) {
                is Outcome.Ok -> sequenceEffect(*deviceData.value.toTypedArray())
                is Outcome.Error -> EOE
            }
        }, DEVICE_BATTERY_CANCEL_ID)
    )
}

/**
 * Builds at most one BatteryLevelsChanged dispatch. Devices without the BATTERY feature, or whose
 * getBatteries call fails, add nothing to the list.
 */
private suspend fun loadBatteryDeviceData(device: MitedexProduct): Outcome<List<Effect>> {
    val effects = mutableListOf<Effect>()
    val peripheralService = device.peripheralService

    if (device.hasFeature(MitedexDeviceFeatureType.BATTERY)) {
        val batteryResult = peripheralService.getBatteries()
        if (batteryResult is Outcome.Ok) {
            effects.add(Effect.DispatchEffect(DeviceActions.BatteryLevelsChanged(batteryResult.value)))
        }
    }

    return Outcome.Ok(effects)
}

// Factory Reset Actions
fun handleFactoryReset(state: AppState): Effect {
    // The reset runs only when a current device exists and its peripheral service implements
    // ANCFeatureService. Otherwise this returns EOE and no reset command is sent.
    return withANCPeripheralService(state) { peripheralService ->
        val factoryResetResult = peripheralService.factoryReset()
        if (factoryResetResult is Outcome.Ok) {
            // The completion modal is shown only on success. A failed reset dispatches nothing, so
            // the UI gets no error signal from here.
            Effect.DispatchEffect(DeviceActions.ShowFactoryResetCompleteModal(true))
        } else {
            EOE
        }
    }
}

// Device Name Actions
private fun handleNameChanged(state: AppState): Effect {
    // Runs directly inside the reducer rather than in a runEffect. It writes the current device
    // and the device list from the state passed in to preferences, so the saved device picks up
    // the name stored in state.
    val preferences = injector<AppPreferencesRepository>()
    preferences.currentDevice = state.devices.currentDevice
    preferences.userDevices = state.devices.userDevices
    return EOE
}

// ANC Actions
private fun handleCloseAncSubscriptions(state: AppState): Effect.CancelEffect {
    // Stops the ANC stream by its cancel ID. The state argument is not read.
    return Effect.CancelEffect(cancelId =  OBSERVE_ANC_SUBSCRIPTION)
}

private fun handleAncSubscription(state: AppState): Effect {
    // The ANC stream runs under RenteniaAncActions.SubscribeToAnc, which owns
    // OBSERVE_ANC_SUBSCRIPTION, so only one ANC subscription is ever open.
    return dispatchEffect(RenteniaAncActions.SubscribeToAnc)
}

// General Actions
private fun handleSetDemoDevices(
    action: DeviceActions.SetDemoDevices,
    state: AppState,
): Effect {
    // Only saves the demo list to preferences. No store action is dispatched, so the in-memory
    // device list is unchanged until something such as Hydrate reloads it.
    return runEffect {
        injector<AppPreferencesRepository>().userDevices = action.devices
        EOE
    }
}

private fun handleConnectionStateChange(
    action: DeviceActions.ConnectionStateChanged,
    state: AppState,
): Effect {
    // Any exception thrown while building the effect is printed and the handler falls through to
    // EOE below. An exception thrown later inside the stream callback is not caught here.
    try {
        return when (action.connectionState) {
            MitedexConnectionState.Connected -> {
                // The existing stream is cancelled before a new one opens, so repeated Connected
                // actions never leave two subscriptions dispatching the same states.
                sequenceEffect(
                    Effect.CancelEffect(cancelId = OBSERVE_CONNECTION_STATE_STREAM),
                    streamEffect(cancelId = OBSERVE_CONNECTION_STATE_STREAM, func = { close ->
                        state.devices.currentDevice?.run {
                            // takeUntil passes the Disconnected state through and then completes.
                            // That completion closes the stream via doOnComplete. Every emitted
                            // state, including the final Disconnected, is dispatched as
                            // ConnectionStateChanged and so comes back through this handler.
                            val subscription = peripheralService.observeConnectionStateChanges()
                                .takeUntil { it == MitedexConnectionState.Disconnected }
                                .doOnComplete { runBlocking { close.close() } }
                                .doOnError { it.printStackTrace() }
                                .subscribe(
                                    { runBlocking { close.emit(Effect.DispatchEffect(DeviceActions.ConnectionStateChanged(it))) } },
                                    { it.printStackTrace() }
                                )

                            // Disposes the underlying subscription when the stream is closed or
                            // cancelled under its ID. If there is no current device, no
                            // subscription is made and the stream body simply returns EOE.
                            close.onClose = { subscription.dispose() }
                        }
                        EOE
                    }),
                )
            }

            // Stops watching for connection changes. The peripheral itself is not disconnected
            // here.
            MitedexConnectionState.Disconnected -> {
                Effect.CancelEffect(cancelId = OBSERVE_CONNECTION_STATE_STREAM)
            }

            else -> EOE
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return EOE
}

/**
 * Connects the device under setup, or else the current device. If the device is already connected,
 * this loads its data instead. Only a call where both the peripheral service and the store already
 * report Connected reaches the data load; a call that starts a connection returns before it.
 */
private fun handleConnectToCurrentDevice(state: AppState): Effect.AllEffect {
    return sequenceEffect(
        // Abort any existing connection interactions including notifications and commands
        abortEffect(DEVICE_CONNECTION_CANCEL_ID),
        runEffect({
            // productUnderSetup takes priority, so during setup the product being configured is
            // used even when a different current device is stored.
            val device = state.setup.productUnderSetup ?: state.devices.currentDevice ?: return@runEffect EOE
            val peripheralService: MitedexPeripheralService = device.peripheralService
            // Changes the interactions state in place rather than through an action, so the BLE
            // interaction handlers can see this device before any dispatch.
            state.deviceBleInteractionsState.setupProduct = device

            val bleService = injector<MitedexBleService>()

            // Bonding only records Constants.isDevicePaired; its result never stops the connection
            // attempt.
            val bondDeviceResult = bleService.bondDevice(
                device.address,
                Constants.pairRequest
            )

            // Only an Ok or Error result changes the flag. Any other Outcome case leaves the
            // previous value of Constants.isDevicePaired.
            if (bondDeviceResult is Outcome.Ok) {
                Constants.isDevicePaired = true
            } else if (bondDeviceResult is Outcome.Error) {
                Constants.isDevicePaired = false
            }

            if (peripheralService.connectionState != MitedexConnectionState.Connected || state.devices.connectionState != MitedexConnectionState.Connected) {
                // Connecting is dispatched first, then the connect attempt runs. Its result
                // becomes Connected or Disconnected, and Connected starts the connection-state
                // stream in handleConnectionStateChange. The connect call receives the device
                // returned by the pre-connection steps, which for a T5 may carry the primary
                // earbud's address.
                return@runEffect sequenceEffect(
                    dispatchEffect(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Connecting)),
                    runEffect({
                        val preConnectionResult = runPreConnectionStepsForDevice(peripheralService, device)
                        // A failed pre-connection step skips connect entirely and is reported as
                        // Disconnected, the same as a failed connect.
                        if (preConnectionResult is Outcome.Ok && peripheralService.connect(preConnectionResult.value) is Outcome.Ok) {
                            dispatchEffect(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Connected))
                        } else {
                            dispatchEffect(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Disconnected))
                        }
                    })
                )
            }

            // These product families only get their device information refreshed. Every other
            // product goes through the full feature-by-feature load in loadDeviceData.
            val deviceData = if (Constants.isCurrentDeviceTheFivesSevensNines(device) ||
                Constants.isCurrentDeviceOneThreeNashVilleAustin(device))
                fetchProductInformation(device)
            else
                loadDeviceData(device)

            when (deviceData) {
                is Outcome.Ok -> sequenceEffect(*deviceData.value.toTypedArray())
                is Outcome.Error -> dispatchEffect(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Disconnected))
            }
        }, DEVICE_CONNECTION_CANCEL_ID),
    )
}


/**
 * For a T5, asks every peripheral for its role and rebuilds the device around the one reporting
 * Primary. Every other template is returned as it is.
 */
internal suspend fun runPreConnectionStepsForDevice(
    peripheralService: MitedexPeripheralService,
    device: MitedexProduct
): Outcome<MitedexProduct> {
    // Only the T5 needs its primary peripheral resolved before connecting
    if (device.template != t5TrueWirelessDeviceTemplate) {
        return Outcome.Ok(device)
    }

    // Get ROLE for all peripherals
    return if (peripheralService !is RoleFeatureService) {
        // A T5 whose service cannot report roles fails here. The caller then dispatches
        // Disconnected without attempting to connect.
        Outcome.Error("T5 peripheral service does not implement RolePeripheralService")
    } else {
        val result = peripheralService.getPeripheralRoles(device)
        if (result is Outcome.Ok) {
            // result.value is looked up by peripheral address, and the first peripheral whose role
            // is Primary wins. If there are two earbuds and only the left reports Primary, the
            // device takes the left earbud's position, address and versions.
            val primaryPeripheral = device.peripherals.firstOrNull { result.value[it.address] == MitedexDeviceRole.Primary }

            if (primaryPeripheral != null) {
                val newDevice = device.copy(
                    position = primaryPeripheral.position,
                    address = primaryPeripheral.address,
                    currentFirmwareVersion = primaryPeripheral.currentFirmwareVersion,
                    currentSoftwareVersion = primaryPeripheral.currentSoftwareVersion,
                )

                Outcome.Ok(newDevice)
            } else {
                // If no peripheral claims Primary, the device is still returned unchanged as Ok,
                // so the connection goes ahead with its stored address.
                Outcome.Ok(device)
            }
        } else {
            Outcome.Error("Unable to get primary role")
        }
    }
}

/**
 * A reduced form of loadDeviceData that only refreshes versions through CurrentDeviceChanged. A
 * failed read is reported as the setup error Error_READ_CHARS but still returned as Ok, so the
 * caller does not treat it as a disconnect.
 */
private suspend fun fetchProductInformation(device: MitedexProduct): Outcome<List<Effect>> {
    val results = mutableListOf<Effect>()
    val peripheralService = device.peripheralService

    // The device information list covers the device and its peripherals.
    // updateDeviceWithDeviceInfo matches entries to each of them by serial number.
    val deviceInfoResult = peripheralService.getDeviceInformation(device)

    if (deviceInfoResult is Outcome.Ok) {
        results.add(
            Effect.DispatchEffect(
                DeviceActions.CurrentDeviceChanged(
                    updateDeviceWithDeviceInfo(device, deviceInfoResult.value),
                    device
                )
            )
        )
    } else if (deviceInfoResult is Outcome.Error) {
        // The early return mirrors loadDeviceData. It has no effect here, since both branches
        // return the same list.
        results.add(Effect.DispatchEffect(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error_READ_CHARS)))
        return Outcome.Ok(results)
    }

    return Outcome.Ok(results)
}

/**
 * Reads each feature the device advertises and turns every successful read into a dispatch, in the
 * order the reads happen. A failed feature read is skipped or reported as Disconnected; only a
 * failed device-information read stops the whole load. The result is always Ok, so the caller
 * never turns a partial load into a disconnect.
 */
internal suspend fun loadDeviceData(device: MitedexProduct): Outcome<List<Effect>> {
    val results = mutableListOf<Effect>()
    // BLE reads are gathered into one pass, since each pass aborts the one before it
    val bleCommands = mutableListOf<MitedexBleAdditionalFeatureGATT.ReadCommands>()
    val peripheralService = device.peripheralService

    // Get Device Information
    val deviceInfoResult = peripheralService.getDeviceInformation(device)

    if (deviceInfoResult is Outcome.Ok) {
        results.add(
            Effect.DispatchEffect(
                DeviceActions.CurrentDeviceChanged(
                    updateDeviceWithDeviceInfo(device, deviceInfoResult.value),
                    device
                )
            )
        )
    } else if (deviceInfoResult is Outcome.Error) {
        // Stops before any other reads. The only thing dispatched is the setup error, and no BLE
        // command batch is requested.
        results.add(Effect.DispatchEffect(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error_READ_CHARS)))
        return Outcome.Ok(results)
    }

    // Get Device Name
    val nameResult = peripheralService.getName()
    // The name is saved through NameStatusChanged with an Updated status. That action comes back
    // through the reducer into handleNameChanged, which writes it to preferences.
    if (nameResult is Outcome.Ok) {
        results.add(Effect.DispatchEffect(DeviceNameActions.NameStatusChanged(
            DeviceNameStatus.Updated(
                device.serialNumber,
                nameResult.value,
                true
            ))))
    }

    // Get Battery Info
    if (device.hasFeature(MitedexDeviceFeatureType.BATTERY)) {
        // Nashville and Austin products do not use getBatteries. Their battery level is read
        // through the BLE command batch dispatched at the end instead.
        if (!Constants.isCurrentDeviceNashVilleAustin(device)) {
            val batteryResult = peripheralService.getBatteries()
            if (batteryResult is Outcome.Ok) {
                results.add(Effect.DispatchEffect(DeviceActions.BatteryLevelsChanged(batteryResult.value)))
            }
        } else {
            // Appended rather than read now, so the battery read joins the single
            // FetchAllBleDeviceCommands pass.
            bleCommands += MitedexBleAdditionalFeatureGATT.nashVilleBatteryLevelCommands
        }
    }

    // Get EQ Info
    if (device.hasFeature(MitedexDeviceFeatureType.EQUALIZER) && peripheralService is EqFeatureService) {
        val eqResult = peripheralService.getEq()
        if (eqResult is Outcome.Ok) {
            results.add(Effect.DispatchEffect(EqualizerActions.InitializeEqualizer(eqResult.value)))
        }
    }

    // Get Passthrough Info
    if (device.hasFeature(MitedexDeviceFeatureType.PASSTHROUGH) && peripheralService is PassthroughFeatureService) {
        val passthroughResult = peripheralService.getPassthroughEnabled()
        if (passthroughResult is Outcome.Ok) {
            results.add(Effect.DispatchEffect(PassthroughActions.PassthroughEnabledChanged(passthroughResult.value)))

            // The mode is only read after the enabled flag was read successfully. A failed enabled
            // read leaves both passthrough values untouched.
            val passthroughModeResult = peripheralService.getPassthroughMode()
            if (passthroughModeResult is Outcome.Ok) {
                results.add(Effect.DispatchEffect(PassthroughActions.PassthroughModeChanged(passthroughModeResult.value)))
            }
        }
    }

    // Get Network Status
    if (device.hasFeature(MitedexDeviceFeatureType.NETWORK_CONNECTION) && peripheralService is NetworkConnectionFeatureService) {
        val networkStatusResult = peripheralService.getNetworkConnectionStatus()
        if (networkStatusResult is Outcome.Ok) {
            results.add(Effect.DispatchEffect(NetworkConnectionActions.ConnectionStatusChanged(false, networkStatusResult.value)))
        } else if (networkStatusResult is Outcome.Error) {
            // A failed status read is reported as Disconnected rather than skipped, so the UI
            // never keeps a stale network status from an earlier device.
            results.add(Effect.DispatchEffect(NetworkConnectionActions.ConnectionStatusChanged(false, NetworkConnectionStatus.Disconnected)))
        }
    }

    // Get Amazon Alexa Info
    if (device.hasFeature(MitedexDeviceFeatureType.AMAZON_ALEXA) && peripheralService is AmazonAlexaFeatureService) {
        val alexaStatusResult = peripheralService.getAvsConnectionStatus()
        if (alexaStatusResult is Outcome.Ok) {
            results.add(Effect.DispatchEffect(AmazonAlexaActions.ConnectionStatusChanged(alexaStatusResult.value)))
        } else if (alexaStatusResult is Outcome.Error) {
            // As with the network status, a failed read is shown as Disconnected.
            results.add(Effect.DispatchEffect(AmazonAlexaActions.ConnectionStatusChanged(AmazonAlexaConnectionStatus.Disconnected)))
        }
    }

    // Get RENTENIA ANC Info
    if (device.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC) && peripheralService is ANCFeatureService) {
        val audioInfoResult = peripheralService.getAudioInfo()
        if (audioInfoResult is Outcome.Ok) {
            results.add(Effect.DispatchEffect(RenteniaAncActions.RenteniaAncAudioInfoChanged(audioInfoResult.value)))
            // The ANC subscription is only opened once audio info has loaded.
            // DeviceActions.SubscribeToAnc returns through this reducer and is forwarded to the
            // ANC reducer.
            results.add(Effect.DispatchEffect(DeviceActions.SubscribeToAnc))
        }
    }

    // Get BLE Device commands
    if (device.hasFeature(MitedexDeviceFeatureType.DYNAMIC_BASS)) {
        bleCommands += MitedexBleAdditionalFeatureGATT.dynamicBassCommands
    }

    if (device.hasFeature(MitedexDeviceFeatureType.NIGHT_MODE)) {
        bleCommands += MitedexBleAdditionalFeatureGATT.nightModeCommands
    }

    // Added for every device regardless of features, so the batch below always holds at least this
    // command.
    bleCommands += MitedexBleAdditionalFeatureGATT.masterVolumeCommand

    if (device.hasFeature(MitedexDeviceFeatureType.INPUT)) {
        bleCommands += MitedexBleAdditionalFeatureGATT.allInputCommands
    }

    // The batch is dispatched after all the direct reads above. EqInfo is always dispatched after
    // it, whether or not the device has an equalizer.
    results.add(Effect.DispatchEffect(DeviceBleInteractionsActions.FetchAllBleDeviceCommands(bleCommands)))
    results.add(Effect.DispatchEffect(DeviceBleInteractionsActions.EqInfo))

    return Outcome.Ok(results)
}

/**
 * Copies versions from the device information list onto the device and each of its peripherals,
 * matching entries by serial number. Only the information side is uppercased with the default
 * locale. For example, an entry with serial "ab12" matches a device serial "AB12", but a device
 * stored as "ab12" matches nothing.
 */
private fun updateDeviceWithDeviceInfo(
    device: MitedexProduct,
    deviceInfo: List<MitedexDeviceInformation>,
): MitedexProduct {
    val currentDeviceInfo = deviceInfo.firstOrNull {
        it.serialNumber?.uppercase(
            Locale.getDefault()
        ) == device.serialNumber
    }

    // If no entry matches the device's own serial, the device comes back unchanged, even if some
    // peripherals have matching entries.
    if (currentDeviceInfo != null) {
        val fw = currentDeviceInfo.firmwareVersion
        val sw = currentDeviceInfo.softwareVersion
        // A missing hardware version is stored as an empty string, while firmware and software
        // versions are copied as they come.
        val hw = currentDeviceInfo.hardwareVersion ?: ""

        // The return inside this map leaves updateDeviceWithDeviceInfo itself. One peripheral
        // without an entry therefore discards the updates already made to earlier peripherals and
        // to the device.
        val updatedPeripherals = device.peripherals.map { peripheral ->
            val peripheralInfo =
                deviceInfo.firstOrNull { it.serialNumber?.uppercase(Locale.getDefault()) == peripheral.serialNumber }

            if (peripheralInfo != null) {
                peripheral.copy(
                    currentFirmwareVersion = peripheralInfo.firmwareVersion,
                    currentSoftwareVersion = peripheralInfo.softwareVersion,
                    currentHardwareVersion = peripheralInfo.hardwareVersion ?: ""
                )
            } else {
                // Without info for a peripheral the device is left unchanged
                return device
            }
        }

        return device.copy(
            peripherals = updatedPeripherals,
            currentFirmwareVersion = fw,
            currentSoftwareVersion = sw,
            currentHardwareVersion = hw
        )
    }

    return device
}

/**
 * Saves the new current device on every call. Disconnecting the old device and stopping its
 * connection stream happen only when the serial number changes.
 */
private fun handleCurrentDeviceChanged(
    state: AppState,
    action: DeviceActions.CurrentDeviceChanged,
): Effect.RunEffect {
    return runEffect {
        val prefs = injector<AppPreferencesRepository>()
        prefs.currentDevice = action.newDevice
        // The device list saved here comes from the state captured at reduction time. It does not
        // include the new device object, so an updated copy is only in preferences.currentDevice.
        prefs.userDevices = state.devices.userDevices

        // Refreshes that keep the serial, such as the version update from fetchProductInformation,
        // stop here. That keeps the connection of the same device open.
        if (action.newDevice.serialNumber == action.oldDevice?.serialNumber) return@runEffect EOE

        // The old device's stream is cancelled before it is disconnected. This way the
        // Disconnected it reports is not dispatched as the connection state of the new device.
        sequenceEffect(
            Effect.CancelEffect(cancelId = OBSERVE_CONNECTION_STATE_STREAM),
            runEffect {
                action.oldDevice?.peripheralService?.disconnect()
                EOE
            },
        )
    }
}

/**
 * Compares the device's firmware and software versions with the versions available from the
 * firmware repository and publishes what can be updated. A template that manages neither kind of
 * update produces no effect, even when forcedUpdate is set.
 */
private fun handleCheckForUpdates(
    state: AppState,
    forcedUpdate: Boolean = false,
): Effect.RunEffect {
    return runEffect {
        val effects: MutableList<Effect> = mutableListOf()
        val currentDevice = state.setup.productUnderSetup ?: state.devices.currentDevice ?: return@runEffect EOE
        // Returning here also skips the FirmwareVersionState.Loaded dispatch at the end, so a
        // forced check on such a device reports nothing.
        if (!currentDevice.template.isFirmwareUpdateManaged &&
            !currentDevice.template.isSoftwareUpdateManaged
        ) {
            return@runEffect EOE
        }
        // These templates skip the firmware list lookup
        if (!(currentDevice.template == cinema600DeviceTemplate ||
            currentDevice.template == theFivesDeviceTemplate ||
            currentDevice.template == theSevensDeviceTemplate ||
            currentDevice.template == theNinesDeviceTemplate ||
            currentDevice.template == theMclarenNinesDeviceTemplate ||
            currentDevice.template == theOnePlusDeviceTemplate ||
            currentDevice.template == theThreePlusDeviceTemplate)
        ) {
            // The repository is queried with the address returned by
            // validateMacAddressForT5Series, not necessarily the device's own address.
            val firmwareQueryMacAddress = Constants.validateMacAddressForT5Series(
                currentDevice.address,
                currentDevice.serialNumber
            )
            val firmwareList = injector<FirmwareRepository>()
                .fetchV3FirmwareList(
                    macAddress = firmwareQueryMacAddress,
                    authToken = Constants.authToken
                )
            // Compares against the oldest peripheral, so one lagging earbud is enough to offer an
            // update. If there are no peripherals, the default SemVer() is used as the baseline.
            val lowestDeviceFirmware = currentDevice.peripherals
                .minOfOrNull { it.currentFirmwareVersion } ?: SemVer()
            val lowestDeviceSoftware = currentDevice.peripherals
                .minOfOrNull { it.currentSoftwareVersion } ?: SemVer()
            // Picks the newest OTA entry strictly above the baseline. For example, with
            // peripherals on 1.2.0 and 1.4.0 and OTA entries 1.3.0 and 1.5.0, the baseline is
            // 1.2.0 and 1.5.0 is chosen.
            val latestFirmware = if (currentDevice.template.isFirmwareUpdateManaged) {
                firmwareList
                    .filter { it.otaable } // Ignore Non-OTA versions since they're software versions
                    .filter { it.version > lowestDeviceFirmware }
                    .maxByOrNull { it.version }
            } else null
            val latestSoftware = if (currentDevice.template.isSoftwareUpdateManaged) {
                firmwareList
                    .filter { !it.otaable } // Ignore OTA versions since they're firmware versions
                    .filter { it.version > lowestDeviceSoftware }
                    .maxByOrNull { it.version }
            } else null

            // Publish the latest available updates
            if (currentDevice.template.isFirmwareUpdateManaged) {
                // Null is dispatched when nothing newer exists, which clears any firmware offered
                // earlier for a managed template.
                effects.add(Effect.DispatchEffect(DeviceFirmwareActions.AvailableFirmwareChanged(latestFirmware)))
            }
            if (currentDevice.template.isSoftwareUpdateManaged) {
                effects.add(Effect.DispatchEffect(DeviceFirmwareActions.AvailableSoftwareChanged(latestSoftware)))
            }
            // Indicate we have an update
            effects.add(
                Effect.DispatchEffect(DeviceActions.UpdateAvailableHasChanged(
                    (currentDevice.template.isFirmwareUpdateManaged && latestFirmware != null)
                            || (currentDevice.template.isSoftwareUpdateManaged && latestSoftware != null)
                ))
            )

            // Build update list
            val updateItemList: List<UpdateListItem> = listOfNotNull(latestFirmware, latestSoftware)
                .flatMap { update ->
                    currentDevice.peripherals
                        .map { peripheral ->
                            val isOTA = update.otaable // Update support OTA file
                            val upToDate = if (isOTA) {
                                // Firmware updates are checked against each peripheral's own
                                // firmware version rather than the lowest version. This lets the
                                // list show which earbud still needs the update.
                                peripheral.currentFirmwareVersion >= update.version
                            } else if (!isOTA) {
                                peripheral.currentSoftwareVersion >= update.version
                            } else false

                            UpdateListItem(
                                updateType = if (isOTA) UpdateType.OTA else if (!isOTA) UpdateType.MCU else UpdateType.OTHER,
                                updateCandidate = peripheral,
                                isCurrent = upToDate,
                                updateFile = if (isOTA) latestFirmware else if (!isOTA) latestSoftware else null
                            )
                        }
                }
            effects.add(Effect.DispatchEffect(DeviceFirmwareActions.UpdateItemListChanged(updateItemList)))
        }

        // Added for every managed template, including the ones that skip the firmware list lookup.
        // For those templates, this is the only dispatch.
        if (forcedUpdate) {
            effects.add(Effect.DispatchEffect(DeviceSetupActions.FirmwareVersionStateChanged(FirmwareVersionState.Loaded(
                forcedUpdate))))
        }

        return@runEffect sequenceEffect(*effects.toTypedArray())
    }
}

/**
 * Rebuilds device state from preferences and hands it to the store through HydrationChanged.
 */
private fun handleHydrate(): Effect.RunEffect {
    return runEffect {
        val prefs = injector<AppPreferencesRepository>()

        // The prompt date is only seeded when none has been saved yet and the user already has
        // devices. An empty device list leaves it at 0.
        if (prefs.lastPromptedDate == 0L && prefs.userDevices.isNotEmpty()) {
            prefs.lastPromptedDate = Date().time
        }

        val deviceState = DeviceState(
            currentDevice = prefs.currentDevice,
            userDevices = prefs.userDevices
        )

        Effect.DispatchEffect(DeviceActions.HydrationChanged(deviceState))
    }
}

/**
 * Adds the device to the saved list and makes it the current device. Entries are matched by
 * address, so re-adding a device replaces its old entry and moves it to the end of the list.
 */
private fun handleAddUserDevice(state: AppState, device: MitedexProduct): Effect.RunEffect {
    return runEffect {
        val prefs = injector<AppPreferencesRepository>()
        val updatedUserDevice = prefs.userDevices
            .filter { device.address != it.address }.toMutableList()

        // The copy stores the registration UUID from the registration submission response, when
        // one exists.
        val deviceToAdd = device.copy(
            label = device.label,
            registrationUUID = state.registrationView.submissionResponse?.registrationUUID ?: ""
        )
        updatedUserDevice.add(deviceToAdd)

        prefs.userDevices = updatedUserDevice.toList()
        // The current device is written to preferences here. CurrentDeviceChanged then writes it
        // again, together with the device list from the older state.
        prefs.currentDevice = deviceToAdd

        // Only set the first time, so an earlier prompt date is kept when more devices are added.
        if (prefs.lastPromptedDate == 0L) {
            prefs.lastPromptedDate = Date().time
        }

        // MitedexProductChange is dispatched with null before the list and current-device updates.
        // CurrentDeviceChanged carries the previous current device, so a device with a different
        // serial is disconnected in handleCurrentDeviceChanged.
        sequenceEffect(
            Effect.DispatchEffect(DeviceSetupActions.MitedexProductChange(null)),
            Effect.DispatchEffect(DeviceActions.UserDevicesChanged(updatedUserDevice)),
            Effect.DispatchEffect(DeviceActions.CurrentDeviceChanged(
                newDevice = deviceToAdd,
                oldDevice = state.devices.currentDevice
            ))
        )
    }
}

/**
 * Removes every device sharing the given serial number from the in-memory list and saves the
 * result. Unlike adding, removal matches by serial number, not address.
 */
private fun handleRemoveUserDevice(
    state: AppState,
    device: MitedexProduct,
): Effect.RunEffect {
    return runEffect {
        val prefs = injector<AppPreferencesRepository>()
        val currentDevice = state.devices.currentDevice
        val updatedUserDevice =
            state.devices.userDevices.filter { it.serialNumber != device.serialNumber }

        prefs.userDevices = updatedUserDevice

        // listOfNotNull drops the null branch, so sequenceEffect only gets the current-device
        // switch when one is needed.
        sequenceEffect(
            *listOfNotNull(
                Effect.DispatchEffect(DeviceActions.UserDevicesChanged(updatedUserDevice)),
                if (device.serialNumber ==
                    currentDevice?.serialNumber &&
                    updatedUserDevice.isNotEmpty()
                ) {
                    // Removing the current device makes the first remaining device current, and
                    // the removed device is passed as the old one so it gets disconnected. If it
                    // was the last device, no switch is dispatched and preferences keep it as the
                    // current device.
                    sequenceEffect(
                        Effect.DispatchEffect(DeviceActions.UserInitiatedCurrentDeviceChanged(updatedUserDevice[0])),
                        Effect.DispatchEffect(DeviceActions.CurrentDeviceChanged(updatedUserDevice[0], device)),
                    )
                } else {
                    null
                },
            ).toTypedArray(),
        )
    }
}

/**
 * Runs the block in a runEffect only when there is a current device whose peripheral service
 * implements ANCFeatureService. In every other case it returns EOE without calling the block.
 */
private fun withANCPeripheralService(
    state: AppState,
    block: suspend (peripheralService: ANCFeatureService) -> Effect
): Effect {
    val device = state.devices.currentDevice ?: return EOE
    val peripheralService = device.peripheralService
    return if (peripheralService is ANCFeatureService){
        runEffect { block(peripheralService) }
    } else EOE
}
