/*
 * Turns firmware-update actions into store effects: the reducer at the top sends each
 * DeviceFirmwareActions case to a handler, which reads AppState, calls injected repositories or
 * the product's peripheral service, and answers with dispatched actions. The update flow runs
 * through state.firmwareView. Checking moves indexOfDeviceToUpdate past items already current, and
 * fetching resolves a binary and dispatches BeginDfu. BeginDfu starts a stream cancellable under
 * OBSERVE_DFU_STATUS_STREAM, the abort handlers cancel that stream, and completion marks the item
 * current and moves the index on. Telemetry status codes are posted at download, failure and
 * abort, and small helpers copy streams to files and hash bytes to hex.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.DeviceRegistration
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.ProductDfuStatus
import com.mitedex.connect.domain.models.UpdateListItem
import com.mitedex.connect.domain.models.UpdateType
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import com.mitedex.connect.domain.repositories.FirmwareRepository
import com.mitedex.connect.domain.repositories.FirmwareStatus
import com.mitedex.connect.domain.services.DeviceTelemetryService
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.mitedex.connect.domain.state.devicesetup.SetupConnectionState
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

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.Formatter

import kotlinx.coroutines.flow.collect

import timber.log.Timber

/**
 * Texts carried inside PeripheralDfuStatus and ProductDfuStatus errors and prefixed to the
 * download-failure log line.
 */
private const val FAIL_TO_DISCONNECT = "Could not disconnect"
private const val DOWNLOAD_FILE_FAIL = "Could not retrieve firmware"
private const val FAIL_LOGS = "There was an error fetching the firmware file:"
/**
 * Algorithm names for MessageDigest.getInstance; SHAsum below hashes with SHA256.
 */
private const val SHA1 = "SHA-1"
private const val SHA256 = "SHA-256"

/**
 * Chooses an effect from the action alone; any action that is not listed gives EOE, so this
 * reducer adds no work for it. Only BeginDfu and UpdateComplete read a payload from the action.
 */
fun deviceFirmwareEffectsReducer(action: OSAction, state: AppState): Effect = when (action) {
    is DeviceFirmwareActions.CheckForFirmwareUpdates -> handleCheckForUpdate(state)
    is DeviceFirmwareActions.FetchFirmware -> handleFetchFirmware(state)
    is DeviceFirmwareActions.BeginDfu -> handleBeginDfu(state, action.firmwareFile)
    is DeviceFirmwareActions.AbortDfu -> handleAbortDfu(state)
    is DeviceFirmwareActions.AbortDfuFromOnPause -> handleAbortFromOnPause(state)
    is DeviceFirmwareActions.CompleteDfuProcess -> handlePeripheralDfuProcessComplete(state)
    is DeviceFirmwareActions.UnbondDevice -> handleUnbonding(state)
    is DeviceFirmwareActions.VerifySoftwareUpdate -> handleVerifyingSoftwareUpdate(state)
    is DeviceFirmwareActions.FetchRegistration -> handleFetchRegistration(state)
    is DeviceFirmwareActions.SendSoftwareUpdateRequest -> handleSendSoftwareUpdateRequest(state)
    is DeviceFirmwareActions.UpdateComplete -> handleUpdateComplete(action.completed)
    is DeviceFirmwareActions.UpdateDisconnected -> handleUpdateDisconnected()
    else -> EOE
}

/**
 * Reports the disconnect through the device slice's connection state, not through a firmware
 * status.
 */
private fun handleUpdateDisconnected() = dispatchEffect(
    DeviceActions.ConnectionStateChanged(MitedexConnectionState.Disconnected))

/**
 * Passes the completion text on unchanged as a state change.
 */
private fun handleUpdateComplete(completed: String) = dispatchEffect(
    DeviceFirmwareActions.SetUpdateComplete(completed))

/**
 * The product comes from setup while firmwareView.isInSetup, otherwise the current device; with no
 * product the check does nothing.
 */
