/*
 * Reducer that ignores every action and returns the given state unchanged.
 */
package com.mitedex.connect.domain.state.devicesupportmenu

import com.milania.oskit.domain.store.OSAction

fun deviceSupportMenuReducer(action: OSAction, state: DeviceSupportMenuState): DeviceSupportMenuState {
    return state
}
