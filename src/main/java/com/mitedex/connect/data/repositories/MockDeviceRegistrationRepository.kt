/*
 * Simulates registration calls without a network. Each write call waits two seconds, then reports
 * success. register and updateRegistration save the given ProductRegistration under the MAC
 * address returned by RegistrationAppPreferences. fetchRegistration reads that same key back, so
 * it returns Ok only after one of those writes has stored an entry there.
 */
package com.mitedex.connect.data.repositories

import com.mitedex.connect.domain.models.DeviceRegistration
import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import com.mitedex.connect.domain.utils.RegistrationAppPreferences
import com.milania.oskit.utils.Outcome
import java.util.UUID
import kotlinx.coroutines.delay

class MockDeviceRegistrationRepository(private val appPreferencesRepository: MockAppPreferencesRepository): DeviceRegistrationRepository {

    /**
     * Stores the input, then answers with status "success", an empty second field and a new random
     * UUID string as the third field.
     */
    override suspend fun register(input: ProductRegistration): Outcome<RegisterResponse> {
        delay(2000)

        val macAddress = RegistrationAppPreferences().getProductForMacAddress()
        RegistrationAppPreferences().setProductRegistration(macAddress, input)

        val random = UUID.randomUUID().toString()
        return Outcome.Ok(RegisterResponse("success", "", random))
    }

    override suspend fun updateRegistration(productInfo: ProductRegistration): Outcome<RegisterResponse> {
        delay(2000)

        val macAddress = RegistrationAppPreferences().getProductForMacAddress()
        RegistrationAppPreferences().setProductRegistration(macAddress, productInfo)

        val random = UUID.randomUUID().toString()
        return Outcome.Ok(RegisterResponse("success", "", random))
    }

    /**
     * Stores nothing; only the delay and an Ok result are simulated.
     */
    override suspend fun registerDevice(input: DeviceRegistration): Outcome<Unit> {
        delay(2000)

        return Outcome.Ok(Unit)
    }

    override suspend fun updateRegisterDevice(input: DeviceRegistration): Outcome<Unit> {
        delay(2000)

        return Outcome.Ok(Unit)
    }

    override suspend fun fetchRegistration(): Outcome<ProductRegistration> {
        val macAddress = RegistrationAppPreferences().getProductForMacAddress()
        // A missing entry for the key becomes Outcome.Error carrying Unit rather than an
        // exception.
        return RegistrationAppPreferences().getProductRegistration(macAddress)?.let {
            Outcome.Ok(it)
        } ?: Outcome.Error(Unit)
    }
}
