/*
 * Builds the byte requests that set or read the automatic EQ state, and turns the device's byte
 * replies into results. Each request formats a track info command, passes it through
 * addTermination and encodes it. Each reply goes to handleResponse with a fallback value, a
 * parsing lambda and an error text.
 */
package com.rentenia.sdk.android.api.equalizer.data

import com.rentenia.sdk.android.api.equalizer.data.ATCommand.AUDIO_GET_TRACK_INFO
import com.rentenia.sdk.android.api.equalizer.data.ATCommand.AUDIO_SET_TRACK_INFO
import com.rentenia.sdk.android.api.equalizer.data.ATCommand.ERROR_GET_AUTOMATIC_EQ_STATE
import com.rentenia.sdk.android.api.equalizer.data.ATCommand.ERROR_SET_AUTOMATIC_EQ_STATE
import com.rentenia.sdk.android.api.equalizer.data.ATCommand.OFF
import com.rentenia.sdk.android.api.equalizer.data.ATCommand.ON
import com.rentenia.sdk.android.api.internal.data.IEqProvider
import com.rentenia.sdk.android.utils.Utils

internal class EqProvider : IEqProvider {

    override fun setAutomaticEQStateRequest(state: Utils.State): ByteArray {
        // Any state other than ON maps to "off", so ON gives "AT.UIAUDIO=trackinfo,on" before
        // termination.
        val state = if (state == Utils.State.ON) ON else OFF
        val command = addTermination(String.format(AUDIO_SET_TRACK_INFO, state))
        return command.toByteArray()
    }

    override fun setAutomaticEQStateResponse(bytes: ByteArray): Boolean {
        return handleResponse(bytes, false,
                { isSuccess(bytes) },
                ERROR_SET_AUTOMATIC_EQ_STATE
        )
    }

    override fun getAutomaticEQStateRequest(): ByteArray {
        return addTermination(AUDIO_GET_TRACK_INFO).toByteArray()
    }

    override fun getAutomaticEQStateResponse(bytes: ByteArray): Utils.State {
        return handleResponse(bytes, Utils.State.OFF,
                {
                    // A first element that ends in "on" yields ON, while "off" and anything else
                    // yield OFF.
                    if (it[0].endsWith(ON)) {
                        Utils.State.ON
                    } else {
                        Utils.State.OFF
                    }
                },
                ERROR_GET_AUTOMATIC_EQ_STATE
        )
    }
}
