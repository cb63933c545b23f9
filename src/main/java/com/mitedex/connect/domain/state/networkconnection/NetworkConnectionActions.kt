/*
 * Groups the store actions that reset or update network connection and pairing state; each nested
 * type implements OSAction directly rather than extending the sealed parent.
 */
package com.mitedex.connect.domain.state.networkconnection

import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.milania.oskit.domain.store.OSAction

sealed class NetworkConnectionActions {
    object Reset : OSAction
    data class ConnectionStatusChanged(
        val isDeviceReachableOnNetwork: Boolean,
        val status: NetworkConnectionStatus,
    ) : OSAction

    data class NetworkPairingStatusChanged(val status: NetworkPairingStatus) :
        OSAction
}
