/*
 * Builds AT command byte arrays for a device's voice and streaming features and interprets the
 * device's replies. Each request method takes a constant from ATCommand, sometimes fills in an
 * argument, appends termination through addTermination and encodes the text with toByteArray,
 * which defaults to UTF-8. Each response method passes the raw reply to handleResponse together
 * with a fallback value, a parser lambda and an error message. A caller sends a request's bytes
 * and then gives the device's reply to the matching response method.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.utils.Utils
import java.util.Locale

class StreamingProvider: IStreamingProvider {

    override fun setVoiceControlRequest(state: Utils.State): ByteArray {
        TODO("Not yet implemented")
    }

    override fun setVoiceControlResponse(data: ByteArray): Boolean {
        TODO("Not yet implemented")
    }

    override fun getVoiceControlRequest(): ByteArray {
        TODO("Not yet implemented")
    }

    override fun getVoiceControlResponse(data: ByteArray): String {
        TODO("Not yet implemented")
    }

    override fun setVoiceControlEventResponse(data: ByteArray): Boolean {
        TODO("Not yet implemented")
    }

    override fun getVoiceControlEventRequest(): ByteArray {
        TODO("Not yet implemented")
    }

    override fun getVoiceControlEventResponse(data: ByteArray): String {
        TODO("Not yet implemented")
    }

    override fun setWakeWordRequest(word: String): ByteArray {
        TODO("Not yet implemented")
    }

    override fun setWakeWordResponse(data: ByteArray): Boolean {
        TODO("Not yet implemented")
    }

    override fun setNLPRequest(state: Utils.State): ByteArray {
        TODO("Not yet implemented")
    }

    override fun setNLPResponse(data: ByteArray): Boolean {
        TODO("Not yet implemented")
    }

    override fun startVoiceCaptureRequest(): ByteArray {
        return addTermination(ATCommand.START_VOICE_CAPTURE).toByteArray()
    }

    override fun startVoiceCaptureResponse(bytes: ByteArray): Boolean {
        // The lambda ignores its argument and judges the whole reply with isSuccess; false is the
        // fallback handed to handleResponse.
        return handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot start voice capture")
    }

    override fun stopVoiceCaptureRequest(): ByteArray {
        return addTermination(ATCommand.STOP_VOICE_CAPTURE).toByteArray()
    }

    override fun stopVoiceCaptureResponse(bytes: ByteArray): Boolean {
        return handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot stop voice capture")
    }

    override fun disableVoiceCaptureRequest(): ByteArray {
        return addTermination(ATCommand.DISABLE_VOICE_CAPTURE).toByteArray()
    }

    override fun disableVoiceCaptureResponse(bytes: ByteArray): Boolean {
        return handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot disable voice capture")
    }

    override fun enableVoiceCaptureRequest(): ByteArray {
        return addTermination(ATCommand.ENABLE_VOICE_CAPTURE).toByteArray()
    }

    override fun enableVoiceCaptureResponse(bytes: ByteArray): Boolean {
        return handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot enable voice capture")
    }

    override fun enableCompressionRequest(state: Utils.State): ByteArray {
        // Only ON maps to "on"; every other Utils.State value produces "off".
        val stateString = if(state == Utils.State.ON) "on" else "off"
        // String.format places "on" or "off" into the ENABLE_COMPRESSION template before
        // termination is added.
        val enableCompression = String.format(ATCommand.ENABLE_COMPRESSION, stateString)
        return addTermination(enableCompression).toByteArray()
    }

    override fun enableCompressionResponse(bytes: ByteArray): Boolean {
        return handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot update compression")
    }

    override fun sppStartRequest(state: Utils.State): ByteArray {
        // Here ON maps to "start" and any other state maps to "stop", so the SPP template gets a
        // different pair of words than the compression command.
        val stateString = if(state == Utils.State.ON) "start" else "stop"
        val sppStream = String.format(ATCommand.SPP_UPDATE, stateString)
        return addTermination(sppStream).toByteArray()
    }

    override fun sppStartResponse(bytes: ByteArray): Boolean {
        return handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot update SPP streaming")
    }

    override fun setPTTRequest(state: Utils.State): ByteArray {
        val stateString = if(state == Utils.State.ON) "on" else "off"
        // The argument is appended after a comma instead of formatted in, so ON sends the PTT
        // command followed by ",on".
        return addTermination(ATCommand.PTT + "," + stateString).toByteArray()
    }

    override fun setPTTResponse(bytes: ByteArray): Boolean {
        return handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot set PTT state")
    }

    override fun getPTTRequest(): ByteArray {
        // The same PTT command without an argument is sent as the query for its state.
        return addTermination(ATCommand.PTT).toByteArray()
    }

    override fun getPTTResponse(bytes: ByteArray): Utils.State {
        // The state is OFF when the first reply line contains "off" anywhere and ON for any other
        // text; OFF is also the fallback value.
        return handleResponse(bytes, Utils.State.OFF, { if(it[0].contains("off")) Utils.State.OFF else Utils.State.ON }, "Cannot set PTT state")
    }

    override fun setVoiceModeRequest(mode: Utils.VoiceMode): ByteArray {
        // Locale.ROOT keeps the lowercasing independent of the device language, so VAD always
        // becomes "vad".
        val setVoiceMode = String.format(ATCommand.SET_UIVOICE_MODE, mode.name.lowercase(Locale.ROOT))
        return addTermination(setVoiceMode).toByteArray()
    }

    override fun setVoiceModeResponse(bytes: ByteArray): Boolean {
        return handleResponse(bytes, false, { isSuccess(bytes) }, "Cannot set voice mode")
    }

    override fun getVoiceModeRequest(): ByteArray {
        return addTermination(ATCommand.GET_UIVOICE_MODE).toByteArray()
    }

    override fun getVoiceModeResponse(bytes: ByteArray): Utils.VoiceMode {
        // The second line is read only when the first does not contain "vad", because ||
        // short-circuits; any reply without "vad" in those lines maps to GESTURE, and VAD is the
        // fallback.
        return handleResponse(bytes, Utils.VoiceMode.VAD, { if(it[0].contains("vad") || it[1].contains("vad")) Utils.VoiceMode.VAD else Utils.VoiceMode.GESTURE }, "Cannot get voice mode")
    }

    override fun getVoiceStateRequest(): ByteArray {
        return addTermination(ATCommand.UIVOICE_STATE).toByteArray()
    }

    override fun getVoiceStateResponse(bytes: ByteArray): Utils.State {
        // second response line has the form "<key>: <state>"
        return handleResponse(bytes, Utils.State.OFF, { if(it[1].split(":")[1].trim() != "off") Utils.State.ON else Utils.State.OFF }, "Cannot get voice state")
    }

}