private fun handleCheckForUpdate(state: AppState) = runEffect {
    val productUnderUpdate = if (state.firmwareView.isInSetup) {
        state.setup.productUnderSetup
    } else {
        state.devices.currentDevice
    } ?: return@runEffect EOE

    // anyMissing is true only for a non-empty list with at least one item not current. An empty
    // list gives isEmpty true and anyMissing false, so the else branch runs with a shift of 0,
    // reports no update available and sets Idle.
    val isEmpty = state.firmwareView.updateItems.isEmpty()
    val doAllMatch = state.firmwareView.updateItems.all { it.isCurrent }
    val anyMissing = !(isEmpty || doAllMatch)

    // Every item already current: status Loaded, and the device is marked as having no update
    // available; the index is left where it is.
    if (!isEmpty && doAllMatch) {
        sequenceEffect(
            dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(ProductDfuStatus.Loaded)),
            dispatchEffect(DeviceActions.UpdateAvailableHasChanged(false))
        )
    } else {
        // Counts the items already current from the current index onward, so the index moves past
        // them. Example: index 0 with items [current, current, not current] gives 2.
        val firstIncompatibleIndex = state.firmwareView.updateItems
            .drop(state.firmwareView.indexOfDeviceToUpdate)
            .takeWhile { it.isCurrent }
            .size
        // Iterate until a failed result is encountered.
        sequenceEffect(
            dispatchEffect(DeviceFirmwareActions.DeviceForUpdatePeripheralIndexChanged(state.firmwareView.indexOfDeviceToUpdate + firstIncompatibleIndex)),
            dispatchEffect(DeviceFirmwareActions.DeviceForUpdateChanged(productUnderUpdate)),
            dispatchEffect(DeviceActions.UpdateAvailableHasChanged(anyMissing)),
            dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(if (anyMissing) {
                // Loaded when something is still to flash, Idle when the list was empty.
                ProductDfuStatus.Loaded
            } else {
                ProductDfuStatus.Idle
            }))
        )
    }
}

/**
 * Resolves the binary for the item at indexOfDeviceToUpdate and dispatches BeginDfu with it, or an
 * error status when none can be had.
 */
private fun handleFetchFirmware(state: AppState) = runEffect {
    val productToUpdate = if (state.firmwareView.isInSetup) {
        state.setup.productUnderSetup
    } else {
        state.devices.currentDevice
    } ?: return@runEffect EOE

    // These two families take the binary from Constants.selectedBLEBinFile, not from the
    // repository, with no telemetry and no disconnect; without a selected file the fetch is
    // reported as a download failure.
    if (Constants.isCurrentDeviceTheFivesSevensNines(productToUpdate) || Constants.isCurrentDeviceOneThreeNashVilleAustin(
            productToUpdate)) {
        val selectedBLEBinFile = Constants.selectedBLEBinFile
        if (selectedBLEBinFile != null) {
            dispatchEffect(DeviceFirmwareActions.BeginDfu(selectedBLEBinFile))
        } else {
            dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(
                ProductDfuStatus.Error(DOWNLOAD_FILE_FAIL)))
        }
    } else {
        val firmwareRepository = injector<FirmwareRepository>()
        val updateIndex = state.firmwareView.indexOfDeviceToUpdate
        // An index past the end of updateItems ends with EOE and leaves the status unchanged.
        val updateCandidate = state.firmwareView.updateItems.getOrNull(updateIndex)
            ?: return@runEffect EOE
        val peripheralService = updateCandidate.updateCandidate.peripheralService

        // Only OTA items go on, after telemetry status 2 is posted; MCU and any other type stop
        // here with no status change.
        when (updateCandidate.updateType) {
            UpdateType.OTA -> postTelemetryForDfu(2, updateCandidate.updateCandidate, state)
            else -> return@runEffect EOE
        }

        // The item's own file wins over the view's available firmware; with neither, the product
        // status becomes the download error.
        val firstMatchingFile = updateCandidate.updateFile ?: state.firmwareView.availableFirmware
        ?: return@runEffect dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(
            ProductDfuStatus.Error(DOWNLOAD_FILE_FAIL)))

        when (val result = firmwareRepository.getFirmwareBinary(firstMatchingFile)) {
            is Outcome.Ok -> {
                // ANC true wireless starts DFU straight away. Other products first disconnect the
                // peripheral service, and a failed disconnect sets a peripheral error, not a
                // product error, so BeginDfu is never dispatched.
                if (productToUpdate.template == t5ANCTrueWirelessDeviceTemplate) {
                    dispatchEffect(DeviceFirmwareActions.BeginDfu(result.value))
                } else {
                    when (peripheralService.disconnect()) {
                        is Outcome.Ok -> dispatchEffect(DeviceFirmwareActions.BeginDfu(result.value))
                        else -> dispatchEffect(DeviceFirmwareActions.PeripheralDfuStatusChanged(
                            PeripheralDfuStatus.Error(FAIL_TO_DISCONNECT)))
                    }
                }
            }
            is Outcome.Error -> {
                // A failed download is logged, reported with telemetry status 3 and shown as the
                // product error.
                Timber.e(FAIL_LOGS + " " + result.error)
                postTelemetryForDfu(3, updateCandidate.updateCandidate, state)
                dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(
                    ProductDfuStatus.Error(DOWNLOAD_FILE_FAIL)))
            }
        }
    }
}

