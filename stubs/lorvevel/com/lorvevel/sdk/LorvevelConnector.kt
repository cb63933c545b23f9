// Stand-in for the earbud chip vendor's SDK connector (com.lorvevel.sdk): links come up at once on connect and report
// the vendor's status codes 1012 (connected) and 1022 (disconnected) to the registered listeners.
package com.lorvevel.sdk

import com.lorvevel.liblinker.LorvevelLinker
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.message.LorvevelBaseMsg

class LorvevelConnector {
    interface LorvevelConnectionListener {
        fun onStatusChanged(status: Int)
        fun onDataReceived(msg: LorvevelBaseMsg?)
    }

    val lorvevelLinker = LorvevelLinker()
    private val listeners = mutableListOf<LorvevelConnectionListener>()

    fun registerConnectionListener(listener: LorvevelConnectionListener) {
        listeners.add(listener)
    }

    fun unregisterConnectionListener(listener: LorvevelConnectionListener) {
        listeners.remove(listener)
    }

    fun connect(device: LorvevelDevice, listener: LorvevelConnectionListener) {
        lorvevelLinker.connected.add(device.targetAddr ?: return notify(1021, listener))
        notify(1012, listener)
    }

    fun disconnect() {
        lorvevelLinker.connected.clear()
        notify(1022, null)
    }

    private fun notify(status: Int, listener: LorvevelConnectionListener?) =
        (listeners + listOfNotNull(listener)).forEach { it.onStatusChanged(status) }
}
