package com.rentenia.sdk.android.api.internal

import android.bluetooth.BluetoothDevice

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.io.IOException
import java.util.UUID

/**
 * Raw transport calls: Rentenia characteristic reads and writes, plus Lorvevel echo, AT, SPP and tunnel
 * payloads. sendEcho alone returns a String. File transfers emit Int progress values, and the read
 * variants declare IOException.
 */
interface CustomApi
{
    /**
     * Send data according to API specified in Rentenia.
     *
     * @param data appropriate payload for ble service
     */
    fun sendData(characteristic: UUID, data: ByteArray) : Completable

    /**
     * Read data according to API specified in Rentenia.
     *
     * @param characteristic appropriate characteristics to read data from
     */
    fun readData(characteristic: UUID) : Single<ByteArray>

    /**
     * Send data according to API specified in Lorvevel
     *
     * @param data appropriate payload for ble service
     */
    fun sendEcho(data: ByteArray) : Single<String>

    /**
     * Send data according to API specified in Lorvevel
     *
     * @param data appropriate payload for ble service
     */
    fun sendAtData(data: ByteArray) : Single<ByteArray>

    /**
     * Send data according to API specified in Lorvevel
     *
     * @param data appropriate payload for ble service
     */
    fun sendSppData(data: ByteArray) : Single<ByteArray>

    /**
     * Send data according to API specified in Lorvevel
     *
     * @param data appropriate payload for ble service
     */
    fun sendTunnelData(data: ByteArray) : Single<ByteArray>

    /**
     * Subscribe to Tunnel data
     */
    fun subscribeTunnelData(): Observable<ByteArray>

    /**
     * Subscribe to Tunnel data over BLE
     */
    fun subscribeBleData(): Observable<ByteArray>

    /**
     * Subscribe to data over SPP
     */
    fun subscribeSppData(): Observable<ByteArray>

    /**
     * Write file to enterprisse service over BLE
     *
     * @param sourcePath Source file to be send
     */
    fun writeFileOverBle(sourcePath: String, destinationPath: String) : Observable<Int>

    /**
     * Read file from enterprisse service over BLE
     *
     * @param sourcePath Source file to be read
     */
    @Throws(IOException::class)
    fun readFileOverBle(sourcePath: String, destinationPath: String) : Observable<Int>

    // A plain Boolean setter with no return value, unlike the reactive calls around it.
    fun needToUse(value: Boolean)

    /**
     * Read file from enterprise service over classic Bluetooth.
     */
    @Throws(IOException::class)
    fun readFileOverClassic(sourcePath: String, destinationPath: String): Observable<Int>

    /**
     * Write file to enterprise service over classic bluetooth.
     */
    fun writeFileOverClassic(sourcePath: String, destinationPath: String): Observable<Int>

    // Same signature as InternalApi.setClassicDevice, so one BluetoothDevice can be passed to
    // both.
    fun setClassicDevice(bluetoothDevice: BluetoothDevice?)
}