/**
 * Cancel id shared by the DFU status stream: handleBeginDfu registers it, and both abort handlers
 * pass it to abortEffect to stop that stream.
 */
const val OBSERVE_DFU_STATUS_STREAM = "deviceFirmwareEffectsReducer::OBSERVE_DFU_STATUS_STREAM"

/**
 * Runs beginDfuEffect inside a stream keyed by OBSERVE_DFU_STATUS_STREAM, so it can be cancelled.
 * The state it sees is the one captured when BeginDfu was reduced.
 */
private fun handleBeginDfu(state: AppState, firmwareFile: File): Effect {
    return streamEffect(
        cancelId = OBSERVE_DFU_STATUS_STREAM,
        func = { stream -> beginDfuEffect(stream, firmwareFile, state) },
    )
}

/**
 * Builds a FirmwareStatus for the device and posts it. The codes used in this file are 2 before an
 * OTA download, 3 on download failure and 7 on abort.
 */
internal suspend fun postTelemetryForDfu(telemetryStatus: Int, device: MitedexProduct, state: AppState) {
    val telemetryService = injector<DeviceTelemetryService>()

    telemetryService.postFirmwareUpgradeStatus(
        getFirmwareStatus(telemetryStatus, device, state)
    )
}

/**
 * A fetched registration with an email stores that email, one without an email gives EOE, and a
 * failed fetch sets a product error.
 */
fun handleFetchRegistration(state: AppState) = runEffect {
    val registrationRepository = injector<DeviceRegistrationRepository>()
    when (val result = registrationRepository.fetchRegistration()) {
        is Outcome.Ok -> result.value.email?.let {
            dispatchEffect(DeviceFirmwareActions.RegistrationEmailChanged(it))
        } ?: EOE
        is Outcome.Error -> dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(
            ProductDfuStatus.Error("Could not fetch registration")))
    }
}

/**
 * The device comes from deviceForUpdate, then the setup product, then the current device. Without
 * a DfuFeatureService nothing happens, not even telemetry. Otherwise it posts telemetry 7, aborts
 * on the device, and only then cancels the stream and resets the peripheral status to Idle.
 */
private fun handleAbortDfu(state: AppState) = runEffect {
    val deviceToAbort = state.firmwareView.deviceForUpdate ?: state.setup.productUnderSetup
    ?: state.devices.currentDevice
    ?: return@runEffect EOE
    val peripheralService = deviceToAbort.peripheralService as? DfuFeatureService ?: return@runEffect EOE

    postTelemetryForDfu(7, deviceToAbort, state)
    peripheralService.abortDFU()
    sequenceEffect(
        abortEffect(OBSERVE_DFU_STATUS_STREAM),
        dispatchEffect(DeviceFirmwareActions.PeripheralDfuStatusChanged(PeripheralDfuStatus.Idle)),
    )
}

