/*
 * Reads a device's role and position from the last byte of its manufacturer-specific data under ID
 * 0x07FA: the high nibble gives the role and the low nibble gives the position. The single-record
 * methods read that byte straight from a ScanRecord. The product-level methods instead scan for
 * the product's peripheral addresses and then map each address's last byte the same way. A scan is
 * retried up to three times, and scanJob keeps the running scan so that a new attempt cancels the
 * old one first.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexDeviceRole
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.MitedexBleScanService
import com.mitedex.connect.domain.services.feature.PositionFeatureService
import com.mitedex.connect.domain.services.feature.RoleFeatureService
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.scan.ScanRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter

class T5RolePositionFeatureService(
    private val scanService: MitedexBleScanService,
) : RoleFeatureService, PositionFeatureService {

    /**
     * Shared by all scan attempts, so only the most recently started scan is tracked.
     */
    private var scanJob: Deferred<Outcome<Map<String, ByteArray>>>? = null

    override fun getRole(scanRecord: ScanRecord): MitedexDeviceRole {
        // Missing data or an empty array becomes byte 0, which maps to None.
        val byte: Byte = scanRecord.getManufacturerSpecificData(0x07FA)?.lastOrNull() ?: 0
        return mapByteToRole(byte)
    }

    /**
     * A scan error is passed through as it is; addresses that were never seen arrive as a single 0
     * byte and map to None.
     */
    override suspend fun getPeripheralRoles(mitedexProduct: MitedexProduct): Outcome<Map<String, MitedexDeviceRole>> {
        val addresses = mitedexProduct.peripherals.map { it.address }
        return when (val scanResult = scanForManufacturerData(addresses)) {
            is Outcome.Error -> Outcome.Error(scanResult.error)
            is Outcome.Ok -> Outcome.Ok(
                scanResult.value.mapValues { (_, data) ->
                    mapByteToRole(data.lastOrNull() ?: 0)
                }
            )
        }
    }

    override fun getPosition(scanRecord: ScanRecord): MitedexDevicePosition {
        val byte: Byte = scanRecord.getManufacturerSpecificData(0x07FA)?.lastOrNull() ?: 0
        return mapByteToPosition(byte)
    }

    override suspend fun getPeripheralPositions(mitedexProduct: MitedexProduct): Outcome<Map<String, MitedexDevicePosition>> {
        val addresses = mitedexProduct.peripherals.map { it.address }
        return when (val scanResult = scanForManufacturerData(addresses)) {
            is Outcome.Error -> Outcome.Error(scanResult.error)
            is Outcome.Ok -> Outcome.Ok(
                scanResult.value.mapValues { (_, data) ->
                    mapByteToPosition(data.lastOrNull() ?: 0)
                }
            )
        }
    }

    /**
     * Masks the high nibble, so 0x21 gives 0x20 and maps to Secondary.
     */
    private fun mapByteToRole(rolePositionByte: Byte): MitedexDeviceRole {
        return when (rolePositionByte.toInt() and 0xF0) {
            0x10 -> MitedexDeviceRole.Primary
            0x20 -> MitedexDeviceRole.Secondary
            else -> MitedexDeviceRole.None
        }
    }

    /**
     * Masks the low nibble, so 0x21 gives 0x01 and maps to LEFT.
     */
    private fun mapByteToPosition(rolePositionByte: Byte): MitedexDevicePosition {
        return when (rolePositionByte.toInt() and 0x0F) {
            0x01 -> MitedexDevicePosition.LEFT
            0x02 -> MitedexDevicePosition.RIGHT
            else -> MitedexDevicePosition.NONE
        }
    }

    private suspend fun scanForManufacturerData(addresses: List<String>): Outcome<Map<String, ByteArray>> {
        return withContext(Dispatchers.IO) {
            // An Ok result returns at once, while errors from attempts 0 and 1 are dropped and a
            // retry follows.
            repeat(3) {
                val result = scanAttempt(this, addresses)
                if (result is Outcome.Ok) return@withContext result

                // Return the error on the last attempt
                if (result is Outcome.Error && it == 2) return@withContext result
            }

            return@withContext Outcome.Error(Unit)
        }
    }

    private suspend fun scanAttempt(
        coroutineScope: CoroutineScope,
        addresses: List<String>,
    ): Outcome<Map<String, ByteArray>> {
        // Cancels any earlier scan before starting a new one, so two scans never feed results at
        // the same time.
        scanJob?.cancel()

        scanJob = coroutineScope.async {
            scanDevices(addresses)
        }

        return try {
            // Any exception thrown by await, including cancellation, is returned as an Error
            // instead of being propagated.
            scanJob?.await() ?: Outcome.Error(Unit)
        } catch (e: Exception) {
            Outcome.Error(e)
        }
    }

    private suspend fun scanDevices(addresses: List<String>): Outcome<Map<String, ByteArray>> {
        val deviceDataMap = mutableMapOf<String, ByteArray>()

        // Timeout or early cancellation once all addresses are found both end the scan here
        try {
            withTimeout(7000) {
                scanService.scanForManufacturerData().filter { addresses.contains(it.first) }.collect {
                    // A repeated report for the same address overwrites the earlier data, so the
                    // latest data wins.
                    deviceDataMap[it.first] = it.second
                    if (deviceDataMap.size == addresses.size) cancel()
                }
            }
        } catch (e: Exception) {
        }

        // With an empty address list nothing passes the filter, so the scan runs the full 7000 ms
        // and then returns the error.
        if (deviceDataMap.isNotEmpty()) {
            // Once at least one address is found, each missing one is filled with 0x0 so that
            // every requested address appears in the result.
            for (address in addresses) deviceDataMap.putIfAbsent(address, byteArrayOf(0x0))

            return Outcome.Ok(deviceDataMap)
        }
        return Outcome.Error("No devices found")
    }
}
