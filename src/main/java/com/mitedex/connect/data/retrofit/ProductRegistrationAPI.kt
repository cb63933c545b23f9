/*
 * Retrofit interface that sends a ProductRegistration body to one path, creating it with POST and
 * updating it with PUT; both calls suspend and return the raw Response.
 */
package com.mitedex.connect.data.retrofit

import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface ProductRegistrationAPI {
    @POST("/Registration")
    suspend fun registerProduct(@Body product: ProductRegistration): Response<RegisterResponse>

    @PUT("/Registration")
    suspend fun updateRegisteredProduct(@Body product: ProductRegistration): Response<RegisterResponse>
}
