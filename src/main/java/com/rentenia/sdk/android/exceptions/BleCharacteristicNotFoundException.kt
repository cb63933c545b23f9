/*
 * Exception that holds only a required, non-null message and nothing else.
 */
package com.rentenia.sdk.android.exceptions

class BleCharacteristicNotFoundException(message: String) : Exception(message)
