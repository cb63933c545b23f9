// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.subscribers

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.MainConnectionSubscriber

class PublisherManager {
    private val subscribers = mutableSetOf<Subscriber>()

    fun subscribe(subscriber: Subscriber) {
        synchronized(subscribers) { subscribers.add(subscriber) }
    }

    internal fun publishConnectionError(address: String, status: BluetoothStatus) =
        synchronized(subscribers) { subscribers.filterIsInstance<MainConnectionSubscriber>() }
            .forEach { it.onConnectionError(address, status) }
}
