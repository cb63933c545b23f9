/*
 * Exception that holds a single message string and adds nothing else.
 */
package com.rentenia.sdk.android.exceptions

class NotSupportedDeviceException(s: String) : Exception(s)
