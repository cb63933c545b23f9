/*
 * Exception whose message may be null; it takes no cause.
 */
package com.rentenia.sdk.android.exceptions

class CharacteristicsReadException(message: String?) : Exception(message)
