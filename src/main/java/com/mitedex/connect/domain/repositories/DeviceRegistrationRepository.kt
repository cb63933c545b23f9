/*
 * Declares the suspending operations for device and product registration. Each result is wrapped
 * in an Outcome rather than returned bare. The device calls take a DeviceRegistration and return
 * Outcome<Unit>. The product calls take or return a ProductRegistration, and register and
 * updateRegistration also return a RegisterResponse.
 */
package com.mitedex.connect.domain.repositories

import com.mitedex.connect.domain.models.DeviceRegistration
import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import com.milania.oskit.utils.Outcome

interface DeviceRegistrationRepository {
    suspend fun registerDevice(input: DeviceRegistration): Outcome<Unit>
    suspend fun fetchRegistration(): Outcome<ProductRegistration>
    suspend fun register(input: ProductRegistration): Outcome<RegisterResponse>
    suspend fun updateRegistration(productInfo: ProductRegistration): Outcome<RegisterResponse>
    suspend fun updateRegisterDevice(input: DeviceRegistration): Outcome<Unit>
}