/**
 * Like handleAbortDfu, but it looks only at deviceForUpdate and does nothing for ANC true wireless
 * devices, whose DFU and status stream keep running.
 */
private fun handleAbortFromOnPause(state: AppState) = runEffect {
    val deviceToAbort = state.firmwareView.deviceForUpdate ?: return@runEffect EOE
    val peripheralService = deviceToAbort.peripheralService as? DfuFeatureService ?: return@runEffect EOE

    if (deviceToAbort.template != t5ANCTrueWirelessDeviceTemplate) {
        postTelemetryForDfu(7, deviceToAbort, state)
        peripheralService.abortDFU()
        sequenceEffect(
            abortEffect(OBSERVE_DFU_STATUS_STREAM),
            dispatchEffect(DeviceFirmwareActions.PeripheralDfuStatusChanged(PeripheralDfuStatus.Idle)),
        )
    } else {
        EOE
    }
}

/**
 * After one item has been flashed, records the new version on it, advances indexOfDeviceToUpdate
 * by one and sets Complete. During setup it also registers the device first.
 */
private fun handlePeripheralDfuProcessComplete(state: AppState) = runEffect {
    val productJustUpdated = state.firmwareView.deviceForUpdate ?: return@runEffect EOE
    val productPeripheralService = productJustUpdated.peripheralService
    val productUnderSetup = state.setup.productUnderSetup
    val appPrefs = injector<AppPreferencesRepository>()
    val deviceRegistrationRepository = injector<DeviceRegistrationRepository>()

    val updateItemList = state.firmwareView.updateItems

    val revisedList = mutableListOf<UpdateListItem>()
    val revisedProductList = mutableListOf<MitedexProduct>()
    var whichProductToUpdate: MitedexProduct? = productJustUpdated

    // Versions recorded as now installed; missing firmware or software info falls back to a
    // default SemVer().
    val currentOTAVersion = state.firmwareView.availableFirmware?.version ?: SemVer()
    val currentSoftwareVersion = state.firmwareView.availableSoftware?.version ?: SemVer()

    var updatedProduct: MitedexProduct? = null

    // During setup, device info is read and the peripheral is matched by serial number. No match
    // ends with EOE, before any list update, index change or Complete.
    if (state.firmwareView.isInSetup) {
        when (val result = productPeripheralService.getDeviceInformation(productJustUpdated)) {
            is Outcome.Ok -> {
                val peripheralInfo = result.value.firstOrNull {
                    it.serialNumber == productJustUpdated.serialNumber
                }

                if (peripheralInfo == null) {
                    return@runEffect EOE
                } else {
                    val registerKeyStore = appPrefs.registerKeyStore
                    // A missing key store gives empty key and UUID strings. The manufacturer falls
                    // back to the template name and the model to the base model number, then to an
                    // empty string.
                    val deviceRegistration = DeviceRegistration(
                        registerKeyStore?.compositeKey ?: "",
                        registerKeyStore?.registrationUUID ?: "",
                        currentOTAVersion.toString(),
                        productJustUpdated.serialNumber,
                        peripheralInfo.manufacturerName ?: productJustUpdated.template.name
                        ?: "",
                        peripheralInfo.modelNumber ?: productJustUpdated.baseModelNumber ?: "",
                        "",
                    )
                    deviceRegistrationRepository.registerDevice(deviceRegistration)
                }
            }
            else -> {
                // If the info read fails, T5 true wireless carries on (the list built here is not
                // used), while every other product sets the setup connection error and stops.
                if (productJustUpdated.template == t5TrueWirelessDeviceTemplate) {
                    listOf(MitedexDeviceInformation())
                } else {
                    return@runEffect dispatchEffect(
                        DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Error))
                }
            }
        }
    }
    // Copy of the items that T5 true wireless edits in place at the current index.
    val currentUpdateItemList = updateItemList.map { it }.toMutableList()
    val indexOfDeviceToUpdate = state.firmwareView.indexOfDeviceToUpdate
    // The Fives and One/Three families keep their component list on their update screen, which
    // goes on from Complete.
    val currentUpdateItem = updateItemList.getOrNull(indexOfDeviceToUpdate)
        ?: return@runEffect if (Constants.isCurrentDeviceTheFivesSevensNines(productJustUpdated) ||
            Constants.isCurrentDeviceOneThreeNashVilleAustin(productJustUpdated)) {
            dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(ProductDfuStatus.Complete))
        } else EOE
    // T5 true wireless: marks the current item current with the OTA version and rebuilds the setup
    // product's peripherals from all items. It then looks one peripheral ahead. Example: index 1
    // with 2 peripherals gives getOrNull(2) == null, so the flow ends with index 2 and Complete.
    if (productJustUpdated.template == t5TrueWirelessDeviceTemplate) {
        currentUpdateItemList[indexOfDeviceToUpdate] = currentUpdateItem.copy(
            updateCandidate = currentUpdateItem.updateCandidate.copy(
                currentFirmwareVersion = currentOTAVersion),
            isCurrent = true)
        revisedList.addAll(currentUpdateItemList)
        revisedProductList.addAll(currentUpdateItemList.map { it.updateCandidate })
        // Without a setup product, deviceForUpdate is used as it is, without the revised
        // peripherals.
        updatedProduct = productUnderSetup?.copy(peripherals = revisedProductList)
            ?: state.firmwareView.deviceForUpdate

        val nextProductToUpdate = productJustUpdated.peripherals.getOrNull(
            indexOfDeviceToUpdate + 1)
        if (nextProductToUpdate == null) {
            return@runEffect sequenceEffect(
                dispatchEffect(DeviceFirmwareActions.UpdateItemListChanged(revisedList)),
                dispatchEffect(DeviceFirmwareActions.DeviceForUpdatePeripheralIndexChanged(
                    state.firmwareView.indexOfDeviceToUpdate + 1)),
                dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(
                    ProductDfuStatus.Complete)),
            )
        } else {
            // The next peripheral becomes the target handed to EnableAutoIncrementUpdate below.
            whichProductToUpdate = nextProductToUpdate
        }
    } else {
        // Other products: only the item at the index changes. MCU records the software version and
        // OTA the firmware version, both set current; other types are copied unchanged.
        updateItemList.forEachIndexed { index, item ->
            val updatedItem = if (index == indexOfDeviceToUpdate) {
                when (item.updateType) {
                    UpdateType.MCU -> item.copy(
                        updateCandidate = item.updateCandidate.copy(
                            currentSoftwareVersion = currentSoftwareVersion), isCurrent = true)
                    UpdateType.OTA -> item.copy(
                        updateCandidate = item.updateCandidate.copy(
                            currentFirmwareVersion = currentOTAVersion), isCurrent = true)
                    else -> item
                }
            } else {
                item
            }
            revisedList.add(updatedItem)
        }
    }

    // Dispatch order: revised list, index + 1, the revised setup product (T5 true wireless only),
    // auto-increment, then Complete. Auto-increment runs for T5 true wireless or for lists longer
    // than one. Its target is the next peripheral for T5, otherwise the product just updated.
    sequenceEffect(
        dispatchEffect(DeviceFirmwareActions.UpdateItemListChanged(revisedList)),
        dispatchEffect(DeviceFirmwareActions.DeviceForUpdatePeripheralIndexChanged(
            state.firmwareView.indexOfDeviceToUpdate + 1)),
        if (productJustUpdated.template == t5TrueWirelessDeviceTemplate) {
            // A null updatedProduct returns EOE for the whole effect, so none of the dispatches in
            // this sequence happen.
            val productToUpdate = updatedProduct ?: return@runEffect EOE
            dispatchEffect(DeviceSetupActions.MitedexProductChange(
                productToUpdate))
        } else {
            EOE
        },
        if (productJustUpdated.template == t5TrueWirelessDeviceTemplate || updateItemList.size > 1) {
            dispatchEffect(DeviceFirmwareActions.EnableAutoIncrementUpdate(whichProductToUpdate))
        } else {
            EOE
        },
        dispatchEffect(DeviceFirmwareActions.ProductDfuStatusChanged(ProductDfuStatus.Complete)),
    )
}

