package com.rentenia.sdk.android.tftp.model.messages

import com.rentenia.sdk.android.tftp.model.OpCode
import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Acknowledges one block: the 2-byte header, then the block number, low byte first like the opcode.
 * The block is read in the byte constructor's body, after the property initializers have run.
 */
open class AckMessage : Message {
    var block: Short = 0

    constructor(bytes: ByteArray) : super(bytes) {
        block = ByteBuffer.wrap(bytes, 2, 2).order(ByteOrder.LITTLE_ENDIAN).short
    }

    constructor(opCode: OpCode, block: Short) : super(opCode) {
        this.block = block
    }

    constructor(block: Short) : this(OpCode.ACK, block)

    override fun decode(bytes: ByteArray) {
        if (bytes.size < 4) throw InvalidMessageException("${javaClass.simpleName} must be at least 4 bytes")
        super.decode(bytes)
    }

    override fun toBytes(): ByteArray =
        super.toBytes() + ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(block).array()

    override fun toString(): String = "${super.toString()} block: $block"
}
