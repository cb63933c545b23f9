// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.subscribers

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeFail
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfo
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.MainConnectionSubscriber
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.UpgradeSubscriber

class PublisherManager {
    private val subscribers = mutableSetOf<Subscriber>()

    fun subscribe(subscriber: Subscriber) {
        synchronized(subscribers) { subscribers.add(subscriber) }
    }

    private inline fun <reified T : Subscriber> each(): List<T> = synchronized(subscribers) { subscribers.filterIsInstance<T>() }

    internal fun publishConnectionError(address: String, status: BluetoothStatus) =
        each<MainConnectionSubscriber>().forEach { it.onConnectionError(address, status) }

    internal fun publishUpgradeInfo(info: UpgradeInfo) = each<UpgradeSubscriber>().forEach { it.onProgress(info) }

    internal fun publishUpgradeComplete() = each<UpgradeSubscriber>().forEach { it.onComplete() }

    internal fun publishUpgradeError(error: UpgradeFail?) = each<UpgradeSubscriber>().forEach { it.onError(error) }
}
