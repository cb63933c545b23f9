package com.rentenia.sdk.android.tftp.model.messages.requests

import java.util.Locale

enum class RequestMode(private val mode: String) {
    ASCII("netascii"),
    BINARY("octet");

    /**
     * Kotlin encodes this as UTF-8, which gives the same bytes as ASCII for both mode strings.
     */
    fun getBytes(): ByteArray = mode.toByteArray()

    companion object {
        /**
         * Converts a mode string to its RequestMode value.
         *
         * @param mode belongs to [ASCII],[BINARY]
         * @return [RequestMode] or throws exception
         */
        fun convert(mode: String): RequestMode {
            // Matching is case-insensitive, so "OCTET" maps to BINARY; other strings throw
            // IllegalArgumentException.
            return when (mode.lowercase(Locale.ROOT)) {
                ASCII.mode -> ASCII
                BINARY.mode -> BINARY
                else -> throw IllegalArgumentException("Request mode must be either ${ASCII.mode} or ${BINARY.mode}")
            }
        }
    }
}
