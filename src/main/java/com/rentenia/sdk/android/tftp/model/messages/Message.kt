/*
 * Base TFTP message holding the opcode; subclasses extend decode and toBytes for fields after the
 * header.
 */
package com.rentenia.sdk.android.tftp.model.messages

import com.rentenia.sdk.android.tftp.model.OpCode
import java.io.ByteArrayOutputStream

abstract class Message {
    var opCode: OpCode? = null
        private set

    constructor(opCode: OpCode) {
        this.opCode = opCode
    }

    /**
     * decode is called from this constructor, so a subclass override runs before that subclass's
     * own initializers and constructor body.
     */
    constructor(bytes: ByteArray) {
        decode(bytes)
    }

    protected open fun decode(bytes: ByteArray) {
        opCode = OpCode.convert(bytes[0])
    }

    open fun toBytes(): ByteArray {
        val stream = ByteArrayOutputStream()
        stream.write(opCode!!.code.toInt())
        stream.write(0)
        return stream.toByteArray()
    }

    override fun toString(): String {
        return "OpCode: ${opCode!!.code}"
    }

}
