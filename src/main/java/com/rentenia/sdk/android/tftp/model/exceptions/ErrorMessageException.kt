/*
 * Exception whose message is the given ErrorMessage's text, which may be null.
 */
package com.rentenia.sdk.android.tftp.model.exceptions

import com.rentenia.sdk.android.tftp.model.messages.ErrorMessage

class ErrorMessageException(errorMessage: ErrorMessage) : Exception(errorMessage.message)
