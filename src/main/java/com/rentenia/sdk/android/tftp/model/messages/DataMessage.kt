/*
 * DATA message: a header handled by AckMessage followed by up to 480 payload bytes, where a
 * payload shorter than BLOCK_SIZE marks the final block.
 */
package com.rentenia.sdk.android.tftp.model.messages

import com.rentenia.sdk.android.tftp.model.OpCode
import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException
import java.io.ByteArrayOutputStream

class DataMessage : AckMessage {
    companion object {
        const val BLOCK_SIZE = 480
    }

    lateinit var data: ByteArray

    constructor(bytes: ByteArray) : super(bytes)

    constructor(block: Short, data: ByteArray) : super(OpCode.DATA, block) {
        this.data = data
    }

    fun isLastBlock() = data.size < BLOCK_SIZE

    override fun decode(bytes: ByteArray) {
        if (bytes.size < 4) throw InvalidMessageException("Data Message must be at least 4 bytes")
        // 484 is the four header bytes plus one full 480-byte block; the first four bytes go to
        // the superclass decode and the rest become data.
        if (bytes.size > 484) throw InvalidMessageException("Data Message must be less than 485 bytes")
        super.decode(bytes.copyOfRange(0, 4))
        data = bytes.copyOfRange(4, bytes.size)
    }

    override fun toBytes(): ByteArray {
        val stream = ByteArrayOutputStream()
        stream.write(super.toBytes())
        stream.write(data)
        return stream.toByteArray()
    }


}
