/*
 * Exception subclass with no extra state beyond its message text.
 */
package com.rentenia.sdk.android.tftp.exceptions

class ReadOnlyFileSystemException(message: String) : Exception(message)
