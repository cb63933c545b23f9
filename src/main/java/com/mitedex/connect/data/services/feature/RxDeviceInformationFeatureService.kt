/*
 * Reads device details over the BLE connection held by an RxConnectionFeatureService and returns
 * them to coroutine callers as Outcome values. initWithConnectionService must run first. Every
 * read then goes through withConnection, which switches to the IO dispatcher and supplies the
 * RxBleConnection. The Rx-based reads push their single result or error into a one-slot Channel
 * and suspend on receive until it arrives. Version reads store their strings in Constants, not in
 * the returned list.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexGATT
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

class RxDeviceInformationFeatureService : DeviceInformationFeatureService {

    /**
     * Set only by initWithConnectionService; any read before that throws, because the lateinit
     * property is unset.
     */
    private lateinit var connectionService: RxConnectionFeatureService

    fun initWithConnectionService(connectionService: RxConnectionFeatureService) {
        this.connectionService = connectionService
    }

    /**
     * Returns Error(INVALID_CONNECTION) when the service holds no connection, so a block never
     * runs without one. Otherwise it returns the block's Outcome as is.
     */
    suspend fun <T> withConnection(block: suspend (RxBleConnection) -> Outcome<T>): Outcome<T> {
        return withContext(Dispatchers.IO) {
            val connection = connectionService.connection
                ?: return@withContext Outcome.Error(INVALID_CONNECTION)

            return@withContext block(connection.rxConnection)
        }
    }

    /**
     * Delegates to DeviceInformationCoroutine with this service and the device. The cast assumes
     * its Outcome holds a list of MitedexDeviceInformation.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getDeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> {
        return withConnection { connection ->
            DeviceInformationCoroutine(this, device).getDeviceInformation(connection) as Outcome<List<MitedexDeviceInformation>>
        }
    }

    suspend fun getOTAPacketSize(): Outcome<Int> {
        return withConnection { connection ->
            val channel = Channel<Outcome<Int>>(1)
            // The size is decoded by littleEndianConversion from the first two bytes, with the
            // first byte as the high byte.
            connection.readCharacteristic(MitedexGATT.Characteristic.OTAPacketSize)
                .subscribe({ channel.offer(Outcome.Ok(littleEndianConversion(it))) },
                    { channel.offer(Outcome.Error(it)) })
            channel.receive()
        }
    }

    suspend fun getOTADeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> {
        return withConnection { connection ->
            val channel = Channel<Outcome<List<MitedexDeviceInformation>>>(1)
            // The version goes only into Constants, and the Outcome carries an empty list.
            connection.readCharacteristic(MitedexGATT.Characteristic.OTAVersion)
                .subscribe({ version ->
                    Constants.currentOTAVersion = version.toString(Charsets.UTF_8)
                    channel.offer(Outcome.Ok(emptyList()))
                }, { channel.offer(Outcome.Error(it)) })
            channel.receive()
        }
    }

    suspend fun getDSPOTADeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> {
        return withConnection { connection ->
            val channel = Channel<Outcome<List<MitedexDeviceInformation>>>(1)
            // For each service whose uuid is DSPService, reads its OTAVersion and DSPVersion
            // characteristics as a pair. DspOtaVersionZip stores both as a side effect.
            connection.discoverServices()
                .map { services ->
                    val versionReads = services.bluetoothGattServices
                        .filter { service -> service.uuid == MitedexGATT.Service.DSPService }
                        .map { service ->
                            Single.zip(
                                connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.OTAVersion)),
                                connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.DSPVersion)),
                                DspOtaVersionZip()
                            )
                        }
                    // toList emits only after every read finishes, and any failing read turns the
                    // call into Error. With no DSP service the list is empty, so Ok comes back at
                    // once.
                    Observable.fromIterable(versionReads).flatMapSingle(DspOtaSingleIdentity).toList()
                }
                .flatMap { it }
                .subscribe({ channel.offer(Outcome.Ok(emptyList())) },
                    { channel.offer(Outcome.Error(it)) })
            channel.receive()
        }
    }

    override suspend fun getBatteries(): Outcome<List<MitedexDeviceBattery>> {
        return withConnection { connection ->
            val channel = Channel<Outcome<List<MitedexDeviceBattery>>>(1)
            // Each Battery service gives one MitedexDeviceBattery. Its level comes from the
            // BatteryLevel byte, and its position comes from that characteristic's presentation
            // format descriptor.
            connection.discoverServices()
                .map { services ->
                    val batteries = services.bluetoothGattServices
                        .filter { service -> service.uuid == MitedexGATT.Service.Battery }
                        .map { service ->
                            Singles.zip(
                                connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.BatteryLevel)),
                                connection.readDescriptor(service.getCharacteristic(MitedexGATT.Characteristic.BatteryLevel)
                                    .getDescriptor(MitedexGATT.Descriptor.CharacteristicPresentationFormat))
                            ) { level, descriptor ->
                                MitedexDeviceBattery(batteryPositionFromPresentationDescriptor(descriptor), level[0].toInt())
                            }
                        }
                    // Resolves once all reads succeed and fails as a whole if any read fails. With
                    // no Battery service, the result is Ok with an empty list.
                    Observable.fromIterable(batteries).flatMapSingle { it }.toList()
                }
                .flatMap { it }
                .subscribe({ channel.offer(Outcome.Ok(it)) },
                    { channel.offer(Outcome.Error(it)) })
            channel.receive()
        }
    }

    override suspend fun subscribeToBatteryLevels(): Flow<List<MitedexDeviceBattery>> {
        TODO("Not yet implemented")
    }

    /**
     * Only a 7-byte descriptor is decoded; any other size gives NONE.
     */
    fun batteryPositionFromPresentationDescriptor(descriptor: ByteArray): MitedexDevicePosition {

        if (descriptor.size != 7) {
            return MitedexDevicePosition.NONE
        }

        // Little endian description field of the presentation format descriptor
        val inputHex = descriptor.copyOfRange(5, 7)
        // Bytes 5 and 6 are combined low byte first. For 0x0D, 0x01 the result is 13 or (1 shl 8)
        // = 269, which gives LEFT. For 0x0E, 0x01 it is 270, which gives RIGHT. Anything else
        // gives NONE.
        var result: Int = 0
        for ((i, byte) in inputHex.withIndex()) {
            result = result or (byte.toUByte().toInt() shl (i * 8))
        }

        when (result) {
            269 -> return MitedexDevicePosition.LEFT
            270 -> return MitedexDevicePosition.RIGHT
        }

        return MitedexDevicePosition.NONE
    }

    /**
     * Uses the first byte as the high byte and the second as the low byte: [0x01, 0xF4] gives 256
     * + 244 = 500. Any bytes after the second are ignored.
     */
    fun littleEndianConversion(bytes: ByteArray): Int {
        var result: Int = 0
        try {
            result = ((bytes[0].toInt() and 0xff) shl 8) or (bytes[1].toInt() and 0xff)
        } catch (e: Exception) {
            // An array shorter than two bytes throws on the index, so the stack trace is printed
            // and 0 is returned.
            e.printStackTrace()
        }
        return result
    }

    companion object {
        const val ZERO_INDEX = 0
        const val DEVICE_INFO_EMPTY = "Device information was empty"
        const val DEVICE_INFO_ERROR = "There was an error:"
        private const val INVALID_CONNECTION = "Invalid connection"
        const val DOTS = ":"
    }
}
