/*
 * Exception that holds just a message string and adds no behaviour.
 */
package com.rentenia.sdk.android.exceptions

class ApiNotAvailableException(s: String) : Exception(s)
