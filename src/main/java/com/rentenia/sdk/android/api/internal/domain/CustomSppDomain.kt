/*
 * Implements CustomApi over a single IDataRequestor. Custom characteristic reads and writes go to
 * that requestor viewed as a BleDataRequestor. AT commands go through it after its channel is
 * switched to SPP, and incoming SPP data is its AT service stream. The requestor's channel and
 * Bluetooth device are mutable state: calls here change them, and later calls see the change.
 */
package com.rentenia.sdk.android.api.internal.domain

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.internal.CustomApi
import com.rentenia.sdk.android.requestor.AtChannel
import com.rentenia.sdk.android.requestor.BleDataRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import com.rentenia.sdk.android.requestor.SppDataRequestor

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.UUID

/**
 * Custom data access that sends AT commands over the SPP channel.
 * Custom characteristic reads and writes go through the same requestor used as a BLE requestor.
 */
class CustomSppDomain(private val sppRequestor: IDataRequestor) : CustomApi {

    /**
     * The cast runs on first use, not at construction, so a requestor that is not a
     * BleDataRequestor fails only when readData or sendData is first called.
     */
    private val requestor: BleDataRequestor by lazy { sppRequestor as BleDataRequestor }

    override fun readData(readUuid: UUID) = requestor.readCustomData(readUuid, null)

    override fun sendData(writeCharacteristic: UUID, data: ByteArray) = requestor.writeCustomData(data, writeCharacteristic, null)

    override fun sendAtData(data: ByteArray): Single<ByteArray> {
        TODO("Not yet implemented")
    }

    override fun sendTunnelData(data: ByteArray): Single<ByteArray> {
        TODO("Not yet implemented")
    }

    override fun subscribeTunnelData(): Observable<ByteArray> = Observable.just(byteArrayOf())
    override fun subscribeSppData(): Observable<ByteArray> = sppRequestor.listenToAtService()

    override fun readFileOverBle(sourcePath: String, destinationPath: String): Observable<Int> {
        TODO("Not yet implemented")
    }

    override fun readFileOverClassic(sourcePath: String, destinationPath: String): Observable<Int> {
        TODO("Not yet implemented")
    }

    override fun writeFileOverBle(sourcePath: String, destinationPath: String): Observable<Int> {
        TODO("Not yet implemented")
    }

    override fun writeFileOverClassic(sourcePath: String, destinationPath: String): Observable<Int> {
        TODO("Not yet implemented")
    }

    override fun sendSppData(toByteArray: ByteArray): Single<ByteArray> {
        // Route the AT command over SPP, terminated by CRLF.
        sppRequestor.channel = AtChannel.SPP
        // The channel is set before sending and stays SPP afterwards; for example, the bytes 0x41
        // 0x54 go out as 0x41 0x54 0x0D 0x0A.
        return sppRequestor.sendAtCommand(toByteArray + "\r\n".toByteArray())
    }

    override fun subscribeBleData(): Observable<ByteArray> = Observable.just(byteArrayOf())

    override fun sendEcho(toByteArray: ByteArray): Single<String> {
        TODO("Not yet implemented")
    }

    /**
     * Needs the requestor to be an SppDataRequestor; a null device is stored as given.
     */
    override fun setClassicDevice(device: BluetoothDevice?) {
        (sppRequestor as SppDataRequestor).bluetoothDevice = device
    }

    override fun needToUse(needed: Boolean) {
        TODO("Not yet implemented")
    }
}
