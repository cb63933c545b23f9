/*
 * Wraps the Retrofit product registration calls so callers get an Outcome instead of a Response or
 * an exception. Both methods switch to the IO dispatcher, then map a successful body to Ok, a
 * missing body or failed status to Error, and any thrown exception to Error.
 */
package com.mitedex.connect.data.retrofit

import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import com.mitedex.connect.domain.services.ProductRegistrationService
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProductRegistrationServiceImp(private val productRegistrationAPI: ProductRegistrationAPI) :
    ProductRegistrationService {
    override suspend fun registerProduct(product: ProductRegistration): Outcome<RegisterResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val response = productRegistrationAPI.registerProduct(product)
                if (response.isSuccessful) {
                    // A success status with a null body still gives Error, so Ok never holds null.
                    response.body()?.let {
                        Outcome.Ok(it)
                    } ?: Outcome.Error("Could not parse response")
                } else {
                    // When errorBody is null, toString on the null String yields the text "null"
                    // as the message.
                    Outcome.Error(response.errorBody()?.string().toString())
                }
            } catch (e: Exception) {
                Outcome.Error(e.localizedMessage ?: "")
            }
        }
    }

    /**
     * Same mapping as registerProduct; only the API call differs.
     */
    override suspend fun updateRegisteredProduct(product: ProductRegistration): Outcome<RegisterResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val response = productRegistrationAPI.updateRegisteredProduct(product)
                if (response.isSuccessful) {
                    response.body()?.let {
                        Outcome.Ok(it)
                    } ?: Outcome.Error("Could not parse response")
                } else {
                    Outcome.Error(response.errorBody()?.string().toString())
                }
            } catch (e: Exception) {
                Outcome.Error(e.localizedMessage ?: "")
            }
        }
    }
}
