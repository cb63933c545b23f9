/*
 * Builds AT command requests as byte arrays for reading and setting the serial port and for PDL
 * resets, and reads the replies to the two reset commands. Each request string goes through
 * addTermination before being encoded, with Kotlin's default UTF-8.
 */
package com.rentenia.sdk.android.api.internal.data

internal class CommunicationProvider : ICommunicationProvider {

    override fun getSerialPortRequest(): ByteArray {
        return addTermination(ATCommand.BNS_SERIAL_INFO).toByteArray()
    }

    override fun setSerialPortRequest(port: Int): ByteArray {
        // The port is appended after a comma, so port 3 gives the BNS_SERIAL_SET text followed by
        // ",3", then termination.
        return addTermination("${ATCommand.BNS_SERIAL_SET},$port").toByteArray()
    }

    override fun getResetPDLInfoRequest(): ByteArray {
        return addTermination(ATCommand.PDLRESET_NFO).toByteArray()
    }

    override fun resetLowEnergyPDLRequest(): ByteArray {
        return addTermination(ATCommand.PDLRESET_BLE).toByteArray()
    }

    override fun resetClassicPDLRequest(): ByteArray {
        return addTermination(ATCommand.PDLRESET_CLASSIC).toByteArray()
    }

    override fun resetClassicPDLResponse(data: ByteArray): Boolean {
        // Both reset replies are read the same way: handleResponse gets the data, false and an
        // isSuccess check on that same data, and its result is returned.
        return handleResponse(data, false, {
            isSuccess(data)
        })
    }

    override fun resetLowEnergyPDLResponse(data: ByteArray): Boolean {
        return handleResponse(data, false, {
            isSuccess(data)
        })
    }
}
