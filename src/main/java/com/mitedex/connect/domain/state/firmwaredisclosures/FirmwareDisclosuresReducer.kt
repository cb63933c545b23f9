/*
 * Returns the incoming state unchanged for every action, because the when block has no branches.
 */
package com.mitedex.connect.domain.state.firmwaredisclosures

import com.milania.oskit.domain.store.OSAction

fun firmwareDisclosuresReducer(action: OSAction, state: FirmwareDisclosuresState): FirmwareDisclosuresState {
    var newState = state

    when(action) {
    }

    return newState
}
