/*
 * Builds AT command payloads that read and set the Dirac 3D audio state, and parses the device
 * replies. Each request is passed through addTermination and then encoded to bytes. Each reply is
 * passed to handleResponse along with a default, a parser lambda and an error message.
 */
package com.rentenia.sdk.android.api.thirdParty.data

import com.rentenia.sdk.android.api.thirdParty.utils.ATCommand
import com.rentenia.sdk.android.utils.Utils

class DiracProvider : IDiracProvider {
    override fun get3DStatusRequest(): ByteArray = addTermination(ATCommand.GET_AUDIO_DIRAC).toByteArray()

    override fun get3DStatusResponse(data: ByteArray): Utils.State =
        handleResponse(
            data, Utils.State.OFF, { response ->
                val split = response.first().split(":")
                // Takes the text after the first colon of the first reply line. A value of "on",
                // after trimming, maps to ON, and any other text maps to OFF.
                val requestedStatus = split[1]

                val status = if (requestedStatus.trim() == "on") Utils.State.ON else Utils.State.OFF

                status
            },
            "Cannot get Dirac state"
        )

    override fun set3DStatusRequest(status: Utils.State): ByteArray {
        // The lowercased enum name fills the command template, so ON becomes "on".
        val command = String.format(ATCommand.SET_AUDIO_DIRAC, status.name.lowercase())

        return addTermination(command).toByteArray()
    }

    override fun set3DStatusResponse(data: ByteArray): Boolean =  handleResponse(data, false, { isSuccess(data) }, "Cannot update Dirac state")
}
