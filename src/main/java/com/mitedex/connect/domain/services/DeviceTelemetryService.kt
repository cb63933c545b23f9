/*
 * Declares one suspending call that reports a firmware upgrade status, returning Outcome with no
 * payload.
 */
package com.mitedex.connect.domain.services

import com.mitedex.connect.domain.repositories.FirmwareStatus
import com.milania.oskit.utils.Outcome

interface DeviceTelemetryService {
    suspend fun postFirmwareUpgradeStatus(status: FirmwareStatus): Outcome<Unit>
}
