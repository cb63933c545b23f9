package com.rentenia.sdk.android.exceptions

/**
 * Thrown when an API is used before Rentenia.init has built the SDK.
 */
class SdkInitException(message: String) : Exception(message)
