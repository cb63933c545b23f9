/*
 * Folds one dispatched OSAction into the whole application state by handing it to eighteen
 * per-feature reducers. Each reducer gets the same action and only its own slice of the current
 * AppState, and returns that slice's next value. The results are put together into a fresh
 * AppState. No reducer reads another's output, so the order in which they run does not change the
 * result.
 */
package com.mitedex.connect.domain.state

import com.mitedex.connect.domain.state.amazonalexa.amazonAlexaReducer
import com.mitedex.connect.domain.state.bluetooth.bluetoothReducer
import com.mitedex.connect.domain.state.bragianc.renteniaReducer
import com.mitedex.connect.domain.state.device.deviceReducer
import com.mitedex.connect.domain.state.deviceFirmware.deviceFirmwareReducer
import com.mitedex.connect.domain.state.deviceHelp.deviceHelpReducer
import com.mitedex.connect.domain.state.deviceInteractions.deviceInteractionReducer
import com.mitedex.connect.domain.state.deviceRegistration.deviceRegistrationReducer
import com.mitedex.connect.domain.state.devicebleinteractions.deviceBleInteractionReducer
import com.mitedex.connect.domain.state.devicename.deviceNameReducer
import com.mitedex.connect.domain.state.devicesetup.deviceSetupReducer
import com.mitedex.connect.domain.state.equalizer.equalizerReducer
import com.mitedex.connect.domain.state.moremodel.moreModelReducer
import com.mitedex.connect.domain.state.networkconnection.networkConnectionReducer
import com.mitedex.connect.domain.state.passthrough.passthroughReducer
import com.mitedex.connect.domain.state.splash.splashReducer
import com.mitedex.connect.domain.state.terms.termsReducer
import com.mitedex.connect.domain.state.welcome.welcomeReducer
import com.milania.oskit.domain.store.OSAction

/**
 * Builds the next state from one action and the current state, and always returns a new AppState
 * object, even when no slice changes. For example, an action that only termsReducer handles still
 * produces a new AppState. That state holds the new terms slice and whatever the other seventeen
 * reducers returned for their slices.
 */
fun appReducer(action: OSAction, appState: AppState): AppState {
    // Every reducer reads its slice from the incoming appState, not from a value computed above
    // it. So within one action, no slice sees another slice's update.
    val termsState = termsReducer(action, appState.terms)
    val bluetoothState = bluetoothReducer(action, appState.bluetooth)
    val setupState = deviceSetupReducer(action, appState.setup)
    val devicesState = deviceReducer(action, appState.devices)
    val firmwareState = deviceFirmwareReducer(action, appState.firmwareView)
    val welcomeState = welcomeReducer(action, appState.welcomeView)
    val equalizerState = equalizerReducer(action, appState.equalizerView)
    val registrationState = deviceRegistrationReducer(action, appState.registrationView)
    val splashState = splashReducer(action, appState.splashState)
    val passthroughState = passthroughReducer(action, appState.passthrough)
    val connectionState = networkConnectionReducer(action, appState.networkConnection)
    val renteniaAncState = renteniaReducer(action, appState.renteniaAnc)
    val deviceHelpState = deviceHelpReducer(action, appState.deviceHelpState)
    val deviceInteractionState =
        deviceInteractionReducer(action, appState.deviceInteractionsState)
    val deviceBleInteractionState =
        deviceBleInteractionReducer(action, appState.deviceBleInteractionsState)
    val amazonAlexaState = amazonAlexaReducer(action, appState.amazonAlexaState)
    val deviceNameState = deviceNameReducer(action, appState.deviceNameView)
    val moreModelState = moreModelReducer(action, appState.moreModelState)

    // Every slice is passed by name. A new feature slice must be reduced above and also passed
    // here, or its value from appState is not carried into the next state.
    return AppState(
        bluetooth = bluetoothState,
        devices = devicesState,
        terms = termsState,
        setup = setupState,
        firmwareView = firmwareState,
        welcomeView = welcomeState,
        equalizerView = equalizerState,
        registrationView = registrationState,
        splashState = splashState,
        passthrough = passthroughState,
        networkConnection = connectionState,
        renteniaAnc = renteniaAncState,
        deviceHelpState = deviceHelpState,
        deviceInteractionsState = deviceInteractionState,
        deviceBleInteractionsState = deviceBleInteractionState,
        amazonAlexaState = amazonAlexaState,
        deviceNameView = deviceNameState,
        moreModelState = moreModelState
    )
}
