/*
 * Reads, writes and streams the equalizer. setEq takes the whole equalizer plus an EqChange saying
 * what changed, and returns a MitedexEqualizer in Outcome.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexEqualizer
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.flow.Flow

interface EqFeatureService {
    suspend fun getEq(): Outcome<MitedexEqualizer>
    suspend fun setEq(eq: MitedexEqualizer, change: EqChange): Outcome<MitedexEqualizer>
    suspend fun subscribeToEq(): Flow<MitedexEqualizer>
}
