/*
 * Completes, stores and sends product registrations, and hands device registrations straight to
 * their service. register first runs completeAndSaveInput, which sets the app name and OS version,
 * empties the serial and adds the Wi-Fi IP. It saves that record in RegistrationAppPreferences
 * under the key from getProductForMacAddress, then posts it. fetchRegistration reads back through
 * the same key lookup, so it returns an error until a record has been saved there. The product
 * calls switch to Dispatchers.IO, while the device calls run in the caller's coroutine context.
 */
package com.mitedex.connect.data.repositories

import android.content.Context
import android.net.wifi.WifiManager
import com.mitedex.connect.domain.models.DeviceRegistration
import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import com.mitedex.connect.domain.services.DeviceRegistrationService
import com.mitedex.connect.domain.services.ProductRegistrationService
import com.mitedex.connect.domain.utils.RegistrationAppPreferences
import com.milania.oskit.utils.Outcome
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceRegistrationRepositoryImpl(
    private val productRegistrationService: ProductRegistrationService,
    private val deviceRegistrationService: DeviceRegistrationService,
    private val appPreferences: AppPreferencesRepository,
    val context: Context
) : DeviceRegistrationRepository {

    override suspend fun register(input: ProductRegistration): Outcome<RegisterResponse> = withContext(Dispatchers.IO) {
        // Saving happens before the network call, so the stored copy remains even when
        // registerProduct returns an error.
        val productRegistration = completeAndSaveInput(input)
        productRegistrationService.registerProduct(productRegistration)
    }

    override suspend fun updateRegistration(productInfo: ProductRegistration): Outcome<RegisterResponse> = withContext(Dispatchers.IO) {
        // Sends the input unchanged; unlike register, it neither completes nor stores the record
        // locally.
        productRegistrationService.updateRegisteredProduct(productInfo)
    }

    override suspend fun registerDevice(input: DeviceRegistration): Outcome<Unit> {
        return deviceRegistrationService.postDeviceRegistration(input)
    }

    override suspend fun updateRegisterDevice(input: DeviceRegistration): Outcome<Unit> {
        return deviceRegistrationService.updateDeviceRegistration(input)
    }

    override suspend fun fetchRegistration(): Outcome<ProductRegistration> {
        val macAddress = RegistrationAppPreferences().getProductForMacAddress()
        val productRegistration = RegistrationAppPreferences().getProductRegistration(macAddress)
        // A missing stored record becomes an Outcome.Error rather than a null result.
        return productRegistration?.let { Outcome.Ok(it) } ?: Outcome.Error("Product registration does not exist")
    }

    private fun completeAndSaveInput(input: ProductRegistration): ProductRegistration {
        val localIpAddress = getLocalIp()

        // copy keeps every other field of the caller's input; ipAddress is null whenever
        // getLocalIp returns null.
        val productRegistration = input.copy(
            serial = "",
            appName = "Mitedex Connect Android",
            ipAddress = localIpAddress,
            osVersion = "Android 1.20.0"
        )
        // Store the completed registration under the current product's MAC address
        val macAddress = RegistrationAppPreferences().getProductForMacAddress()
        RegistrationAppPreferences().setProductRegistration(macAddress, productRegistration)

        return productRegistration
    }

    private fun getLocalIp(): String? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // The int holds the address with its first octet in the lowest byte.
        val ip = wifiInfo.ipAddress
        return try {
            val ipString = String.format(
                Locale.US,
                "%d.%d.%d.%d",
                ip and 0xff,
                ip shr 8 and 0xff,
                ip shr 16 and 0xff,
                ip shr 24 and 0xff
            )
            ipString.ifBlank { null }
        } catch (e: Exception) {
            null
        }
    }
}
