/*
 * Keeps the earbud audio settings in memory: each setter updates a field at once and returns
 * Ok(Unit), and each getter returns the current value wrapped in Ok. Turning ANC or transparency
 * on turns the other off. No call here fails, and none of them waits.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.ANCStates
import com.mitedex.connect.domain.models.RenteniaAudioInfo
import com.mitedex.connect.domain.models.Sidekicks
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.Outcome.Ok
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Mock implementation of [ANCFeatureService].
 */
class MockANCService : ANCFeatureService {
	/** What the earbuds hold: each setter stores its value (ANC and transparency exclude each other) and the getters answer it. */
	private var audioInfo = RenteniaAudioInfo()
	/**
	 * Starts at 100. setAncLevel stores any Int exactly as given, and getAncLevel returns it.
	 */
	private var ancLevel = 100
	private var sidekicks = Sidekicks(true, false)

	override suspend fun getAudioInfo(): Outcome<RenteniaAudioInfo> = Ok(audioInfo)
	/**
	 * Example: with transparency on, setAncState(true) gives isAncOn true and isTransparencyOn
	 * false. setAncState(false) leaves transparency unchanged.
	 */
	override suspend fun setAncState(isEnabled: Boolean) = Ok(Unit).also { audioInfo = audioInfo.copy(isAncOn = isEnabled, isTransparencyOn = audioInfo.isTransparencyOn && !isEnabled) }
	override suspend fun setTransparencyState(isEnabled: Boolean) = Ok(Unit).also { audioInfo = audioInfo.copy(isTransparencyOn = isEnabled, isAncOn = audioInfo.isAncOn && !isEnabled) }
	override suspend fun setTransparencyLevel(volume: Int) = Ok(Unit).also { audioInfo = audioInfo.copy(transparencyVolume = volume) }
	override suspend fun setAncLevel(level: Int) = Ok(Unit).also { ancLevel = level }
	/**
	 * Emits ANC_OFF once and then completes, no matter what setAncState has stored.
	 */
	override fun subscribeToAnc(): Flow<ANCStates> = flowOf(ANCStates.ANC_OFF)
	override suspend fun setCallTransparency(isEnabled: Boolean) = Ok(Unit).also { sidekicks = sidekicks.copy(callTransparency = isEnabled) }
	override suspend fun setTransparencyPause(isEnabled: Boolean) = Ok(Unit).also { sidekicks = sidekicks.copy(transparencyPause = isEnabled) }
	override suspend fun fetchSidekicks(): Outcome<Sidekicks> = Ok(sidekicks)
	override suspend fun factoryReset() = Ok(Unit)
	override suspend fun getAncLevel(): Outcome<Int> = Ok(ancLevel)
}
