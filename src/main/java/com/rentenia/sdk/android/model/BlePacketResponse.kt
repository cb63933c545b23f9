/*
 * Parses one BLE packet into its header fields and the payload bytes that follow them. The first
 * packet, numbered 1, carries an extra header with the total packet count. Any other packet number
 * goes straight to its sequence byte. A data array shorter than the header throws when indexed.
 */
package com.rentenia.sdk.android.model

import com.rentenia.sdk.android.utils.ByteUtils

class BlePacketResponse(data: ByteArray, withPorts: Boolean = false) {

    val packetNumberBytes: Int
    var totalPackets: Int
    val payload : ByteArray
    val sequenceNumber: Int

    init {
        packetNumberBytes = ByteUtils.decodePacketNumber(data, 0)
        // The width of the packet-number field is taken from the decoded value, through
        // getOffsetForNumber.
        var offset = getOffsetForNumber(packetNumberBytes)
        if(packetNumberBytes == 1) {
            totalPackets = ByteUtils.decodePacketNumber(data, offset)
            // Skips past the total-packets field, then 3 more fixed bytes. For example, if both
            // numbers take 1 byte, the sequence byte is at index 5.
            offset += getOffsetForNumber(totalPackets) + 2 + 1
            // Masking with 0xFF reads the byte as unsigned, in the range 0 to 255.
            sequenceNumber = data[offset].toInt() and 0xFF
            offset++

            if(withPorts)
                // With ports, another 11 header bytes come before the payload.
                offset += 11
        }
        else{
            sequenceNumber = data[offset].toInt() and 0xFF
            offset++
            totalPackets = 0
        }

        // Everything after the header is payload. It is empty when the header fills the whole
        // array.
        payload = data.copyOfRange(offset, data.size)
    }

    // Counts the non-zero bytes from the end of the encoded number
    private fun getOffsetForNumber(number: Int): Int{
        val arr = ByteUtils.getIntBytes(number)
        var offset = 0
        // If the last element is zero, the loop stops at once and the width is 0.
        for(index in arr.size - 1 downTo  0) {
            if(arr[index] != (0).toByte())
                offset++
            else
                break
        }
        return offset
    }


    private fun getTwoBytes(data: ByteArray, offset: Int): ByteArray{
        return data.copyOfRange(offset, offset + 2).reversedArray()
    }
}
