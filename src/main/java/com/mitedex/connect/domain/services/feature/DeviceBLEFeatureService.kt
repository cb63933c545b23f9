/*
 * Declares raw GATT access to the connected device, plus reads of channel and EQ data. Reads and
 * writes address a characteristic by its UUID within a service UUID.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.ChanelInformation
import com.mitedex.connect.domain.models.DeviceEqResponse
import com.milania.oskit.utils.Outcome
import io.reactivex.Single
import java.util.UUID

interface DeviceBLEFeatureService {
    suspend fun getChanelInformation(): Outcome<List<ChanelInformation>>
    suspend fun sendBLEInformation(
        characteristicUUID: UUID,
        serviceUUID: UUID,
        packet: ByteArray
    ): Outcome<Boolean>

    /**
     * The bytes come inside an RxJava Single wrapped in Outcome, so callers must subscribe to the
     * Single to receive them.
     */
    suspend fun getBLEInformation(characteristicUUID: UUID, serviceUUID: UUID): Outcome<Single<ByteArray>>

    suspend fun getEqData(): Outcome<List<DeviceEqResponse>>
}
