/*
 * Error details for a failed request: cause, HTTP status, message and raw body.
 */
package com.milania.oskit.data

import okhttp3.ResponseBody

data class DataError(
    val throwable: Throwable?,
    val code: Int? = null,
    val message: String? = null,
    val rawErrorBody: ResponseBody? = null
)
