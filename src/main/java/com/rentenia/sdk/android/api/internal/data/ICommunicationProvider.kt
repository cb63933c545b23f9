/*
 * Declares the serial port and PDL reset requests, with Boolean replies for the classic and
 * low-energy resets; CommunicationProvider implements it.
 */
package com.rentenia.sdk.android.api.internal.data

interface ICommunicationProvider : IProvider {

    fun getSerialPortRequest(): ByteArray

    fun setSerialPortRequest(port: Int): ByteArray

    fun getResetPDLInfoRequest(): ByteArray

    fun resetLowEnergyPDLRequest(): ByteArray

    fun resetClassicPDLRequest(): ByteArray

    fun resetClassicPDLResponse(data: ByteArray): Boolean

    fun resetLowEnergyPDLResponse(data: ByteArray): Boolean
}
