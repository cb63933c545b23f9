/*
 * Exception subclass that carries only the message given to its constructor.
 */
package com.rentenia.sdk.android.exceptions

class LowBatteryException(message: String): Exception(message)
