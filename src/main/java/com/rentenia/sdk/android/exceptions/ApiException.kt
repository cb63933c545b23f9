/*
 * Exception that carries a message only, with no cause or extra fields.
 */
package com.rentenia.sdk.android.exceptions

class ApiException(message : String) : Exception(message)
