/*
 * Declares one suspending call that fetches a VersionRequirement wrapped in Outcome.
 */
package com.mitedex.connect.domain.services

import com.mitedex.connect.domain.models.VersionRequirement
import com.milania.oskit.utils.Outcome

interface VersionCheckService {
    suspend fun checkVersionRequirement(): Outcome<VersionRequirement>
}
