/*
 * Reads and writes a device name as a String, each call wrapped in Outcome.
 */
package com.mitedex.connect.domain.services.feature

import com.milania.oskit.utils.Outcome

interface NameFeatureService {
    suspend fun getName(): Outcome<String>
    suspend fun setName(name: String): Outcome<Unit>
}
