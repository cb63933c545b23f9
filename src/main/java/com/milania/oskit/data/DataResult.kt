/*
 * Outcome wrapper holding either successful data or a DataError describing the failure.
 */
package com.milania.oskit.data

sealed class DataResult<out T : Any?> {
    data class Success<T : Any>(val data: T) : DataResult<T>()
    data class Failure(val error: DataError) : DataResult<Nothing>()
}
