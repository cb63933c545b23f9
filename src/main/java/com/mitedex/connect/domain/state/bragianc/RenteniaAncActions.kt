/*
 * Defines the action values for noise-cancelling and transparency state, each nested type
 * implementing OSAction. The nested types do not extend RenteniaAncActions itself, so the sealed
 * class only groups them by name and code matching them must use the nested names.
 */
package com.mitedex.connect.domain.state.bragianc

import com.mitedex.connect.domain.models.RenteniaAudioInfo
import com.mitedex.connect.domain.models.MitedexPassthrough
import com.milania.oskit.domain.store.OSAction

sealed class RenteniaAncActions {
    object Reset : OSAction
    data class LoadingChanged(val isLoading: Boolean) : OSAction
    data class AncEnabled(val isEnabled: Boolean) : OSAction
    data class TransparencyEnabled(val isEnabled: Boolean) : OSAction
    /**
     * Both sidekick flags travel in one action, so a single dispatch carries the on-call and
     * on-music values together.
     */
    data class SidekicksToggled(
        val onCallEnabled: Boolean,
        val onMusicEnable: Boolean
    ) : OSAction
    data class ToggleCallTransparency(val isEnabled: Boolean) : OSAction
    data class ToggleTransparencyPause(val isEnabled: Boolean) : OSAction

    /**
     * Payload-free requests are objects, so every dispatch shares one instance and equality is
     * identity.
     */
    object FetchAudioData : OSAction
    object FetchSidekicks : OSAction
    /**
     * The level always arrives paired with its MitedexPassthrough mode.
     */
    data class TransparencyLevelChanged(
        val level: Int,
        val mode: MitedexPassthrough
    ) : OSAction
    /**
     * Like TransparencyLevelChanged, the level is paired with a MitedexPassthrough mode, and the
     * Int has no range check here.
     */
    data class AncLevelChanged(
        val level: Int,
        val mode: MitedexPassthrough
    ) : OSAction
    data class AncModePush(val isEnabled: Boolean) : OSAction
    data class TransparencyModePush(val isEnabled: Boolean) : OSAction

    data class TransparencyLevelPush(val level: Int) : OSAction
    data class AncLevelPush(val level: Int) : OSAction
    object SetAncOff : OSAction
    object SubscribeToAnc : OSAction


    object CancelAncSubscription : OSAction
    object FetchANCLevel : OSAction
    object AncModePull : OSAction
    /**
     * Carries a whole RenteniaAudioInfo rather than individual fields.
     */
    data class RenteniaAncAudioInfoChanged(val audioInfo: RenteniaAudioInfo) : OSAction
}
