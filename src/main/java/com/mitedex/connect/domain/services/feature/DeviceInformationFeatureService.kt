/*
 * Declares battery and device-information queries. getBatteries returns one list in Outcome,
 * subscribeToBatteryLevels streams updated lists as a Flow, and getDeviceInformation reads
 * information for the product passed in.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.flow.Flow

interface DeviceInformationFeatureService {
    suspend fun getBatteries(): Outcome<List<MitedexDeviceBattery>>
    suspend fun subscribeToBatteryLevels(): Flow<List<MitedexDeviceBattery>>
    suspend fun getDeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>>
}
