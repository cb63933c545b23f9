/*
 * Builds the app's single top-level store. appReducer turns actions into new AppState, starting
 * from a default AppState(). Two middleware entries are attached in the order listed. The second
 * gathers every feature area's effect reducer into one, so each action, together with the current
 * state, is offered to all feature effect logic from one place.
 */
package com.mitedex.connect.domain.store

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.appReducer
import com.mitedex.connect.domain.state.amazonalexa.amazonAlexaEffectsReducer
import com.mitedex.connect.domain.state.bluetooth.bluetoothEffectReducer
import com.mitedex.connect.domain.state.bragianc.renteniaEffectsReducer
import com.mitedex.connect.domain.state.device.deviceEffectReducer
import com.mitedex.connect.domain.state.deviceFirmware.deviceFirmwareEffectsReducer
import com.mitedex.connect.domain.state.deviceInteractions.deviceInteractionEffectReducer
import com.mitedex.connect.domain.state.deviceRegistration.registrationEffectsReducer
import com.mitedex.connect.domain.state.devicebleinteractions.deviceBleInteractionEffectReducer
import com.mitedex.connect.domain.state.devicename.deviceNameEffectsReducer
import com.mitedex.connect.domain.state.devicesetup.deviceSetupEffectsReducer
import com.mitedex.connect.domain.state.equalizer.equalizerEffectsReducer
import com.mitedex.connect.domain.state.moremodel.moreModelEffectsReducer
import com.mitedex.connect.domain.state.networkconnection.networkConnectionEffectsReducer
import com.mitedex.connect.domain.state.passthrough.passthroughEffectsReducer
import com.mitedex.connect.domain.state.splash.splashEffectsReducer
import com.mitedex.connect.domain.state.terms.termsEffectsReducer
import com.mitedex.connect.domain.state.welcome.welcomeEffectsReducer
import com.milania.oskit.domain.store.OSStore
import com.milania.oskit.domain.store.middleware.ActionCoordinator
import com.milania.oskit.domain.store.middleware.effectReducer.combineEffectReducers
import com.milania.oskit.domain.store.middleware.effectReducer.createEffectReducerMiddleware

/**
 * The combined lambda receives state first and action second, while every feature reducer is
 * called with action first, so a new entry must swap the arguments as the existing ones do. All
 * seventeen results are gathered into one list in the order shown. A feature's effect reducer is
 * reached from this store only if it is added to this list. ActionCoordinator's middleware is
 * listed ahead of the effect-reducer middleware.
 */
val store = OSStore(
  reducer = ::appReducer,
  state = AppState(),
  middleware = listOf(
    ActionCoordinator.createMiddleware(),
    createEffectReducerMiddleware(combineEffectReducers { state: AppState, action ->
      listOf(
        bluetoothEffectReducer(action, state),
        welcomeEffectsReducer(action, state),
        deviceSetupEffectsReducer(action, state),
        deviceEffectReducer(action, state),
        deviceFirmwareEffectsReducer(action, state),
        equalizerEffectsReducer(action, state),
        passthroughEffectsReducer(action, state),
        networkConnectionEffectsReducer(action, state),
        renteniaEffectsReducer(action, state),
        deviceInteractionEffectReducer(action, state),
        deviceBleInteractionEffectReducer(action, state),
        amazonAlexaEffectsReducer(action, state),
        deviceNameEffectsReducer(action, state),
        moreModelEffectsReducer(action, state),
        registrationEffectsReducer(action, state),
        splashEffectsReducer(action, state),
        termsEffectsReducer(action, state),
      )
    })
  )
)
