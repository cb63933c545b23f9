/*
 * Answers device-information and battery queries by subscribing to the matching Rentenia API
 * stream. Each subscription's success or error callback offers one Outcome into a one-slot
 * channel. The suspend function, running on the IO dispatcher, returns the first value it
 * receives. Device info becomes a single MitedexDeviceInformation with parsed versions, and
 * battery status becomes a left and a right entry. Failures come back as Outcome.Error, carrying a
 * default info object or the throwable.
 */
package com.mitedex.connect.data.services.feature

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.Rentenia
import com.rentenia.sdk.android.api.exposed.interfaces.Api
import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.utils.Outcome

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Turns Rentenia SDK subscription callbacks into one-shot suspend results.
 */
class RenteniaDeviceInformationFeatureService(rentenia: Rentenia) : DeviceInformationFeatureService {
    /**
     * Read once at construction, and every query below goes through it.
     */
    private val renteniaApi: Api = rentenia.api
    private var connectionService: RenteniaConnectionFeatureService? = null
    private var bluetoothDevice: BluetoothDevice? = null

    fun initWithConnectionService(connectionService: RenteniaConnectionFeatureService) {
        this.connectionService = connectionService
    }

    fun setBluetoothDevice(bluetoothDevice: BluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice
    }

    /**
     * The result comes from whichever callback fires first, success or error.
     */
    override suspend fun getDeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> = withContext(Dispatchers.IO) {
        // With capacity 1, the callback's non-suspending offer succeeds even before receive
        // starts, and only the first value is received.
        val channel = Channel<Outcome<List<MitedexDeviceInformation>>>(1)
        renteniaApi.device.deviceInfo.subscribe(
            { deviceInfo ->
                val firmwareVersion = SemVer.fromString(deviceInfo.firmwareVersion)
                val softwareVersion = SemVer.fromString(deviceInfo.softwareVersion)
                val model = deviceInfo.model
                val serialNumber = deviceInfo.serialNumber
                val hardwareVersion = deviceInfo.hardwareVersion
                val manufacturer = deviceInfo.manufacturer
                val mitedexDeviceInfo = MitedexDeviceInformation(
                    manufacturerName = manufacturer,
                    modelNumber = model,
                    serialNumber = serialNumber,
                    hardwareVersion = hardwareVersion,
                    firmwareVersion = firmwareVersion,
                    softwareVersion = softwareVersion
                )
                // Always exactly one element for the single device the SDK reports on.
                val results: List<MitedexDeviceInformation> = listOf(mitedexDeviceInfo)
                // offer does not suspend, so the SDK's callback thread is not blocked while
                // waiting for a reader.
                channel.offer(Outcome.Ok(results))
            },
            { error ->
                Timber.e("There was an error fetching the device information values: ${error.localizedMessage}")
                // Unlike getBatteries, the error result carries a list with one default
                // MitedexDeviceInformation rather than the throwable.
                channel.offer(Outcome.Error(listOf(MitedexDeviceInformation())))
            })

        // Any exception thrown by receive becomes the same default-information error as the SDK
        // error path.
        try {
            return@withContext channel.receive()
        } catch (e: Exception) {
            Outcome.Error(listOf(MitedexDeviceInformation()))
        }
    }

    override suspend fun subscribeToBatteryLevels(): Flow<List<MitedexDeviceBattery>> {
        TODO("Has yet to be implemented")
    }

    /**
     * Uses the same channel pattern as getDeviceInformation, but here the error Outcome carries
     * the throwable itself.
     */
    override suspend fun getBatteries(): Outcome<List<MitedexDeviceBattery>> = withContext(Dispatchers.IO) {
        val channel = Channel<Outcome<List<MitedexDeviceBattery>>>(1)
        renteniaApi.device.batteryStatus.subscribe(
            { batteryStatus ->
                channel.offer(Outcome.Ok(listOf(
                    MitedexDeviceBattery(MitedexDevicePosition.LEFT, batteryStatus.left),
                    MitedexDeviceBattery(MitedexDevicePosition.RIGHT, batteryStatus.right)
                )))
            },
            { error ->
                Timber.e("There was an error fetching the batter values: ${error.localizedMessage}")
                channel.offer(Outcome.Error(error))
            })

        try {
            return@withContext channel.receive()
        } catch (e: Exception) {
            // An exception from receive is returned wrapped, not rethrown.
            Outcome.Error(e)
        }
    }
}
