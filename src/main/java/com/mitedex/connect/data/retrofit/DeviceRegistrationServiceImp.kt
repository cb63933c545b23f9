/*
 * Wraps the registration endpoints so callers get an Outcome instead of a Retrofit Response or a
 * thrown exception. Each call switches to the IO dispatcher, maps any successful reply to Ok and
 * every other reply or failure to Error with a text message.
 */
package com.mitedex.connect.data.retrofit

import com.mitedex.connect.domain.models.DeviceRegistration
import com.mitedex.connect.domain.services.DeviceRegistrationService
import com.milania.oskit.utils.Outcome

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceRegistrationServiceImp(private val deviceRegistrationApi: DeviceRegistrationAPI) :
    DeviceRegistrationService {

    override suspend fun postDeviceRegistration(device: DeviceRegistration): Outcome<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val response = deviceRegistrationApi.postDeviceRegistration(device)
                if (response.isSuccessful) {
                    Outcome.Ok(Unit)
                } else {
                    // When errorBody() is null, calling toString() on the null yields the text
                    // "null", so the Error message itself is never null.
                    Outcome.Error(response.errorBody()?.string().toString())
                }
            } catch (e: Exception) {
                // Network and conversion failures land here; a missing message becomes an empty
                // string.
                Outcome.Error(e.localizedMessage ?: "")
            }
        }
    }

    override suspend fun updateDeviceRegistration(device: DeviceRegistration): Outcome<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val response = deviceRegistrationApi.updateProductRegistration(device)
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
}
