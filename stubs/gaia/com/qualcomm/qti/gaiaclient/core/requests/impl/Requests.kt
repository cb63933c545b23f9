// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
// No device link exists in this client, so a connection fails and the upgrade requests, which
// need one, report an error.
package com.qualcomm.qti.gaiaclient.core.requests.impl

import android.content.Context
import android.net.Uri
import com.qualcomm.qti.gaiaclient.core.GaiaClientService
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation
import com.qualcomm.qti.gaiaclient.core.requests.common.Request
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener

class MainConnectionRequest(
    private val address: String,
    private val listener: RequestListener<Void?, Void?, BluetoothStatus?>,
) : Request() {
    override fun run(context: Context) {
        GaiaClientService.getPublisherManager().publishConnectionError(address, BluetoothStatus.CONNECTION_FAILED)
        listener.onError(BluetoothStatus.CONNECTION_FAILED)
    }
}

class MainDisconnectionRequest : Request() {
    override fun run(context: Context) {}
}

class StartUpgradeRequest(private val file: Uri?, private val listener: RequestListener<Void, Void, Void>) : Request() {
    override fun run(context: Context) = listener.onError(null)
}

class AbortUpgradeRequest(private val listener: RequestListener<Void, Void, Void>) : Request() {
    override fun run(context: Context) = listener.onError(null)
}

class ConfirmUpgradeRequest(
    private val confirmation: UpgradeConfirmation,
    private val accept: Boolean,
    private val listener: RequestListener<Void, Void, Void>,
) : Request() {
    override fun run(context: Context) = listener.onError(null)
}
