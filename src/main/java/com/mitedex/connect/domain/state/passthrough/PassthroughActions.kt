/*
 * Groups the store actions for passthrough state: a reset, error and load-state updates, and pull,
 * push and changed actions for both the enabled flag and the mode.
 */
package com.mitedex.connect.domain.state.passthrough

import com.mitedex.connect.domain.models.MitedexPassthrough
import com.milania.oskit.domain.store.OSAction

/**
 * Members implement OSAction, not this sealed class, which only groups their names.
 */
sealed class PassthroughActions {
    object Reset : OSAction
    data class ErrorChanged(val error: PassthroughError?) : OSAction
    data class LoadStateChanged(val loadState: PassthroughLoadState) : OSAction
    object PassthroughPull : OSAction

    object PassthroughEnabledPull : OSAction
    data class PassthroughEnabledPush(val isEnabled: Boolean) : OSAction
    data class PassthroughEnabledChanged(val isEnabled: Boolean) : OSAction

    object PassthroughModePull : OSAction
    data class PassthroughModePush(val mode: MitedexPassthrough) : OSAction
    data class PassthroughModeChanged(val mode: MitedexPassthrough) : OSAction

}
