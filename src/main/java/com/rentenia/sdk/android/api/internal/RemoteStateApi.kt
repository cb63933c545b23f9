/*
 * Declares the byte-level link to the remote device shared by the domains, with one-shot
 * request/response calls, a stream of incoming bytes and classic Bluetooth device selection; as
 * IClearable it can be reset.
 */
package com.rentenia.sdk.android.api.internal

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.requestor.IClearable
import com.rentenia.sdk.android.requestor.ICustomRequestor

import io.reactivex.Observable
import io.reactivex.Single

interface RemoteStateApi : IClearable {
    fun getDataFromTheDevice(data: ByteArray): Single<ByteArray>
    fun getBleDataFromTheDevice(data: ByteArray): Single<ByteArray>
    fun observeAtService(): Observable<ByteArray>
    fun getCustomRequestor(): ICustomRequestor
    fun setClassicDevice(bluetoothDevice: BluetoothDevice)
}
