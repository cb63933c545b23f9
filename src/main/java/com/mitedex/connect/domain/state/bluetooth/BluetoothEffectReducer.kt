/*
 * Turns Bluetooth listener actions into side effects. A start action opens a cancellable stream
 * that dispatches a state-change action for every Bluetooth state the service emits. A cancel
 * action aborts that stream through the shared id. Any other action yields EOE.
 */
package com.mitedex.connect.domain.state.bluetooth

import com.mitedex.connect.domain.services.MitedexBleService
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.streamEffect

import kotlinx.coroutines.flow.collect

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Cancel id that ties the stream opened on start to the abort sent on cancel, so both must use the
 * same string.
 */
private const val BLUETOOTH_STATE_LISTENER = "BLUETOOTH_STATE_LISTENER"

fun bluetoothEffectReducer(
    action: OSAction,
    state: AppState
): Effect {
    return when(action) {
        is BluetoothActions.BluetoothStateListenerStarted -> handleBluetoothStateListenerStarted()
        is BluetoothActions.BluetoothStateListenerCancelled -> handleBluetoothStateListenerCancelled()
        else -> EOE
    }
}

private fun handleBluetoothStateListenerStarted(): Effect {
    // Resolved right away through a throwaway Koin component
    val bleService = object : KoinComponent {
        val value by inject<MitedexBleService>()
    }.value
    // collect suspends while the service's flow keeps emitting, so EOE is returned only after that
    // flow completes.
    return streamEffect(
        func = { stream ->
            bleService.subscribeToBluetoothState().collect { state ->
                stream.emit(dispatchEffect(BluetoothActions.BluetoothStateChange(state)))
            }
            EOE
        },
        cancelId = BLUETOOTH_STATE_LISTENER
    )
}

private fun handleBluetoothStateListenerCancelled(): Effect {
    return abortEffect(BLUETOOTH_STATE_LISTENER)
}
