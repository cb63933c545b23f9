/*
 * Declares logger commands: start, stop and status; listing algos, choosing one by name and
 * reading the current one; and reading the metadata hash and metadata. Replies decode into
 * Strings, a List of Strings or a Boolean.
 */
package com.rentenia.sdk.android.api.internal.data

interface ILoggerProvider : IProvider {

    fun startRequest(): ByteArray

    fun stopRequest(): ByteArray

    fun getStatusRequest(): ByteArray

    fun getAlgoListRequest(): ByteArray

    fun getAlgoListResponse(data: ByteArray): List<String>

    fun setAlgoRequest(algo: String): ByteArray

    fun setAlgoResponse(data: ByteArray): Boolean

    fun getCurrentAlgoRequest(): ByteArray

    fun getCurrentAlgoResponse(data: ByteArray): String

    fun getMetaHashRequest(): ByteArray

    fun getMetaHashResponse(data: ByteArray): String

    fun getStatusResponse(data: ByteArray): String

    fun getMetadataRequest(): ByteArray

    fun getMetadataResponse(data: ByteArray): String

}
