// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served): the
// requests the app makes, each carried out over the client's GATT link to the device (GattLink).
package com.qualcomm.qti.gaiaclient.core.requests.impl

import android.content.Context
import android.net.Uri
import com.qualcomm.qti.gaiaclient.core.GaiaClientService
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation
import com.qualcomm.qti.gaiaclient.core.requests.common.Request
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener
import java.io.File

class MainConnectionRequest(
    private val address: String,
    private val listener: RequestListener<Void?, Void?, BluetoothStatus?>,
) : Request() {
    override fun run(context: Context) = GattLink.connect(context, address) { reached ->
        if (reached) listener.onComplete(null)
        else {
            GaiaClientService.getPublisherManager().publishConnectionError(address, BluetoothStatus.CONNECTION_FAILED)
            listener.onError(BluetoothStatus.CONNECTION_FAILED)
        }
    }
}

class MainDisconnectionRequest : Request() {
    override fun run(context: Context) = GattLink.disconnect()
}

class StartUpgradeRequest(private val file: Uri?, private val listener: RequestListener<Void, Void, Void>) : Request() {
    override fun run(context: Context) {
        val image = file?.path?.let { File(it) }?.takeIf { it.isFile }?.readBytes()
        if (image == null || !GattLink.startUpgrade(image)) listener.onError(null)
    }
}

class AbortUpgradeRequest(private val listener: RequestListener<Void, Void, Void>) : Request() {
    override fun run(context: Context) = if (GattLink.abort()) listener.onComplete(null) else listener.onError(null)
}

class ConfirmUpgradeRequest(
    private val confirmation: UpgradeConfirmation,
    private val accept: Boolean,
    private val listener: RequestListener<Void, Void, Void>,
) : Request() {
    override fun run(context: Context) = if (GattLink.confirm(confirmation, accept)) listener.onComplete(null) else listener.onError(null)
}
