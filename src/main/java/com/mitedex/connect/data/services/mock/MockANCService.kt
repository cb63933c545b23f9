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
	/**
	 * Every flag is false and every level 0, so callers see ANC and transparency both off.
	 */
	override suspend fun getAudioInfo(): Outcome<RenteniaAudioInfo> = Ok(RenteniaAudioInfo(
		isTransparencyOn = false,
		isAncOn = false,
		transparencyVolume = 0,
	))

	/**
	 * The setters ignore their arguments and store nothing, so the getters keep returning the same
	 * fixed values.
	 */
	override suspend fun setAncState(isEnabled: Boolean) = Ok(Unit)
	override suspend fun setTransparencyState(isEnabled: Boolean) = Ok(Unit)
	override suspend fun setTransparencyLevel(volume: Int) = Ok(Unit)
	override suspend fun setAncLevel(level: Int) = Ok(Unit)
	/**
	 * Emits ANC_OFF once and then completes.
	 */
	override fun subscribeToAnc(): Flow<ANCStates> = flowOf(ANCStates.ANC_OFF)
	override suspend fun setCallTransparency(isEnabled: Boolean) = Ok(Unit)
	override suspend fun setTransparencyPause(isEnabled: Boolean) = Ok(Unit)
	override suspend fun fetchSidekicks(): Outcome<Sidekicks> = Ok(Sidekicks(true, false))
	override suspend fun factoryReset() = Ok(Unit)
	/**
	 * Fixed at 100 whatever setAncLevel received.
	 */
	override suspend fun getAncLevel(): Outcome<Int> = Ok(100)
}
