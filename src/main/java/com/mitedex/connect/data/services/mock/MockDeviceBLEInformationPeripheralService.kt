/*
 * Answers BLE requests without any device I/O. Writes report Ok(true), and the EQ and channel
 * queries return empty lists.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.ChanelInformation
import com.mitedex.connect.domain.models.DeviceEqResponse
import com.mitedex.connect.domain.services.feature.DeviceBLEFeatureService
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.Outcome.Ok
import io.reactivex.Single
import io.reactivex.SingleObserver
import java.util.UUID

class MockDeviceBLEInformationPeripheralService : DeviceBLEFeatureService {
	override suspend fun sendBLEInformation(
		characteristicUUID: UUID,
		serviceUUID: UUID,
		packet: ByteArray
	): Outcome<Boolean> {
		// The UUIDs and the packet bytes are not read.
		return Ok(true)
	}

	override suspend fun getBLEInformation(
		characteristicUUID: UUID,
		serviceUUID: UUID
	): Outcome<Single<ByteArray>> {
		// This Single never calls its observer. A subscriber gets neither a value nor an error and
		// stays pending until it is disposed.
		return Ok(object : Single<ByteArray>() {
			override fun subscribeActual(observer: SingleObserver<in ByteArray>) {}
		})
	}

	override suspend fun getEqData(): Outcome<List<DeviceEqResponse>> {
		return Ok(ArrayList());
	}

	override suspend fun getChanelInformation(): Outcome<List<ChanelInformation>> {
		return Ok(ArrayList());
	}

}
