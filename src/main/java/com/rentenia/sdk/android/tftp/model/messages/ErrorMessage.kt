/*
 * ERROR message holding an ErrorCode and optional text, built either from a code and text or
 * decoded from received bytes.
 */
package com.rentenia.sdk.android.tftp.model.messages

import com.rentenia.sdk.android.tftp.model.ErrorCode
import com.rentenia.sdk.android.tftp.model.OpCode
import java.io.ByteArrayOutputStream

class ErrorMessage : Message {
    private var errorCode: ErrorCode? = null
    var message: String? = null
        private set

    constructor(errorCode: ErrorCode, message: String) : super(OpCode.ERROR) {
        this.errorCode = errorCode
        this.message = message
    }

    override fun toString(): String {
        return "Error code: ${errorCode!!.code} $errorCode message: $message"
    }

    constructor(bytes: ByteArray) : super(bytes)


    public override fun decode(bytes: ByteArray) {
        super.decode(bytes)
        // The error code is read from index 2, and the text runs from index 4 up to but excluding
        // the last byte, decoded with the platform default charset.
        errorCode = ErrorCode.convert(bytes[2])
        if (bytes.size > 4) {
            message = String(bytes.copyOfRange(4, bytes.size - 1))
        }
    }

    /**
     * Needs both errorCode and message to be set; otherwise the !! checks throw.
     */
    override fun toBytes(): ByteArray {
        val stream = ByteArrayOutputStream()
        stream.write(super.toBytes())
        stream.write(0)
        stream.write(errorCode!!.code.toInt())
        stream.write(message!!.toByteArray())
        stream.write(0)
        return stream.toByteArray()

    }


}
