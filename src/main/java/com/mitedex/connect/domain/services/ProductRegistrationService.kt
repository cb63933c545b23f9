/*
 * Declares suspending calls to register a product or update an existing registration; both return
 * a RegisterResponse wrapped in Outcome.
 */
package com.mitedex.connect.domain.services

import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import com.milania.oskit.utils.Outcome

interface ProductRegistrationService {
    suspend fun registerProduct(product: ProductRegistration): Outcome<RegisterResponse>
    suspend fun updateRegisteredProduct(product: ProductRegistration): Outcome<RegisterResponse>
}
