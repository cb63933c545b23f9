/*
 * A Throwable that carries only a message, with no cause attached.
 */
package com.rentenia.sdk.android.exceptions.atResponse

class GeneralAtCommandException(message: String): Throwable(message)
