/*
 * Exception that carries only a required, non-null message string and no cause.
 */
package com.rentenia.sdk.android.exceptions

class DeviceNotFoundException(message: String) : Exception(message)
