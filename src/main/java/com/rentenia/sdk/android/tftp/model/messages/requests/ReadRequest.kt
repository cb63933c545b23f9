/*
 * Read request with two entry points: a filename with OpCode.READ for sending, or received bytes
 * parsed by Request.
 */
package com.rentenia.sdk.android.tftp.model.messages.requests

import com.rentenia.sdk.android.tftp.model.OpCode
import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException

class ReadRequest : Request {

    constructor(filename: String) : super(OpCode.READ, filename)

    @Throws(InvalidMessageException::class)
    constructor(data: ByteArray) : super(data)
}
