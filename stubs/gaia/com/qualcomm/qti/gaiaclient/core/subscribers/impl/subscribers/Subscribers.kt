// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState
import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo
import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeFail
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfo
import com.qualcomm.qti.gaiaclient.core.subscribers.Subscriber

interface DeviceInformationSubscriber : Subscriber {
    fun onInfo(infoType: DeviceInfo?, info: Any?)
    fun onError(errorType: DeviceInfo?, reason: Reason?)
}

interface MainConnectionSubscriber : Subscriber {
    fun onConnectionStateChanged(address: String?, state: ConnectionState?)
    fun onConnectionError(address: String?, status: BluetoothStatus?)
}

interface UpgradeSubscriber : Subscriber {
    fun onComplete()
    fun onProgress(info: UpgradeInfo?)
    fun onError(error: UpgradeFail?)
}