/**
 * Reconnects the device under update; a failed connect ends with EOE and no validation result. If
 * the device's info matches by serial, every MCU and OTA item takes the reported versions and
 * validation is true; otherwise validation is false.
 */
private fun handleVerifyingSoftwareUpdate(state: AppState) = runEffect {
    val containerDevice = state.firmwareView.deviceForUpdate
        ?: return@runEffect EOE
    val peripheralService = containerDevice.peripheralService
    val connectJob = peripheralService.connect(containerDevice)
    if (connectJob !is Outcome.Ok) return@runEffect EOE

    when (val result = peripheralService.getDeviceInformation(containerDevice)) {
        is Outcome.Ok -> {
            val peripheralInfo = result.value.firstOrNull {
                it.serialNumber == containerDevice.serialNumber
            }
            if (peripheralInfo != null) {
                val reviseUpdateList = reviseUpdateList(peripheralInfo, state)

                sequenceEffect(
                    dispatchEffect(DeviceFirmwareActions.UpdateItemListChanged(reviseUpdateList)),
                    dispatchEffect(DeviceFirmwareActions.SoftwareValidationComplete(true)),
                )
            } else {
                dispatchEffect(DeviceFirmwareActions.SoftwareValidationComplete(false))
            }
        }
        else -> {
            dispatchEffect(DeviceFirmwareActions.SoftwareValidationComplete(false))
        }
    }
}

