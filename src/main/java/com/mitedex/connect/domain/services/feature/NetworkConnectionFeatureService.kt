/*
 * Declares the suspend steps for putting a MitedexProduct on a network: opening and closing a
 * session, reading its NetworkConnectionStatus, scanning for WifiNetwork entries, sending
 * credentials and validating the result.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.utils.Outcome

interface NetworkConnectionFeatureService {
    suspend fun connectForNetworkConnection(device: MitedexProduct): Outcome<Unit>
    suspend fun getNetworkConnectionStatus(): Outcome<NetworkConnectionStatus>
    suspend fun disconnectForNetworkConnection(): Outcome<Unit>
    suspend fun scanNetworks(): Outcome<List<WifiNetwork>>
    /**
     * Callers may leave out password, and then it defaults to an empty string.
     */
    suspend fun connectDeviceToWifi(device: MitedexProduct, network: WifiNetwork, password: String = ""): Outcome<Unit>
    suspend fun validateDeviceOnNetwork(device: MitedexProduct): Outcome<Unit>
}
