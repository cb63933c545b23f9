/*
 * Passes the state through unchanged, since the empty when matches no action.
 */
package com.mitedex.connect.domain.state.mainhelpmenu

import com.milania.oskit.domain.store.OSAction

fun mainHelpMenuReducer(action: OSAction, state: MainHelpMenuState): MainHelpMenuState {
    var newState = state
    when (action) {}
    return newState
}