/**
 * SendingEmailInProgress is dispatched before the registration fetch. A failed fetch gives EOE, so
 * no request status follows.
 */
fun handleSendSoftwareUpdateRequest(state: AppState) = sequenceEffect(
    dispatchEffect(DeviceFirmwareActions.SendingEmailInProgress), runEffect {

        val deviceRegistration = injector<DeviceRegistrationRepository>()
        val firmwareRepository = injector<FirmwareRepository>()

        when (val request = deviceRegistration.fetchRegistration()) {
            is Outcome.Ok -> {
                val response = request.value

                // Registration fields are passed to sendSoftwareUpdateRequest in the order shown,
                // with a null field as an empty string; a missing download URL is also sent as
                // empty.
                val userName = response.modelNumber ?: ""
                val product = response.firstName ?: ""
                val softwareVersion = response.lastName ?: ""
                val emailAddress = state.firmwareView.emailAddressForSoftwareUpdate
                val softwareUrl = state.firmwareView.availableSoftware?.downloadUrl ?: ""

                val updateRequest = firmwareRepository.sendSoftwareUpdateRequest(
                    userName, product, softwareVersion, emailAddress, softwareUrl)
                dispatchEffect(DeviceFirmwareActions.SoftwareUpdateRequestStatusChanged(
                    updateRequest))
            }
            else -> {
                EOE
            }
        }
    })

/**
 * Marks every MCU and OTA item current and records the version the device reports for it; other
 * update types are copied unchanged.
 */
fun reviseUpdateList(peripheralInfo: MitedexDeviceInformation, state: AppState): List<UpdateListItem> {
    val updateItemList = state.firmwareView.updateItems
    return updateItemList.map { item ->
        when (item.updateType) {
            UpdateType.MCU -> item.copy(updateCandidate = item.updateCandidate.copy(
                currentSoftwareVersion = peripheralInfo.softwareVersion), isCurrent = true)
            UpdateType.OTA -> item.copy(updateCandidate = item.updateCandidate.copy(
                currentFirmwareVersion = peripheralInfo.firmwareVersion), isCurrent = true)
            else -> item
        }
    }
}

/**
 * When idx falls inside the setup candidate list, that candidate supplies the address, current
 * version and first model variant's number. Otherwise the device supplies them, taking its lowest
 * peripheral firmware version when it has peripherals. Example: peripherals at 1.2.0 and 1.1.0
 * give 1.1.0.
 */
