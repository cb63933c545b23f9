/*
 * Builds command strings for the device and turns its raw reply bytes into results or typed
 * exceptions. Requests get a CR LF terminator from addTermination. handleResponse splits a reply
 * into lines and reads the status from the second-to-last line: the error keywords are checked
 * first and thrown, then OK hands the cleaned lines to the caller's lambda. isSuccess instead
 * scans the whole reply text.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.exceptions.atResponse.CommandBusyException
import com.rentenia.sdk.android.exceptions.atResponse.GeneralAtCommandException
import com.rentenia.sdk.android.exceptions.atResponse.NoAnswerException
import com.rentenia.sdk.android.exceptions.atResponse.NoCarrierException

interface IProvider {

    fun addTermination(data: String): String {
        return data + "\r\n"
    }

    fun <T> handleResponse(data: ByteArray, defaultValue: T, success: (List<String>) -> T, error: String? = null): T {
        var result = defaultValue
        // A reply ending in CR LF leaves an empty last element, so the status sits at size - 2,
        // for example "+X: on,\r\nOK\r\n" splits to ["+X: on,\r", "OK\r", ""]. The reply must
        // contain at least one newline, or the index is -1 and lookup throws.
        val stringList = String(data).split("\n")

        // The status line of the response is the second-to-last line
        if (stringList[stringList.size - 2].contains("ERROR")) {
            throw GeneralAtCommandException(error ?: "Device is not available")
        } else if (stringList[stringList.size - 2].contains("NO CARRIER")) {
            throw NoCarrierException(error ?: "Device is not available")
        } else if (stringList[stringList.size - 2].contains("NO ANSWER")) {
            throw NoAnswerException(error ?: "Device is not available")
        } else if (stringList[stringList.size - 2].contains("BUSY")) {
            throw CommandBusyException(error ?: "Device is not available")
        }

        // The error keywords are tested before OK. A status line that has neither returns
        // defaultValue without ever calling success.
        if (stringList[stringList.size - 2].contains("OK")) {
            val filteredList: MutableList<String> = ArrayList(stringList.size)
            stringList.forEach {
                val lastElement = it
                // Strips a single trailing CR, so "OK\r" becomes "OK". The empty final element
                // stays in the list.
                filteredList.add(if (lastElement.endsWith("\r")) lastElement.substring(
                    0,
                    lastElement.length - 1
                ) else lastElement)
            }
            result = success(filteredList)
        }

        return result
    }

    /**
     * The same with the message before the parsing, so the parsing can follow as a trailing lambda.
     */
    fun <T> handleResponse(data: ByteArray, fallback: T, message: String?, success: (List<String>) -> T): T =
        handleResponse(data, fallback, success, message)

    /**
     * Returns the whole reply unparsed, including terminators and the status line.
     */
    fun getStringParameterResponse(data: ByteArray): String {
        return String(data)
    }

    fun isSuccess(data: ByteArray, error: String? = null): Boolean {
        val value = String(data)

        return when {
            // OK is tested first over the entire text, so a reply holding both OK and ERROR
            // anywhere returns true. ERROR here throws a plain Exception, not one of the typed
            // ones.
            value.contains("OK") -> true

            value.contains("ERROR") -> throw Exception(error ?: "Device is not available")

            value.contains("NO CARRIER") -> throw NoCarrierException(
                error ?: "Device is not available"
            )

            value.contains("NO ANSWER") -> throw NoAnswerException(
                error ?: "Device is not available"
            )

            value.contains("BUSY") -> throw CommandBusyException(
                error ?: "Device is not available"
            )

            else -> false
        }
    }
}
