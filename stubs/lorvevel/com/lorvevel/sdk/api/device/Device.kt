// Stand-in for the earbud chip vendor's SDK (com.lorvevel.sdk.api.device): the device description the connector takes.
package com.lorvevel.sdk.api.device

import com.lorvevel.sdk.api.utils.ConnectionProtocol

abstract class ApiStrategy {
    abstract fun getConnectTimeout(): Int
    abstract fun getOfflineTimeout(): Int
    abstract fun getMaxRetryOnFail(): Int
    abstract fun getNextScanInterval(): Int
    abstract fun getNextScanWindow(): Int
    abstract fun reset()
}

class LorvevelDevice {
    var apiStrategy: ApiStrategy? = null
    var targetAddr: String? = null
    var deviceName: String? = null
    var preferredProtocol: ConnectionProtocol? = null
}
