/*
 * Reports firmware upgrade status to the server. postFirmwareUpgradeStatus converts the domain
 * FirmwareStatus into the API request, adding the phone's current Wi-Fi address. It then posts the
 * request on the IO dispatcher and turns the Response or any exception into an Outcome.
 */
package com.mitedex.connect.data.retrofit

import android.content.Context
import android.net.wifi.WifiManager

import com.mitedex.connect.domain.repositories.FirmwareStatus
import com.mitedex.connect.domain.services.DeviceTelemetryService
import com.milania.oskit.utils.Outcome

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceTelemetryServiceImp(
    private val deviceTelemetryAPI: DeviceTelemetryAPI,
    val context: Context
) : DeviceTelemetryService {

    override suspend fun postFirmwareUpgradeStatus(status: FirmwareStatus): Outcome<Unit> {

        return withContext(Dispatchers.IO) {
            try {
                // Mapping sits inside the try, so a failure reading Wi-Fi info also becomes an
                // Outcome.Error rather than escaping.
                val firmwareStatus = mapFirmwareStatus(status)
                val response = deviceTelemetryAPI.postFirmwareUpgradeStatus(firmwareStatus)
                if (response.isSuccessful) {
                    Outcome.Ok(Unit)
                } else {
                    Outcome.Error(response.errorBody()?.string().toString())
                }
            } catch (e: Exception) {
                Outcome.Error(e.localizedMessage ?: "")
            }
        }

    }

    /**
     * Copies fields one to one; versions are sent as their string form, and a null address falls
     * back to 0.0.0.0.
     */
    private fun mapFirmwareStatus(deviceTelemetry: FirmwareStatus): FirmwareStatusApiRequest {
        return FirmwareStatusApiRequest(
            deviceSerial = deviceTelemetry.serial,
            productID = deviceTelemetry.productId,
            macAddress = deviceTelemetry.macAddress,
            currentVersion = deviceTelemetry.currentVersion.toString(),
            targetVersion = deviceTelemetry.targetVersion.toString(),
            status = deviceTelemetry.status,
            submittingIP = getLocalIp() ?: "0.0.0.0",
            deviceUUID = deviceTelemetry.deviceUUID
        )
    }

    /**
     * Only the context and Wi-Fi lookups happen outside the try below, so their exceptions reach
     * the caller.
     */
    private fun getLocalIp(): String? {
        val wifiManager = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val ip = wifiInfo.ipAddress
        // Example: an ipAddress of 0x0101A8C0 formats as 192.168.1.1.
        return try {
            // The IP address is stored little-endian, lowest octet first
            val ipString = String.format(
                Locale.US, "%d.%d.%d.%d",
                ip and 0xff,
                ip shr 8 and 0xff,
                ip shr 16 and 0xff,
                ip shr 24 and 0xff
            )
            if (ipString.isNullOrBlank()) {
                null
            } else ipString
        } catch (e: Exception) {
            null
        }
    }
}
