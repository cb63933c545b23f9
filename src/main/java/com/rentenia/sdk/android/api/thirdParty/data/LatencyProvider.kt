/*
 * Builds the gaming-mode latency AT commands and parses the replies. Requests are terminated and
 * then byte-encoded. Replies are passed to handleResponse with the default "off" and an error
 * message.
 */
package com.rentenia.sdk.android.api.thirdParty.data

class LatencyProvider : ILatencyProvider {
    override fun setStateRequest(state: String): ByteArray {
        val command =
            String.format("AT+LATENCY=gaming_mode,%s", state)

        val payload = addTermination(command)

        return payload.toByteArray()
    }

    override fun setStateResponse(data: ByteArray): Boolean =
        handleResponse(data, false, { isSuccess(data) },
            "Cannot update latency")

    override fun getStateRequest(): ByteArray = addTermination("AT+LATENCY?").toByteArray()

    /**
     * Returns the trimmed text after the first comma of the first reply line, so "mode, on" gives
     * "on".
     */
    override fun getStateResponse(data: ByteArray): String =
        handleResponse(data, "off",
            { it.first().split(",")[1].trim()}, "Cannot retrieve current latency")

}
