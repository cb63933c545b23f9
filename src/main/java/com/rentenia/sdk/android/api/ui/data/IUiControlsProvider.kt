/*
 * Declares the UI-controls exchange with a device as byte arrays: request methods build the bytes
 * to send, and response methods parse a reply into a typed value or a Boolean result. Most
 * requests have a response method with the same stem, such as getHotkeysRequest and
 * getHotkeysResponse, so a caller pairs them across one round trip. Config and event strings go
 * straight into the request builders, and all encoding is left to the implementing class.
 */
package com.rentenia.sdk.android.api.ui.data

import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.api.internal.data.IProvider
import com.rentenia.sdk.android.api.ui.model.UiControlConfig
import com.rentenia.sdk.android.utils.Utils

interface IUiControlsProvider : IProvider
{
    // ui controls info
    fun getUiControlInfo(): ByteArray

    // response
    fun getUiControlInfoResponse(data: ByteArray): UiControlConfig

    // default controls info
    // request
    fun getDefaultRequest(config: String, event: String): ByteArray

    // response
    fun getDefaultResponse(response: ByteArray): String

    // used controls info
    // request
    fun getUsedRequest(config: String, event: String): ByteArray

    // get command
    fun getCommandRequest(config: String, event: String): ByteArray

    // set command
    fun setCommandRequest(config: String, event: String, commands: List<String>): ByteArray

    // invoke command
    fun invokeRequest(command: String): ByteArray

    // inject
    fun injectRequest(firmwareName: String): ByteArray

    fun injectResponse(bytes: ByteArray): Boolean

    // enable device ui controls
    fun setButtonAction(isActive: Boolean, action: String? = null): ByteArray

    fun isUiControlButtonEnabledRequest(): ByteArray

    // set hotkey
    fun setHotkeyRequest(key: Utils.HKeys, action: Utils.HEvents): ByteArray

    // set single side audio control status
    fun setSingleSideModeStatusRequest(state: Utils.State): ByteArray

    fun getSingleSideModeStatusRequest(): ByteArray

    fun getCommandResponse(response: ByteArray): List<UI.Command>

    // set command response
    fun setCommandResponse(response: ByteArray): Boolean

    // invoke response
    fun invokeResponse(bytes: ByteArray): Boolean

    // get info
    fun getInfoRequest(): ByteArray

    fun getInfoResponse(response: ByteArray): UI.Info

    fun setHotkeyResponse(response: ByteArray): Boolean

    fun isUiControlsButtonEnabledResponse(data: ByteArray): Boolean

    fun setUiControlsButtonEnabledResponse(data: ByteArray): Boolean

    // response
    fun enableUiActionResponse(response: ByteArray): Boolean

    // Takes the UI model's Key and Event, while setHotkeyRequest takes Utils.HKeys and
    // Utils.HEvents.
    fun enableUiActionRequest(key: UI.Key, event: UI.Event, state: Utils.State): ByteArray

    // Nullable, unlike getGestureCalibrationResponse, so a caller has to handle a reply that
    // yields no state.
    fun getSingleSideModeStatusResponse(bytes: ByteArray): Utils.State?

    fun setSingleSideModeStatusResponse(bytes: ByteArray): Boolean

    // Each pair binds one hotkey to its action, the same two types that setHotkeyRequest takes.
    fun getHotkeysResponse(value: ByteArray): List<Pair<Utils.HKeys, Utils.HEvents>>

    fun getHotkeysRequest(): ByteArray

    // Takes the calibration state as a raw String, while getGestureCalibrationResponse returns a
    // Utils.State.
    fun setGestureCalibrationRequest(state: String): ByteArray

    fun setGestureCalibrationResponse(bytes: ByteArray): Boolean

    fun getGestureCalibrationRequest(): ByteArray

    fun getGestureCalibrationResponse(bytes: ByteArray): Utils.State
}
