/*
 * Returns fixed device details, and both lookups first suspend for one second.
 * getDeviceInformation builds one record for the device and one for each peripheral. getBatteries
 * returns a constant left and right pair.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.Outcome.Ok
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow

class MockDeviceInformationPeripheralService : DeviceInformationFeatureService {
	override suspend fun getDeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> {
		delay(1000)
		// One entry for the given device and one for each of its peripherals (their serialNumbers),
		// with fixed versions 1.0.0 and no battery level (read by getBatteries).
		return Ok((listOf(device) + device.peripherals).map { MitedexDeviceInformation(
			hardwareVersion = SemVer(1, 0, 0).toString(),
			firmwareVersion = SemVer(1, 0, 0),
			softwareVersion = SemVer(1, 0, 0),
			serialNumber = it.serialNumber,
		) })
	}

	override suspend fun getBatteries(): Outcome<List<MitedexDeviceBattery>> {
		delay(1000)
		// The levels 100 and 97 are constants and always come in LEFT, RIGHT order. No device is
		// asked.
		return Ok(
			listOf(
				MitedexDeviceBattery(position = MitedexDevicePosition.LEFT, level = 100),
				MitedexDeviceBattery(position = MitedexDevicePosition.RIGHT, level = 97),
			)
		)
	}

	override suspend fun subscribeToBatteryLevels(): Flow<List<MitedexDeviceBattery>> {
		TODO("Not yet implemented")
	}
}
