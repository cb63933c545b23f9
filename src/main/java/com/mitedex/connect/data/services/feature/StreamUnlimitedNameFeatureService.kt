/*
 * Reads and writes the device name through StreamUnlimitedApiService, sending each request to the
 * IP that the attached connection service reports when the call is made.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.domain.services.feature.NameFeatureService
import com.milania.oskit.utils.Outcome

class StreamUnlimitedNameFeatureService(val apiService: StreamUnlimitedApiService) : NameFeatureService {
    /**
     * Unset until initWithConnectionService runs, so getName or setName called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connectionService: StreamUnlimitedConnectionFeatureService

    fun initWithConnectionService(connectionService: StreamUnlimitedConnectionFeatureService) {
        this.connectionService = connectionService
    }

    override suspend fun getName(): Outcome<String> {
        return apiService.getDeviceName(connectionService.currentDeviceIp)
    }

    override suspend fun setName(name: String): Outcome<Unit> {
        return apiService.setDeviceName(connectionService.currentDeviceIp, name)
    }
}
