/*
 * Converts TFTP error codes between bytes and named values.
 */
package com.rentenia.sdk.android.tftp.model

import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException

/**
 * TFTP error codes (RFC 1350, 8 from RFC 2347), in code order.
 */
enum class ErrorCode(val code: Byte) {
    NOT_DEFINED(0),
    FILE_NOT_FOUND(1),
    ACCESS_VIOLATION(2),
    DISK_FULL(3),
    ILLEGAL_OPERATION(4),
    UNKNOWN_TRANSFER_ID(5),
    FILE_ALREADY_EXISTS(6),
    NO_SUCH_USER(7),
    OPTION_REFUSED(8);

    companion object {
        fun convert(code: Byte): ErrorCode {
            // The byte is used as an index into values(), so the entries must stay in code order
            // from 0 with no gaps. For example, 8 gives OPTION_REFUSED, while 9 or -1 throws.
            if (code < 0 || code >= values().size) throw InvalidMessageException("Invalid error code")
            return values()[code.toInt()]
        }
    }
}
