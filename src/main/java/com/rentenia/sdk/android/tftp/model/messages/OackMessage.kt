/*
 * Carries an option-acknowledgement message, parsed from raw bytes by the Message base
 * constructor.
 */
package com.rentenia.sdk.android.tftp.model.messages

import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException

class OackMessage @Throws(InvalidMessageException::class) constructor(bytes: ByteArray) : Message(bytes) {
    val tsize: Long = 0
}
