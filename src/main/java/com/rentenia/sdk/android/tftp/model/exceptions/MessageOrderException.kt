/*
 * Plain Exception subclass carrying only the supplied message text.
 */
package com.rentenia.sdk.android.tftp.model.exceptions

class MessageOrderException(msg: String) : Exception(msg)
