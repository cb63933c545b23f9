/*
 * Declares suspending calls to create a device registration or update an existing one; both return
 * Outcome with no payload, so callers learn only success or failure.
 */
package com.mitedex.connect.domain.services

import com.mitedex.connect.domain.models.DeviceRegistration
import com.milania.oskit.utils.Outcome

interface DeviceRegistrationService {
    suspend fun postDeviceRegistration(device: DeviceRegistration): Outcome<Unit>
    suspend fun updateDeviceRegistration(device: DeviceRegistration): Outcome<Unit>
}
