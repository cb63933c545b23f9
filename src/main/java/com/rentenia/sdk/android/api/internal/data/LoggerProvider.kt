package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.utils.getStringValue

/**
 * Builds the AT LOG requests and reads the replies. Status, metadata and meta hash replies are passed on as text,
 * which LoggerDomain picks apart; list replies are the values after the colon, split at commas.
 */
internal class LoggerProvider : ILoggerProvider {

    private fun request(command: String) = addTermination(command).toByteArray(Charsets.UTF_8)

    private fun text(data: ByteArray) = String(data, Charsets.UTF_8)

    override fun startRequest() = request(ATCommand.LOG_START)

    override fun stopRequest() = request(ATCommand.LOG_STOP)

    override fun getStatusRequest() = request(ATCommand.LOG_STATUS)

    override fun getStatusResponse(data: ByteArray) = text(data)

    override fun getAlgoListRequest() = request(ATCommand.LOG_LIST)

    override fun getAlgoListResponse(data: ByteArray): List<String> =
        handleResponse(data, emptyList(), { lines ->
            lines.first().getStringValue().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        }, ATCommand.CANNOT_GET_ALGO_LIST)

    override fun setAlgoRequest(algo: String) = request(ATCommand.LOG_SET_ALGO + algo)

    override fun setAlgoResponse(data: ByteArray) = isSuccess(data, ATCommand.CANNOT_UPDATE_ALGO)

    override fun getCurrentAlgoRequest() = request(ATCommand.LOG_ALGO)

    override fun getCurrentAlgoResponse(data: ByteArray): String =
        handleResponse(data, "", { lines -> lines.first().getStringValue() }, ATCommand.CANNOT_GET_CURRENT_ALGO)

    override fun getMetaHashRequest() = request(ATCommand.LOG_META_HASH)

    override fun getMetaHashResponse(data: ByteArray) = text(data)

    override fun getMetadataRequest() = request(ATCommand.LOG_METADATA)

    override fun getMetadataResponse(data: ByteArray) = text(data)
}
