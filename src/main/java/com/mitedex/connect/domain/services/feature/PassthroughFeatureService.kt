/*
 * Reads and writes two separate passthrough settings: an on/off flag and a MitedexPassthrough
 * mode. Each getter is paired with a setter that returns Outcome<Unit>.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexPassthrough
import com.milania.oskit.utils.Outcome

interface PassthroughFeatureService {
    suspend fun getPassthroughEnabled(): Outcome<Boolean>
    suspend fun setPassthroughEnabled(isEnabled: Boolean): Outcome<Unit>
    suspend fun getPassthroughMode(): Outcome<MitedexPassthrough>
    suspend fun setPassthroughMode(mode: MitedexPassthrough): Outcome<Unit>
}
