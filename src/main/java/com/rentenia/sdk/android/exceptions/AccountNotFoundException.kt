/*
 * Exception that carries only a caller-supplied message and adds nothing else.
 */
package com.rentenia.sdk.android.exceptions

class AccountNotFoundException(message: String): Exception(message)
