/*
 * Subscribes to the ANC feature service and turns each reported state into a dispatched
 * RenteniaAncActions effect, emitted into the stream as it arrives. ANC on or off maps to
 * AncEnabled, and transparency on or off maps to TransparencyEnabled. Any other state dispatches
 * SetAncOff. The EOE end marker is returned only after the subscription flow completes.
 */
package com.mitedex.connect.domain.state.device

import com.mitedex.connect.domain.models.ANCStates
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.mitedex.connect.domain.state.bragianc.RenteniaAncActions
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.EffectStream
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import kotlinx.coroutines.flow.collect

private suspend fun EffectStream.handleAncSubscription(ancService: ANCFeatureService) = run {
    // collect handles one element at a time, so the emitted effects follow the order in which the
    // service reports states.
    ancService.subscribeToAnc().collect {
        when (it) {
            ANCStates.ANC_ON -> emit(dispatchEffect(RenteniaAncActions.AncEnabled(true)))
            ANCStates.ANC_OFF -> emit(dispatchEffect(RenteniaAncActions.AncEnabled(false)))
            ANCStates.TRANSPARENCY_ON -> emit(dispatchEffect(RenteniaAncActions.TransparencyEnabled(true)))
            ANCStates.TRANSPARENCY_OFF -> emit(dispatchEffect(RenteniaAncActions.TransparencyEnabled(false)))
            else -> emit(dispatchEffect(RenteniaAncActions.SetAncOff))
        }
    }

    // This is reached only when the flow from subscribeToAnc completes. While that flow stays
    // open, the function keeps suspending.
    EOE
}
