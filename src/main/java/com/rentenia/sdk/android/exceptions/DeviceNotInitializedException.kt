/*
 * Exception that holds a single non-null message and adds no extra state.
 */
package com.rentenia.sdk.android.exceptions

class DeviceNotInitializedException(message: String) : Exception(message)
