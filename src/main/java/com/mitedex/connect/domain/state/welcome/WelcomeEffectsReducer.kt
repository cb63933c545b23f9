/*
 * Maps welcome actions to side effects. A scan request starts a named stream that forwards each
 * found device as a device-setup action. Every other action yields EOE, meaning no effect.
 */
package com.mitedex.connect.domain.state.welcome

import com.mitedex.connect.domain.services.MitedexBleScanService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.streamEffect

import kotlinx.coroutines.flow.collect

import org.koin.core.KoinComponent
import org.koin.core.inject

fun welcomeEffectsReducer(action: OSAction, state: AppState): Effect {
    // Resolved right away from the root Koin scope
    val scanService = object : KoinComponent {
        val value: MitedexBleScanService by inject()
    }.value

    return when (action) {
        is WelcomeActions.ScanForMitedexDevices -> streamEffect({ stream ->
            scanService
                .scanForMitedexDevices()
                .collect {
                    // Each device the flow emits becomes its own FoundProductChanged dispatch,
                    // sent as soon as it arrives.
                    stream.emit(dispatchEffect(DeviceSetupActions.FoundProductChanged(it)))
                }
            // Reached only after the scan flow completes, so this EOE closes the stream.
            EOE
        }, SCAN_STREAM)

        is WelcomeActions.StopScanning -> abortEffect(SCAN_STREAM)

        else -> EOE
    }
}

/**
 * Shared stream key: StopScanning aborts exactly the stream that ScanForMitedexDevices registered
 * under it.
 */
const val SCAN_STREAM = "welcomeEffectsReducer::scan_stream"
