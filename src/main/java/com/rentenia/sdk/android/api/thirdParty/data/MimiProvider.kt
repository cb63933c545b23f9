/*
 * Builds AT command byte arrays for the Mimi settings (state, user id, intensity, preset, version,
 * clear) and turns the device's replies into typed values. Each request fills an ATCommand
 * template, passes it through addTermination and encodes it with toByteArray. Each response hands
 * handleResponse a fallback value, a parser and an error message. Value parsers split the first
 * element they receive on commas and read the fields after the first. The class holds no state, so
 * calls need no fixed order.
 */
package com.rentenia.sdk.android.api.thirdParty.data

import com.rentenia.sdk.android.api.model.MimiPreset
import com.rentenia.sdk.android.api.thirdParty.utils.ATCommand
import com.rentenia.sdk.android.utils.Utils

class MimiProvider : IMimiProvider {

    override fun setStateRequest(state: Utils.State): ByteArray {
        // The enum name is lowercased first, so ON is sent as "on".
        val request = String.format(ATCommand.SET_MIMI_STATE, state.name.lowercase())
        return addTermination(request).toByteArray()
    }

    /**
     * This parser ignores the list and judges the raw bytes with isSuccess, with false as the
     * fallback; the other setters and clear do the same.
     */
    override fun setStateResponse(data: ByteArray) = handleResponse(data, false, { isSuccess(data) }, "Cannot update Mimi state")

    override fun getStateRequest(): ByteArray {
        return addTermination(ATCommand.GET_MIMI_STATE).toByteArray()
    }

    /**
     * The fallback is OFF, and the second field is compared with "ON" ignoring case, so "on" gives
     * ON and any other text, such as "1", gives OFF.
     */
    override fun getStateResponse(data: ByteArray) = handleResponse(data, Utils.State.OFF, {
        val props = it.first().split(",")
        val state = props[1].trim()
        if (state.equals(Utils.State.ON.name, true)) Utils.State.ON else Utils.State.OFF
    }, "Cannot retrieve Mimi state")

    override fun getUserIDRequest(): ByteArray {
        return addTermination(ATCommand.GET_MIMI_USER_ID).toByteArray()
    }

    override fun getUserIDResponse(data: ByteArray) = handleResponse(data, "", {
        val props = it.first().split(",")
        props[1].trim()
    }, "Cannot retrieve Mimi user id")

    override fun setUserIDRequest(id: String): ByteArray {
        val request = String.format(ATCommand.SET_MIMI_USER_ID, id)
        return addTermination(request).toByteArray()
    }

    override fun setUserIDResponse(data: ByteArray) = handleResponse(data, false, { isSuccess(data) }, "Cannot update Mimi user id")

    override fun getIntensityRequest(): ByteArray {
        return addTermination(ATCommand.GET_MIMI_INTENSITY).toByteArray()
    }

    override fun getIntensityResponse(data: ByteArray) = handleResponse(data, 0, {
        val props = it.first().split(",")
        // The second field is trimmed and then parsed, so a first element "A, 7" yields 7; the
        // fallback is 0.
        props[1].trim().toInt()
    }, "Cannot retrieve Mimi intensity")

    override fun setIntensityRequest(intensity: Int): ByteArray {
        val request = String.format(ATCommand.SET_MIMI_INTENSITY, intensity)
        return addTermination(request).toByteArray()
    }

    override fun setIntensityResponse(data: ByteArray) = handleResponse(data, false, { isSuccess(data) }, "Cannot update Mimi intensity")

    override fun getPresetRequest(): ByteArray {
        return addTermination(ATCommand.GET_MIMI_PRESET).toByteArray()
    }

    /**
     * The preset is built from the second and third fields, with an empty preset as the fallback.
     */
    override fun getPresetResponse(data: ByteArray) = handleResponse(data, MimiPreset("", ""), {
        val props = it.first().split(",")
        MimiPreset(props[1].trim(), props[2].trim())
    }, "Cannot retrieve Mimi preset")

    override fun setPresetRequest(preset: MimiPreset): ByteArray {
        // payload fills the first placeholder and id the second, so they must follow the order of
        // the placeholders in SET_MIMI_PRESET.
        val request = String.format(ATCommand.SET_MIMI_PRESET, preset.payload, preset.id)
        return addTermination(request).toByteArray()
    }

    override fun setPresetResponse(data: ByteArray) = handleResponse(data, false, { isSuccess(data) }, "Cannot update Mimi preset")

    override fun getVersionRequest(): ByteArray {
        return addTermination(ATCommand.GET_MIMI_VERSION).toByteArray()
    }

    override fun clearRequest(): ByteArray {
        // The clear command takes no argument.
        return addTermination(ATCommand.CLEAR_MIMI).toByteArray()
    }

    override fun clearResponse(data: ByteArray) = handleResponse(data, false, { isSuccess(data) }, "Cannot clear Mimi")

    /**
     * The version is the trimmed second field as text, with "" as the fallback.
     */
    override fun getVersionResponse(data: ByteArray) = handleResponse(data, "", {
        val props = it.first().split(",")
        props[1].trim()
    }, "Cannot retrieve Mimi version")
}
