/*
 * Declares three suspending BLE scans that each return a Flow. One emits discovered products, one
 * emits manufacturer data as a ByteArray paired with a String, and one emits products matching a
 * template and serial.
 */
package com.mitedex.connect.domain.services

import com.mitedex.connect.domain.models.MitedexDeviceTemplate
import com.mitedex.connect.domain.models.MitedexProduct
import kotlinx.coroutines.flow.Flow

interface MitedexBleScanService {
    suspend fun scanForMitedexDevices(): Flow<MitedexProduct>
    suspend fun scanForManufacturerData(): Flow<Pair<String, ByteArray>>
    suspend fun scanForDeviceByTemplate(template: MitedexDeviceTemplate, deviceSerial: String): Flow<MitedexProduct>
}
