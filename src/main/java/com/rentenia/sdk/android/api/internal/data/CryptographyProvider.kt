/*
 * Builds the encryption AT command bytes and parses the device replies. Each request is terminated
 * and UTF-8 encoded, and each response goes through handleResponse with false as its default and
 * an error message.
 */
package com.rentenia.sdk.android.api.internal.data

internal class CryptographyProvider : ICryptoProvider {

    override fun isCryptoEnabledRequest(): ByteArray {

        return addTermination(
            ATCommand.CRYPTO_INFO
        ).toByteArray(Charsets.UTF_8)
    }

    override fun isCryptoEnabledResponse(data: ByteArray): Boolean {
        // The first reply line decides the result: a line ending in "on" gives true, and one
        // ending in "off" gives false.
        return handleResponse(
            data = data,
            defaultValue = false,
            error = "Device encryption status is undefined",
            success = { lines ->
                lines[0].endsWith("on")
            }
        )
    }

    override fun setCryptoStatusRequest(isActive: Boolean): ByteArray {
        val activationStatus = if (isActive) "on" else "off"
        return addTermination(
            "${ATCommand.CRYPTO_STATUS},$activationStatus"
        ).toByteArray(Charsets.UTF_8)
    }

    override fun setCryptoEnabledResponse(data: ByteArray): Boolean {
        // The success block ignores the split lines and checks the whole raw reply with isSuccess.
        return handleResponse(
            data = data,
            defaultValue = false,
            error = "Device encryption status is not updated",
            success = {
                isSuccess(data)
            }
        )
    }
}
