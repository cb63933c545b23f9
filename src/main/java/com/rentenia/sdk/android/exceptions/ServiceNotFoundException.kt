/*
 * The message is nullable and optional; a default is used when it is omitted.
 */
package com.rentenia.sdk.android.exceptions

class ServiceNotFoundException(msg: String? = "") : Exception(msg)
