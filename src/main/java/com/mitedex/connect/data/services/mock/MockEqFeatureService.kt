/*
 * Stands in for an equalizer feature service by keeping one curve in memory. The curve starts as
 * the Custom preset with five bands. setEq replaces the stored curve, so a later getEq returns
 * whatever was last set.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.MitedexEqualizerBand
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.services.feature.EqChange
import com.mitedex.connect.domain.services.feature.EqFeatureService
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow

class MockEqFeatureService : EqFeatureService {
    /** The curve last set, answered by getEq as a device keeps it. */
    private var eq = MitedexEqualizer(preset = MitedexEqualizerPreset.Custom, bands = getCustomEqPresetBands())

    override suspend fun subscribeToEq(): Flow<MitedexEqualizer> {
        TODO("Not yet implemented")
    }

    override suspend fun getEq(): Outcome<MitedexEqualizer> {
        // Waits 250 ms and then returns the stored curve as a success. No path here returns a
        // failure.
        delay(250)
        return Outcome.Ok(eq)
    }

    /**
     * Gives the starting curve: five bands, each built with a second value of 0.
     */
    private fun getCustomEqPresetBands(): List<MitedexEqualizerBand> {
        return listOf(
            MitedexEqualizerBand(60, 0),
            MitedexEqualizerBand(250, 0),
            MitedexEqualizerBand(1000, 0),
            MitedexEqualizerBand(4000, 0),
            MitedexEqualizerBand(10000, 0)
        )
    }

    override suspend fun setEq(eq: MitedexEqualizer, change: EqChange): Outcome<MitedexEqualizer> {
        delay(250)
        // The change argument is not read. The whole curve passed in replaces the stored one and
        // is returned unchanged.
        this.eq = eq
        return Outcome.Ok(eq)
    }
}
