/*
 * Turns sidekicks and ANC input into state actions and navigation. Only trackView and setAncOff
 * read relay.state. The other methods dispatch and return nothing. subscribeToAnc and
 * cancelAncSubscription work as a pair, which the fragment calls from onResume and onPause.
 */
package com.mitedex.connect.ui.bragisidekicks

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.bragianc.RenteniaAncActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

/**
 * Same attribution rule as the moves screen. All ANC changes go out as RenteniaAncActions dispatches.
 */
class RenteniaSidekicksViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry
) :
    StateViewModel<AppState>(relay) {

    fun trackView(viewName: String, isInSetup: Boolean = false) {
        mitedexTelemetry.trackViewEvent(viewName, if (isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice)
    }

    fun navigationButtonClicked() {
        coordinator.back()
    }

    fun setAncOff() {
        // Turning off depends on the current mode. With ancEnabled true it sends
        // AncModePush(false); with ancEnabled false it sends TransparencyModePush(false) instead.
        val action = if (relay.state.renteniaAnc.ancEnabled) {
            RenteniaAncActions.AncModePush(false)
        } else {
            RenteniaAncActions.TransparencyModePush(false)
        }
        dispatch(action)
    }

    fun setTransparencyOn() {
        dispatch(RenteniaAncActions.TransparencyModePush(true))
    }

    fun setAncOn() {
        dispatch(RenteniaAncActions.AncModePush(true))
    }

    /**
     * The progress value is passed on unchanged, with no clamping done here.
     */
    fun setTransparencyLevel(progress: Int) {
        dispatch(RenteniaAncActions.TransparencyLevelPush(progress))
    }

    /**
     * A failure inside dispatch is printed and swallowed, and the caller gets no signal.
     */
    fun setCallTransparencyOn(isChecked: Boolean) {
        try {
            dispatch(RenteniaAncActions.ToggleCallTransparency(isChecked))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun setTransparencyPauseOn(isChecked: Boolean) {
        try {
            dispatch(RenteniaAncActions.ToggleTransparencyPause(isChecked))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun getAudioData() {
        try {
            dispatch(RenteniaAncActions.FetchAudioData)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun getSidekickdata() {
        try {
            dispatch(RenteniaAncActions.FetchSidekicks)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Continue from this screen leads to the renteniaMoves route.
     */
    fun navigateToNext() {
        this.coordinator.navigate(Routes.renteniaMoves)
    }

    /**
     * Starting the subscription is separate from the one-shot fetches above. The fragment starts
     * it after them in onResume.
     */
    fun subscribeToAnc() {
        try {
            dispatch(RenteniaAncActions.SubscribeToAnc)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun cancelAncSubscription() {
        try {
            dispatch(RenteniaAncActions.CancelAncSubscription)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the toggles and fetches, the level and mode pushes call dispatch without try/catch,
     * so any exception reaches the caller.
     */
    fun setAncGainLevel(progress: Int) {
        dispatch(RenteniaAncActions.AncLevelPush(progress))
    }
}
