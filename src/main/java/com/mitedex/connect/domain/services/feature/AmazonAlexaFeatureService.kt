/*
 * Declares suspending calls to connect to AVS, disconnect from it and query its status, each
 * result wrapped in Outcome.
 */
package com.mitedex.connect.domain.services.feature

import com.milania.oskit.utils.Outcome

interface AmazonAlexaFeatureService {
    suspend fun connectToAvs(): Outcome<Unit>
    suspend fun disconnectFromAvs(): Outcome<Unit>
    suspend fun getAvsConnectionStatus(): Outcome<AmazonAlexaConnectionStatus>
}
