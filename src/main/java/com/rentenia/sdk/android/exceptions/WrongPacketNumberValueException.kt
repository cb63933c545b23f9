/*
 * Exception that carries only a non-null message string and no other state.
 */
package com.rentenia.sdk.android.exceptions

class WrongPacketNumberValueException(message: String) : Exception(message)
