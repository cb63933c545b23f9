/*
 * Thrown by the parsers here for bad opcodes or data message sizes.
 */
package com.rentenia.sdk.android.tftp.model.exceptions

class InvalidMessageException(message: String) : Exception(message)
