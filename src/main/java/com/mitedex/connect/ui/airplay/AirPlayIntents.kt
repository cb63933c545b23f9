package com.mitedex.connect.ui.airplay

import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateIntent
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.CinemaStreamAPI
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The BLE link to the current device, as the AirPlay screen checks it before a request.
 */
internal class Connectivity(val isBleConnected: Boolean)

internal val AppState.connectivity
    get() = Connectivity(devices.connectionState == MitedexConnectionState.Connected)

/**
 * Answer to the last intents sent through process: true when the soundbar accepted all of them.
 */
internal var airPlayReply: Deferred<Boolean> = CompletableDeferred(false)

/**
 * Sends each intent in order to the soundbar's HTTP API; the AirPlay screen awaits airPlayReply.
 */
internal fun AppStateRelay.process(intents: List<AppStateIntent>) {
    val api = CinemaStreamAPI()
    airPlayReply = CoroutineScope(Dispatchers.IO).async {
        intents.map { intent ->
            try {
                when (intent) {
                    AppStateIntent.Network.AirplayReprovisionReqIntent -> api.setAirPlayReProvisioning()
                    is AppStateIntent.Audio.SetAirPlayPassword -> api.setAirPlayPassword(intent.password)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }.all { it }
    }
}
