/*
 * Routes AT commands to a device over either a BLE requestor or an SPP requestor, and picks
 * between them through a remote-state negotiation. getDataFromTheDevice first checks that the AT
 * GATT service is present. checkRemoteState then may call setRemoteState to request SPP and
 * checkNewRemoteState to read the state back, and getAtRequestor sends over whichever transport
 * remoteState names. The fields remoteState and isRemoteStateOn carry that outcome between calls
 * until clear resets the flag.
 */
package com.rentenia.sdk.android.api.internal.domain

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.IRemoteStateProvider
import com.rentenia.sdk.android.ble.devices.BleDevice
import com.rentenia.sdk.android.ble.gatt.GattConstants
import com.rentenia.sdk.android.exceptions.RemoteStateException
import com.rentenia.sdk.android.exceptions.RetryException
import com.rentenia.sdk.android.exceptions.ServiceNotFoundException
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.model.RemoteState
import com.rentenia.sdk.android.requestor.AtChannel
import com.rentenia.sdk.android.requestor.ICustomRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import com.rentenia.sdk.android.requestor.SppDataRequestor
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.UUID
import java.util.concurrent.TimeoutException

class RemoteStateDomain(private val remoteStateProvider: IRemoteStateProvider,
                        private val device: BleDevice,
                        private var bleRequestor: IDataRequestor,
                        private var sppRequestor: IDataRequestor) : RemoteStateApi {

    /**
     * Selects the transport in getAtRequestor; set to SPP only after an accepted switch response,
     * and reset to BLE_AT on a rejected switch or a fallback.
     */
    private var remoteState: RemoteState = RemoteState.BLE_AT
    /**
     * Lets checkRemoteState skip negotiation; set after an SPP switch that reads back ON, or after
     * a timeout or retry fallback.
     */
    private var isRemoteStateOn = false

    override fun getDataFromTheDevice(data: ByteArray): Single<ByteArray> {
        if (!isServiceExists(GattConstants.AT_SERVICE)) return Single.error(ServiceNotFoundException("Please use other device"))
        return checkRemoteState()
                .flatMap {
                    // A false result becomes RemoteStateException; checkRemoteState yields false
                    // only for errors from the state query other than TimeoutException or
                    // RetryException.
                    if (!it) Single.error(RemoteStateException("Remote state not available"))
                    else getAtRequestor().sendAtCommand(data)
                }
    }

    private fun checkRemoteState(): Single<Boolean> {
        CommonLogger.log("checkRemoteState $isRemoteStateOn remoteState $remoteState")
        // Once settled, negotiation is skipped; for example, after a successful SPP switch every
        // later request goes straight to the SPP requestor.
        if (isRemoteStateOn) return Single.just(true)
        // When SPP is not initialized there is nothing to switch, so the code goes directly to
        // reading the state over the current requestor.
        return (if (!sppRequestor.isInit()) Single.just(true) else setRemoteState())
                .onErrorReturnItem(false)
                .flatMap {
                    CommonLogger.log("setRemoteState result $it")
                    // The state read back must be ON; any other state counts as failure.
                    if (it) checkNewRemoteState().map { it == Utils.State.ON }
                    else Single.just(it)
                }
                .doOnSuccess {
                    CommonLogger.logWarning("end result of setRemoteState is $it")
                    // Turning false into RetryException sends it to the fallback in
                    // onErrorResumeNext.
                    if (!it) throw RetryException("Remote state not set")
                    // Only an SPP outcome sets the flag, so a BLE_AT success is checked again on
                    // the next request.
                    if (remoteState == RemoteState.SPP) this.isRemoteStateOn = it
                }
                .onErrorResumeNext {
                    CommonLogger.log("onErrorResumeNext ${it.message}")
                    // Timeouts and retries fall back to BLE AT and report true, so the request is
                    // still sent.
                    if (it is TimeoutException || it is RetryException) {
                        if (!isRemoteStateOn) {
                            isRemoteStateOn = true
                            remoteState = RemoteState.BLE_AT
                        }
                        Single.just(true)
                    } else {
                        Single.just(false)
                    }
                }
                .onErrorReturnItem(false)
    }

    // Switches the remote state to SPP; falls back to BLE when the switch fails
    private fun setRemoteState(): Single<Boolean> {
        // Both values are fixed, so the request always asks for SPP ON.
        val connection = Utils.Connection.SPP
        val state = Utils.State.ON
        val request: ByteArray = if (state == Utils.State.ON) {
            // Same guard as in checkRemoteState; no command is sent when SPP is not initialized.
            if (connection == Utils.Connection.SPP && !sppRequestor.isInit()) return Single.just(true)
            remoteStateProvider.setRemoteStateRequest(connection, state)
        } else {
            bleRequestor.channel = AtChannel.AT
            remoteStateProvider.setRemoteStateRequest(state)
        }
        // The switch is sent on the BLE AT channel; the previous channel is saved and restored
        // only after a response arrives.
        val tempChannel = bleRequestor.channel
        bleRequestor.channel = AtChannel.AT
        return bleRequestor.sendAtCommand(request)
                .doOnSuccess { bleRequestor.channel = tempChannel }
                .map { remoteStateProvider.setRemoteStateResponse(it) }
                .onErrorReturnItem(false)
                .doOnSuccess {
                    if (it) {
                        remoteState = if (state == Utils.State.OFF) {
                            isRemoteStateOn = false
                            RemoteState.BLE_AT
                        } else {
                            if (connection == Utils.Connection.BLE) RemoteState.BLE_AT else RemoteState.SPP
                        }
                    }
                }
                .flatMap {
                    // A rejected switch resets to BLE AT but still emits true, so checkRemoteState
                    // then verifies the state over BLE instead of failing.
                    if (!it) {
                        bleRequestor.channel = AtChannel.AT
                        isRemoteStateOn = false
                        remoteState = RemoteState.BLE_AT
                        Single.just(true)
                    } else Single.just(it)
                }
    }

    private fun checkNewRemoteState(): Single<Utils.State> {
        CommonLogger.log("getRemoteFromTunnelState")
        // Goes through getAtRequestor, so the query travels over SPP right after an accepted
        // switch and over BLE otherwise.
        return getAtRequestor().sendAtCommand(remoteStateProvider.getRemoteStateRequest())
                .map { remoteStateProvider.getRemoteStateResponse(it) }
    }

    /**
     * Throws ClassCastException unless the SPP requestor is a SppDataRequestor.
     */
    override fun setClassicDevice(bluetoothDevice: BluetoothDevice) {
        (sppRequestor as SppDataRequestor).bluetoothDevice = bluetoothDevice
    }

    override fun observeAtService(): Observable<ByteArray> {
        // Only the SPP stream runs on new threads and is resubscribed after every error by
        // retry(); an error from the BLE stream ends the merged stream.
        return Observable.merge(bleRequestor.listenToAtService()
                , sppRequestor.listenToAtService()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .retry()
        )
    }

    override fun getCustomRequestor(): ICustomRequestor {
        // Throws ClassCastException unless the BLE requestor also implements ICustomRequestor.
        return bleRequestor as ICustomRequestor
    }

    override fun clear() {
        // remoteState keeps its value; only the flag is cleared, which forces a new check on the
        // next request.
        isRemoteStateOn = false
        sppRequestor.clear()
        bleRequestor.clear()
    }

    private fun getAtRequestor(): IDataRequestor {
        CommonLogger.logWarning("getAtRequestor $remoteState")
        // Also sets the chosen requestor's channel, so callers need no separate channel setup.
        return when (remoteState) {
            RemoteState.SPP -> {
                sppRequestor.channel = AtChannel.SPP
                sppRequestor
            }
            RemoteState.BLE_AT -> {
                bleRequestor.channel = AtChannel.AT
                bleRequestor
            }
        }
    }

    private fun isServiceExists(uuid: UUID): Boolean {
        return device.services.any { it -> it.uuid == uuid }
    }

    override fun getBleDataFromTheDevice(data: ByteArray): Single<ByteArray> {
        if (!isServiceExists(GattConstants.AT_SERVICE)) return Single.error(ServiceNotFoundException("Please use other device"))
        // Bypasses negotiation and always uses the BLE AT channel.
        bleRequestor.channel = AtChannel.AT
        return bleRequestor.sendAtCommand(data)
    }
}
