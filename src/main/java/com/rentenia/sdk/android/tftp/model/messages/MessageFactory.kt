/*
 * Turns received datagram bytes into typed TFTP messages by checking the two-byte header and
 * dispatching on the opcode, and builds outgoing ack, data, read and write messages. isLastMessage
 * lets a transfer loop decide when to stop: after a final data block or on any error.
 */
package com.rentenia.sdk.android.tftp.model.messages

import com.rentenia.sdk.android.tftp.model.OpCode
import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException
import com.rentenia.sdk.android.tftp.model.messages.requests.ReadRequest
import com.rentenia.sdk.android.tftp.model.messages.requests.Request
import com.rentenia.sdk.android.tftp.model.messages.requests.WriteRequest

class MessageFactory {
    @Throws(InvalidMessageException::class)
    fun createMessage(bytes: ByteArray): Message {
        // Empty or one-byte input cannot hold the header, so it is rejected before any index is
        // read.
        if (bytes.size < 2) {
            throw InvalidMessageException("Invalid opCode: requires two bytes")
        }
        // The opcode is taken from bytes[0] and bytes[1] must be zero, so {x, 0, ...} reaches
        // OpCode.convert with x, while any nonzero second byte fails here.
        if (bytes[1] != 0x00.toByte()) {
            throw InvalidMessageException("Invalid first byte: expected 0x00 got ${bytes[0]}")
        }
        val opCode = OpCode.convert(bytes[0])
        // This when is exhaustive over OpCode, so a new enum value will not compile until it gets
        // a branch here.
        return when (opCode) {
            OpCode.READ -> ReadRequest(bytes)
            OpCode.WRITE -> WriteRequest(bytes)
            OpCode.DATA -> DataMessage(bytes)
            OpCode.ACK -> AckMessage(bytes)
            OpCode.ERROR -> ErrorMessage(bytes)
            OpCode.OACK -> OackMessage(bytes)
        }
    }

    fun createAckMessage(block: Short): AckMessage = AckMessage(block)

    fun createDataMessage(block: Short, data: ByteArray): DataMessage = DataMessage(
            block,
            data
    )

    /**
     * The three options are always assigned, even when left at their defaults, and apply hands
     * back the same request object with them set.
     */
    fun createReadRequest(remoteFilename: String, size: String = "", timeout: String = "", windowsize: String = ""): Request =
        ReadRequest(remoteFilename).getRequest(size, timeout, windowsize)

    fun createWriteRequest(remoteFilename: String, size: String = "", timeout: String = "", windowsize: String = ""): Request =
        WriteRequest(remoteFilename).getRequest(size, timeout, windowsize)

    /**
     * Sets the size, timeout and window size options on the request.
     */
    private fun Request.getRequest(size: String, timeout: String, windowsize: String) = this.apply {
        this.size = size
        this.timeout = timeout
        this.windowsize = windowsize
    }

    /**
     * Checks whether or not the message indicates final packet.
     *
     * @param message to be examined
     * @return true if this message is the last one, false otherwise
     */
    fun isLastMessage(message: Message) =
        if (OpCode.DATA == message.opCode) {
            (message as DataMessage).isLastBlock()
        } else {
            // Non-data messages end a transfer only when they are errors, so ACK, OACK and
            // requests give false.
            OpCode.ERROR == message.opCode
        }
}
