/*
 * Declares the audio-control operations for a connected product: reading audio info, sidekicks and
 * the ANC level; switching ANC, transparency, transparency pause and call transparency on or off;
 * setting ANC and transparency levels; and a factory reset. Each one-shot call suspends and
 * returns Outcome. subscribeToAnc is the only member that neither suspends nor returns Outcome; it
 * hands back a Flow of ANCStates for ongoing updates.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.ANCStates
import com.mitedex.connect.domain.models.RenteniaAudioInfo
import com.mitedex.connect.domain.models.Sidekicks
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.flow.Flow

interface ANCFeatureService {
    suspend fun getAudioInfo(): Outcome<RenteniaAudioInfo>
    suspend fun setAncState(isEnabled: Boolean): Outcome<Unit>
    suspend fun setTransparencyState(isEnabled: Boolean): Outcome<Unit>
    suspend fun getAncLevel(): Outcome<Int>
    suspend fun fetchSidekicks(): Outcome<Sidekicks>
    suspend fun setAncLevel(level: Int): Outcome<Unit>
    suspend fun setTransparencyLevel(volume: Int): Outcome<Unit>
    suspend fun setTransparencyPause(isEnabled: Boolean): Outcome<Unit>
    suspend fun factoryReset(): Outcome<Unit>
    suspend fun setCallTransparency(isEnabled: Boolean): Outcome<Unit>
    fun subscribeToAnc(): Flow<ANCStates>
}
