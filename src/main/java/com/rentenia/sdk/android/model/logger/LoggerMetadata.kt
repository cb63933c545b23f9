/*
 * Logger metadata with hidden setters, so from outside only reflection such as Gson can fill its
 * fields.
 */
package com.rentenia.sdk.android.model.logger

import com.google.gson.annotations.SerializedName

/**
 * Contains metadata of the logger.
 */
class LoggerMetadata {

    var name: String? = null
        private set

    /**
     * Maps the JSON key window_size_seconds, kept as a String.
     */
    @SerializedName("window_size_seconds")
    var windowSizeSeconds: String? = null
        private set

    var quantities: Array<Quantity> = arrayOf()
        private set

    override fun toString(): String {
        return "Name " + name + " windowSizeSeconds " + windowSizeSeconds
    }

}
