/*
 * Plain Exception subclass that carries only the message given to it.
 */
package com.rentenia.sdk.android.tftp.exceptions

class FileTransferException(message: String) : Exception(message)
