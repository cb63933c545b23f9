/*
 * Exception that carries only a message string supplied by the caller.
 */
package com.rentenia.sdk.android.exceptions

class NotEnoughBatteryLevelException(msg: String): Exception(msg)
