/*
 * Starts a firmware update on the device chosen in the firmware view, and turns each status the
 * device's update stream reports into store actions emitted on the effect stream. Nothing starts
 * without a chosen device whose peripheral service supports DFU. Statuses are handled one at a
 * time under a mutex. Each one first posts telemetry where due, then emits a status-change action,
 * and success and error also emit the abort effect. The function returns EOE right after
 * subscribing, and closing the stream disposes the subscription.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.repositories.getTelemetryCodeForDfuStatus
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EffectStream
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.sequenceEffect

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

suspend fun beginDfuEffect(stream: EffectStream, file: File, state: AppState): Effect {

	val store = AppStateRelay()
	// The device chosen for the update; without one nothing starts.
	val product = state.firmwareView.deviceForUpdate ?: return EOE
	// A peripheral service that is not a DfuFeatureService also ends the effect, and no update
	// starts.
	val peripheralService =
		product.peripheralService as? DfuFeatureService ?: return EOE
	var hasUploadingState = false
	// Each status is handled after the one before it (the lock is taken in arrival order), so a
	// telemetry post cannot let an earlier status reach the screen after a later one.
	val inOrder = Mutex()
	delay(2000)
	val dfuStatusStream = peripheralService.beginDFU(product, file)

	// takeUntil still passes the UpgradeSuccessful status itself through before completing, so
	// success is handled below.
	val dfuStatusDisposable =
		dfuStatusStream.takeUntil { status: PeripheralDfuStatus ->
			// Stop observing once the upgrade has succeeded
			status is PeripheralDfuStatus.UpgradeSuccessful
		}.subscribe(
			{ status: PeripheralDfuStatus ->
				CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) { inOrder.withLock {
					when (status) {
						is PeripheralDfuStatus.UpgradeSuccessful -> {
							postTelemetryForDfu(getTelemetryCodeForDfuStatus(status), product, state)
							// CompleteDfuProcess is dispatched before the status change, and the
							// abort effect ends the sequence.
							stream.emit(
								sequenceEffect(
									dispatchEffect(DeviceFirmwareActions.CompleteDfuProcess),
									dispatchEffect(DeviceFirmwareActions.PeripheralDfuStatusChanged(status)),
									abortEffect("deviceFirmwareEffectsReducer::OBSERVE_DFU_STATUS_STREAM")
								)
							)
						}

						is PeripheralDfuStatus.Error -> {
							postTelemetryForDfu(getTelemetryCodeForDfuStatus(status), product, state)

							stream.emit(
								sequenceEffect(
									dispatchEffect(
										DeviceFirmwareActions.PeripheralDfuStatusChanged(status)
									),
									abortEffect("deviceFirmwareEffectsReducer::OBSERVE_DFU_STATUS_STREAM"),
								)
							)
						}

						is PeripheralDfuStatus.UploadingFirmware -> {
							// Telemetry for upload progress is posted only once
							if (!hasUploadingState) {
								// The flag is read and set under the lock, so two upload statuses
								// cannot both post telemetry.
								hasUploadingState = true
								postTelemetryForDfu(getTelemetryCodeForDfuStatus(status), product, state)
							}

							stream.emit(dispatchEffect(DeviceFirmwareActions.PeripheralDfuStatusChanged(status)))
						}

						else -> {
							postTelemetryForDfu(getTelemetryCodeForDfuStatus(status), product, state)
							stream.emit(dispatchEffect(DeviceFirmwareActions.PeripheralDfuStatusChanged(status)))
						}
					}
				} }
			},
			{
				// A stream failure carries no status, so a default Error status is dispatched and
				// the same abort follows, without posting telemetry.
				Timber.e(it, "Error subscribing to DFU " + it.localizedMessage)
				CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) { inOrder.withLock {
					stream.emit(
						sequenceEffect(
							dispatchEffect(DeviceFirmwareActions.PeripheralDfuStatusChanged(PeripheralDfuStatus.Error())),
							abortEffect("deviceFirmwareEffectsReducer::OBSERVE_DFU_STATUS_STREAM"),
						)
					)
				} }
			}
		)
	// Disposing the subscription stops any further statuses from being handled once the stream
	// closes.
	stream.onClose = { dfuStatusDisposable.dispose() }

	// Returns at once, and all results reach the store through stream.emit calls made later.
	return EOE
}
