/*
 * Turns events from the noise-control screen into RenteniaAncActions dispatched through the shared
 * relay. The mode and level setters read relay.state.renteniaAnc first, so a value already in
 * state is not pushed again. fetchData requests current data and starts a subscription, which
 * cancelAncSubscription ends with a separate action. Each dispatch is wrapped so that an exception
 * is printed instead of reaching the caller.
 */
package com.mitedex.connect.ui.bragianc

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.bragianc.RenteniaAncActions
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class RenteniaAncViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry,
) : StateViewModel<AppState>(relay) {

    fun trackView(viewName: String, isInSetup: Boolean = false) {
        mitedexTelemetry.trackViewEvent(
            viewName,
            if (isInSetup) relay.state.setup.productUnderSetup else relay.state.devices.currentDevice
        )
    }

    fun navigationButtonClicked() {
        coordinator.back()
    }

    fun fetchData() {
        try {
            // All four share one try block, so an exception from one dispatch skips every dispatch
            // after it.
            dispatch(RenteniaAncActions.FetchANCLevel)
            dispatch(RenteniaAncActions.FetchAudioData)
            dispatch(RenteniaAncActions.FetchSidekicks)
            dispatch(RenteniaAncActions.SubscribeToAnc)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun setAncOff() {
        try {
            val ancState = relay.state.renteniaAnc
            // Only one mode is switched off per call: if ANC is on, it is turned off and
            // transparency is left alone; transparency is pushed off only when ANC is already off.
            if (ancState.ancEnabled) {
                dispatch(RenteniaAncActions.AncModePush(false))
            } else if (ancState.transparencyEnabled) {
                dispatch(RenteniaAncActions.TransparencyModePush(false))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun setTransparencyOn() {
        try {
            if (!relay.state.renteniaAnc.transparencyEnabled) {
                dispatch(RenteniaAncActions.TransparencyModePush(true))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun setAncOn() {
        try {
            if (!relay.state.renteniaAnc.ancEnabled) {
                dispatch(RenteniaAncActions.AncModePush(true))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun setAncGainLevel(progress: Int) {
        try {
            // Skips the push when the slider matches the stored level; for example, progress 3
            // with ancLevel 3 dispatches nothing.
            if (progress != relay.state.renteniaAnc.ancLevel) {
                dispatch(RenteniaAncActions.AncLevelPush(progress))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun setTransparencyLevel(progress: Int) {
        try {
            if (progress != relay.state.renteniaAnc.transparencyLevel) {
                dispatch(RenteniaAncActions.TransparencyLevelPush(progress))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun setCallTransparencyOn(isChecked: Boolean) {
        try {
            // Unlike the mode setters, the toggles dispatch without comparing against the current
            // state.
            dispatch(RenteniaAncActions.ToggleCallTransparency(isChecked))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun setTransparencyPauseOn(isChecked: Boolean) {
        try {
            dispatch(RenteniaAncActions.ToggleTransparencyPause(isChecked))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun navigateToNext() {
        coordinator.navigate(Routes.DeviceName(true))
    }

    fun cancelAncSubscription() {
        try {
            dispatch(RenteniaAncActions.CancelAncSubscription)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
