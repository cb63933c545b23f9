/*
 * Exception that carries only a non-null message and has no cause.
 */
package com.rentenia.sdk.android.exceptions

class RemoteStateException(message: String) : Exception(message)
