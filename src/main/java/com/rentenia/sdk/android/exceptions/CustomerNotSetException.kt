/*
 * Exception with a fixed message, so it takes no constructor arguments.
 */
package com.rentenia.sdk.android.exceptions

class CustomerNotSetException : Exception("Customer not set for the track event")