private fun getFirmwareStatus(status: Int, device: MitedexProduct, state: AppState): FirmwareStatus {
    val idx = state.firmwareView.indexOfDeviceToUpdate
    var modelNumber: String
    var address: String
    var firmwareCurrentVersion: SemVer

    if (idx < state.setup.firmwareUpdateCandidateList.size) {
        state.setup.firmwareUpdateCandidateList[idx].apply {
            address = this.address
            firmwareCurrentVersion = currentFirmwareVersion
            modelNumber = template.modelVariants[0].modelNumber
        }
    } else {
        address = device.address
        modelNumber = device.template.baseModelNumber
        firmwareCurrentVersion = if (device.peripherals.isNotEmpty()) {
            device.peripherals.sortedBy { it.currentFirmwareVersion }[0].currentFirmwareVersion
        } else {
            device.currentFirmwareVersion
        }
    }

    // The target version comes from the view's available firmware, or a default SemVer() when
    // there is none.
    val firmwareNew = state.firmwareView.availableFirmware?.version ?: SemVer()
    val deviceUUID = device.deviceUUID

    // The same address fills both address arguments.
    return FirmwareStatus(
        modelNumber,
        address,
        address,
        firmwareCurrentVersion,
        firmwareNew,
        status,
        deviceUUID,
    )
}

/**
 * Picks the product the same way as the update check. The product and DfuFeatureService checks run
 * when the action is reduced, so a product without that service gets EOE and no runEffect at all.
 */
private fun handleUnbonding(state: AppState): Effect {
    val productUnderUpdate = if (state.firmwareView.isInSetup) {
        state.setup.productUnderSetup
    } else {
        state.devices.currentDevice
    } ?: return EOE
    val peripherals = productUnderUpdate.peripherals
    val dfuService = productUnderUpdate.peripheralService
    if (dfuService !is DfuFeatureService) {
        return EOE
    }

    return runEffect {
        // Unpairs peripherals one at a time in list order, each waiting for the previous call.
        peripherals.forEach { peripheral ->
            dfuService.unpairDevice(peripheral.address)
        }

        EOE
    }
}

/**
 * Returns the major number of the current device's hardware version; for example "3.1" gives 3.
 * With no device, toString() gives "null", which fails toInt(), so the result is 0, as for any
 * other unparseable text.
 */
fun getHardwareRevisionVersion(): Int {
    // A new AppStateRelay is created on each call to read the state.
    val state = AppStateRelay().state.devices.currentDevice
    val hardwareVersion = state?.currentHardwareVersion.toString()
    if (hardwareVersion.isEmpty()) {
        return 0
    }
    try {
        val majorVersion = hardwareVersion.split(".")[0].toInt()
        return majorVersion

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return 0
}

/**
 * Copies in 4 KiB chunks until read returns -1. Both streams are closed by use even when a read or
 * write throws, and an existing output file is overwritten.
 */
@Throws(IOException::class)
private fun copyStreamToFile(inputStream: InputStream, outputFile: File) {
    inputStream.use { input ->
        val outputStream = FileOutputStream(outputFile)
        outputStream.use { output ->
            val buffer = ByteArray(4 * 1024) // buffer size
            while (true) {
                val byteCount = input.read(buffer)
                if (byteCount < 0) break
                output.write(buffer, 0, byteCount)
            }
            output.flush()
        }
    }
}

/**
 * Hashes the bytes with SHA-256 and returns 64 lowercase hex characters.
 */
@Throws(java.security.NoSuchAlgorithmException::class)
fun SHAsum(convertme: ByteArray): String {
    val md: MessageDigest = MessageDigest.getInstance(SHA256)
    return byteArray2Hex(md.digest(convertme))
}

/**
 * Writes each byte as two lowercase hex digits. Formatter prints a negative byte as its unsigned
 * value, so -1 becomes "ff".
 */
private fun byteArray2Hex(hash: ByteArray): String {
    val formatter = Formatter()
    for (b in hash) {
        formatter.format("%02x", b)
    }

    return formatter.toString()
}
