/*
 * Simulates BLE scanning with flows that emit mock products built from device templates after a
 * two-second wait. The flows are cold, so the wait and the emissions start again on every
 * collection.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.MitedexDeviceTemplate
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.MitedexProducts
import com.mitedex.connect.domain.services.MitedexBleScanService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MockMitedexBleScanServiceImp: MitedexBleScanService {
    override suspend fun scanForMitedexDevices(): Flow<MitedexProduct> {
        return flow {
            delay(2000)

            // Emits one mock product per MitedexProducts entry, in declaration order, then
            // completes.
            MitedexProducts.values().forEach {
                emit(MitedexProduct.Builder(it.template).buildMock())
            }
        }
    }

    override suspend fun scanForDeviceByTemplate(
        template: MitedexDeviceTemplate,
        deviceSerial: String
    ): Flow<MitedexProduct> {
        return flow {
            // The deviceSerial argument is not used. After 2000 ms, exactly one mock product for
            // the given template is emitted, then the flow completes.
            delay(2000)
            emit(MitedexProduct.Builder(template).buildMock())
        }
    }

    override suspend fun scanForManufacturerData(): Flow<Pair<String, ByteArray>> {
        // Completes at once without emitting any manufacturer data.
        return flow { }
    }
}
