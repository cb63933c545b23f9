/*
 * Keeps a passthrough on/off flag and a passthrough mode in memory. Every get and set suspends for
 * a fixed 250 ms and then returns Outcome.Ok, so no call here reports an error.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.services.feature.PassthroughFeatureService
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.delay

class MockPassthroughFeatureService : PassthroughFeatureService {
    /**
     * These starting values are what a get returns before any set, and they reset whenever a new
     * instance is created.
     */
    private var enabled = true
    private var setting = MitedexPassthrough.Medium

    override suspend fun getPassthroughEnabled(): Outcome<Boolean> {
        delay(250)
        return Outcome.Ok(enabled)
    }

    override suspend fun setPassthroughEnabled(isEnabled: Boolean): Outcome<Unit> {
        delay(250)
        enabled = isEnabled
        return Outcome.Ok(Unit)
    }

    override suspend fun getPassthroughMode(): Outcome<MitedexPassthrough> {
        delay(250)
        return Outcome.Ok(setting)
    }

    override suspend fun setPassthroughMode(mode: MitedexPassthrough): Outcome<Unit> {
        delay(250)
        setting = mode
        return Outcome.Ok(Unit)
    }
}
