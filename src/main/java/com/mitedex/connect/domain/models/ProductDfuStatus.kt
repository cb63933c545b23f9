/*
 * Models firmware update stages as singleton states that a when-expression over this sealed class
 * can match exhaustively.
 */
package com.mitedex.connect.domain.models

sealed class ProductDfuStatus {
    object Idle : ProductDfuStatus()
    object FetchingFirmwareList : ProductDfuStatus()
    object FetchingFirmwareFile : ProductDfuStatus()
    object Loaded : ProductDfuStatus()
    object Updating : ProductDfuStatus()
    object Complete : ProductDfuStatus()
    /**
     * The only state carrying data; its message defaults to empty.
     */
    data class Error(val errorMessage: String = "") : ProductDfuStatus()
}
