package com.rentenia.sdk.android.tftp.model.messages.requests

import com.rentenia.sdk.android.tftp.model.OpCode
import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException
import com.rentenia.sdk.android.tftp.model.messages.Message
import java.io.ByteArrayOutputStream

/**
 * A read or write request: the 2-byte header, the file name, the mode and the options (RFC 2347) tsize (RFC 2349),
 * timeout and windowsize (RFC 7440), each text ended by a zero byte. Empty options are left out.
 * Received bytes are parsed in the byte constructor's body, after the property initializers have run.
 */
abstract class Request : Message {
    var filename: String = ""
    var mode = RequestMode.BINARY
    var size = ""
    var timeout = ""
    var windowsize = ""

    /** The window size in blocks; 1 when none is set. */
    val intWindowSize: Int
        get() = windowsize.toIntOrNull() ?: 1

    constructor(opCode: OpCode, filename: String) : super(opCode) {
        this.filename = filename
    }

    @Throws(InvalidMessageException::class)
    constructor(bytes: ByteArray) : super(bytes) {
        val fields = String(bytes.copyOfRange(2, bytes.size)).split('\u0000')
        if (fields.size < 2) throw InvalidMessageException("Request must hold a file name and a mode")
        filename = fields[0]
        mode = RequestMode.convert(fields[1])
        fields.drop(2).chunked(2).filter { it.size == 2 }.forEach { (option, value) ->
            when (option.lowercase()) {
                TSIZE -> size = value
                TIMEOUT -> timeout = value
                WINDOWSIZE -> windowsize = value
            }
        }
    }

    override fun toBytes(): ByteArray {
        val stream = ByteArrayOutputStream()
        stream.write(super.toBytes())
        stream.write(filename.toByteArray())
        stream.write(0)
        stream.write(mode.getBytes())
        stream.write(0)
        listOf(TSIZE to size, TIMEOUT to timeout, WINDOWSIZE to windowsize).filter { it.second.isNotEmpty() }.forEach {
            stream.write(it.first.toByteArray())
            stream.write(0)
            stream.write(it.second.toByteArray())
            stream.write(0)
        }
        return stream.toByteArray()
    }

    companion object {
        private const val TSIZE = "tsize"
        private const val TIMEOUT = "timeout"
        private const val WINDOWSIZE = "windowsize"
    }
}
