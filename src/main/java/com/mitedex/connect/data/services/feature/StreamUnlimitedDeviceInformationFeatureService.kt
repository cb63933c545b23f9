/*
 * Gathers a device's identity and firmware details by sending fifteen queries at once to the
 * connection service's current device IP. Seven of the answers go into a one-entry information
 * list, and ten version strings are copied into shared Constants fields. initWithConnectionService
 * must run before getDeviceInformation, because every query reads
 * connectionService.currentDeviceIp. The battery methods report no batteries.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDeviceBattery
import com.mitedex.connect.domain.models.MitedexDeviceInformation
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.DeviceInformationFeatureService
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

class StreamUnlimitedDeviceInformationFeatureService(private val apiService: StreamUnlimitedApiService):DeviceInformationFeatureService {
    /**
     * Set only through initWithConnectionService; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connectionService: StreamUnlimitedConnectionFeatureService

    fun initWithConnectionService (connectionService: StreamUnlimitedConnectionFeatureService) {
        this.connectionService = connectionService
    }

   /**
    * Returns Error(Unit) if any single query fails, otherwise Ok with exactly one
    * MitedexDeviceInformation.
    */
   override suspend fun getDeviceInformation(device: MitedexProduct): Outcome<List<MitedexDeviceInformation>> {

           // The async queries are children of this withContext scope, so it returns only after
           // all of them finish; an exception thrown in one cancels the rest.
           val info = withContext(Dispatchers.IO) {
               // The order of this list fixes the result indices used below, from 0 for
               // manufacturer name through 14 for the surround receiver version.
               val calls = listOf(
                   async { apiService.getManufacturerName(connectionService.currentDeviceIp) },
                   async { apiService.getModelNumber(connectionService.currentDeviceIp) },
                   async { apiService.getCinemaFirmwareVersion(connectionService.currentDeviceIp) },
                   async { apiService.getSoftwareRevision(connectionService.currentDeviceIp) },
                   async { apiService.getHardwareRevision(connectionService.currentDeviceIp) },
                   async { apiService.getCinemaSerialNumber(connectionService.currentDeviceIp) },
                   async { apiService.getSystemId(connectionService.currentDeviceIp) },
                   async { apiService.getCinemaGoogleCastVersion(connectionService.currentDeviceIp) },
                   async { apiService.getCinemaMCUVersion(connectionService.currentDeviceIp) },
                   async { apiService.getCinemaDSPVersion(connectionService.currentDeviceIp) },
                   async { apiService.getHDMIFirmwareVersion(connectionService.currentDeviceIp) },
                   async { apiService.getSubRxVersion(connectionService.currentDeviceIp) },
                   async { apiService.getSubTxVersion(connectionService.currentDeviceIp) },
                   async { apiService.getSurrTxVersion(connectionService.currentDeviceIp) },
                   async { apiService.getSurrRxVersion(connectionService.currentDeviceIp) }
               )

               // awaitAll collects every result before the map checks them. The first Error in
               // list order returns from withContext at once, so none of the Constants fields
               // below are written.
               val results = calls.awaitAll().map {
                   when (it) {
                       is Outcome.Error -> return@withContext Outcome.Error(Unit)
                       is Outcome.Ok -> it
                   }
               }

               // Arguments use indices 0, 1, 5, 4, then SemVer parses of 2 and 3, then 6, so the
               // serial number comes before the hardware revision here.
               val deviceInformationList = listOf(MitedexDeviceInformation(
                   results[0].value.toString(),
                   results[1].value.toString(),
                   results[5].value.toString(),
                   results[4].value.toString(),
                   SemVer.fromString(results[2].value.toString()),
                   SemVer.fromString(results[3].value.toString()),
                   results[6].value.toString()
               ))
               // This line casts to String instead of calling toString, so a non-String value
               // throws ClassCastException. The version is stored in the form SemVer's toString
               // gives it.
               Constants.cinemaFirmwareVersion = SemVer.fromString(results[2].value as String).toString()
               // These shared fields are overwritten on every successful call, so they hold the
               // values from the most recent device queried.
               Constants.serialNumber = results[5].value.toString()
               Constants.googleCastVersion = results[7].value.toString()
               Constants.mcuVersion = results[8].value.toString()
               Constants.dspVersion = results[9].value.toString()
               Constants.hdmiVersion = results[10].value.toString()
               Constants.subRxVersion = results[11].value.toString()
               Constants.subTxVersion = results[12].value.toString()
               Constants.surrTxVersion = results[13].value.toString()
               Constants.surrRxVersion = results[14].value.toString()
               return@withContext Outcome.Ok(deviceInformationList)
           }

           return info
       }

    override suspend fun getBatteries(): Outcome<List<MitedexDeviceBattery>> {
        // Always Ok with an empty list.
        return Outcome.Ok(emptyList())
    }

    override suspend fun subscribeToBatteryLevels(): Flow<List<MitedexDeviceBattery>> {
        // Emits one empty list, then completes.
        return flowOf(emptyList())
    }


}
