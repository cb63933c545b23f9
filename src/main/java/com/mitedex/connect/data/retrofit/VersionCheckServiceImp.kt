/*
 * Fetches the version requirement and wraps it in an Outcome, logging any failure and returning a
 * generic Error.
 */
package com.mitedex.connect.data.retrofit

import com.mitedex.connect.domain.models.VersionRequirement
import com.mitedex.connect.domain.services.VersionCheckService
import com.milania.oskit.utils.Outcome
import timber.log.Timber

class VersionCheckServiceImp(private val versionCheckAPI: VersionCheckAPI) : VersionCheckService {
    override suspend fun checkVersionRequirement(): Outcome<VersionRequirement> {
        return try {
            // A null body, as Retrofit gives for a non-success status, throws on !! and ends in
            // the catch.
            Outcome.Ok(
                versionCheckAPI.getVersionRequirement().body()!!
            )
        } catch (e: Exception) {
            Timber.e(e, "There was an error fetching the version required.")
            Outcome.Error("There was an error")
        }
    }
}
