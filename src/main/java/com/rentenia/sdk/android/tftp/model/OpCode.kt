/*
 * Maps TFTP opcode bytes to enum constants, relying on declaration order matching codes 1 to 6.
 */
package com.rentenia.sdk.android.tftp.model

import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException

enum class OpCode(val code: Byte) {
    READ(1),
    WRITE(2),
    DATA(3),
    ACK(4),
    ERROR(5),
    OACK(6);

    companion object {
        fun convert(code: Byte): OpCode {
            if (code < 1 || code > values().size) throw InvalidMessageException("Invalid opcode")
            // For example, code 4 gives index 3, which is ACK.
            return values()[code - 1]
        }
    }
}
