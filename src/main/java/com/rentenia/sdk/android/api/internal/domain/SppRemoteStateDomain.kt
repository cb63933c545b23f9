/*
 * Serves the remote-state API through a single SPP requestor, with no negotiation. Both data
 * methods, including the one named for BLE, send the bytes as an AT command through it, and
 * listening and clearing are passed to it as well.
 */
package com.rentenia.sdk.android.api.internal.domain

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.requestor.ICustomRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import com.rentenia.sdk.android.requestor.SppDataRequestor

import io.reactivex.Observable
import io.reactivex.Single

class SppRemoteStateDomain(private var sppRequestor: IDataRequestor) : RemoteStateApi {
    override fun getDataFromTheDevice(data: ByteArray): Single<ByteArray> {
        return sppRequestor.sendAtCommand(data)
    }

    override fun getBleDataFromTheDevice(data: ByteArray): Single<ByteArray> {
        return sppRequestor.sendAtCommand(data)
    }

    /**
     * Throws ClassCastException unless the requestor given to the constructor is a
     * SppDataRequestor.
     */
    override fun setClassicDevice(bluetoothDevice: BluetoothDevice) {
        (sppRequestor as SppDataRequestor).bluetoothDevice = bluetoothDevice
    }

    override fun observeAtService(): Observable<ByteArray> {
        return sppRequestor.listenToAtService()
    }

    override fun getCustomRequestor(): ICustomRequestor {
        TODO("Not yet implemented")
    }

    override fun clear() {
        sppRequestor.clear()
    }
}
