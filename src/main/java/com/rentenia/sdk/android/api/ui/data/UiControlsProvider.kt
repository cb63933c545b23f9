/*
 * Builds command byte arrays for a device's UI controls, hotkeys, gesture calibration and
 * single-side mode, and turns the device's replies into SDK values. Most features come as a pair
 * of methods. The request method fills an ATCommand constant or template, passes it through
 * addTermination and converts it to bytes. The response method hands the reply bytes to
 * handleResponse along with a default value, a parsing lambda and an error message. The class
 * keeps no fields, so the caller must pass each reply to the response method that matches the
 * request it sent.
 */
package com.rentenia.sdk.android.api.ui.data

import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.api.ui.model.UiControlConfig
import com.rentenia.sdk.android.api.ui.utils.ATCommand
import com.rentenia.sdk.android.utils.Utils
import com.rentenia.sdk.android.utils.Utils.HEvents
import com.rentenia.sdk.android.utils.Utils.HKeys
import java.util.Locale

class UiControlsProvider : IUiControlsProvider {

    /**
     * The request has no parameters; the reply is decoded by getUiControlInfoResponse.
     */
    override fun getUiControlInfo(): ByteArray = addTermination(ATCommand.UI_CONTROL_BUTTON_STATUS).toByteArray()

    override fun getUiControlInfoResponse(data: ByteArray): UiControlConfig {
        return handleResponse<UiControlConfig>(data, UiControlConfig(),{ list ->
           val config = UiControlConfig()
           // This keeps the entries from index 1 up to, but not including, the last two, so a
           // 6-entry list becomes entries 1 to 3. Fewer than 3 entries make subList throw.
           val newList = list.subList(1, list.size - 2)
           config.map(newList)
        }, error = "Device ui controls info is not available")
    }

    override fun isUiControlButtonEnabledRequest(): ByteArray = addTermination(ATCommand.UI_CONTROL_BUTTON).toByteArray()

    override fun isUiControlsButtonEnabledResponse(data: ByteArray): Boolean {
        // Only the first entry is checked. A value ending in "on" gives true, and one ending in
        // "off" gives false.
        return  handleResponse<Boolean>(data, false,{ list ->
            list[0].endsWith("on")
        }, error = "Device ui controls status is undefined")
    }

    override fun setButtonAction(isActive: Boolean, action: String?): ByteArray {
        // Locale.US keeps the lowercased action spelled the same on every device locale. For
        // example, true with "Mute" becomes "<UI_CONTROL_BUTTON_SET>,on,mute".
        val state = if (isActive) "on" else "off"
        val command = if (action != null) {
            "${ATCommand.UI_CONTROL_BUTTON_SET},$state,${action.lowercase(Locale.US)}"
        } else {
            "${ATCommand.UI_CONTROL_BUTTON_SET},$state"
        }
        return addTermination(command).toByteArray()
    }

    override fun setUiControlsButtonEnabledResponse(data: ByteArray): Boolean {
        // The lambda ignores the list it receives and checks the whole raw reply with isSuccess.
        // Several other setters below do the same.
        return  handleResponse<Boolean>(data, false, { isSuccess(data) }, error = "Device audio ui controls is not updated")
    }

    override fun enableUiActionRequest(key: UI.Key, event: UI.Event, state: Utils.State): ByteArray {
        // The key, event and state enum names are lowercased and joined with commas after the
        // UI_CONTROL_BUTTON prefix, in that fixed order.
        return addTermination(
            "${ATCommand.UI_CONTROL_BUTTON},${key.name.lowercase(Locale.US)},${event.name.lowercase(Locale.US)},${state.name.lowercase(Locale.US)}"
        ).toByteArray()
    }

    override fun enableUiActionResponse(response: ByteArray) : Boolean {
        return handleResponse<Boolean>(response, false, { isSuccess(response) },  error = "Device audio ui controls is not updated")
    }
    
    override fun getHotkeysRequest(): ByteArray = addTermination(ATCommand.UI_HOTKEY_BUTTONS_STATUS).toByteArray()

    override fun getHotkeysResponse(value: ByteArray): List<Pair<HKeys, HEvents>> {
        return handleResponse<List<Pair<HKeys, HEvents>>>(value, emptyList(),{ list ->
            val data = mutableListOf<Pair<HKeys, HEvents>>()
            // Entries 1 to 3 are always read as HKEY1 to HKEY3, so the reply needs at least 8
            // entries for the index reads below to stay in range.
            data.add(Pair(HKeys.HKEY1, list[1].readResponseValue().parse()))
            data.add(Pair(HKeys.HKEY2, list[2].readResponseValue().parse()))
            data.add(Pair(HKeys.HKEY3, list[3].readResponseValue().parse()))
            // Entries 4 to 7 are added only when they name their own key, ignoring case. Lines for
            // keys the device lacks are skipped rather than misread.
            if (list[4].contains(HKeys.HKEY4.name, ignoreCase = true))
                data.add(Pair(HKeys.HKEY4, list[4].readResponseValue().parse()))
            if (list[5].contains(HKeys.HKEY5.name, ignoreCase = true))
                data.add(Pair(HKeys.HKEY5, list[5].readResponseValue().parse()))
            if (list[6].contains(HKeys.HKEY6.name, ignoreCase = true))
                data.add(Pair(HKeys.HKEY6, list[6].readResponseValue().parse()))
            if (list[7].contains(HKeys.HKEY7.name, ignoreCase = true))
                data.add(Pair(HKeys.HKEY7, list[7].readResponseValue().parse()))
            data
        }, error = "Cannot get device hotkeys")
    }

    override fun setHotkeyRequest(key: HKeys, action: HEvents): ByteArray =
        addTermination(String.format(ATCommand.UI_HOTKEY_BUTTON_SET, key.name.lowercase(Locale.US), action.actionName)).toByteArray()

    override fun setHotkeyResponse(response: ByteArray) : Boolean {
        return handleResponse(response, false,{ isSuccess(response)}, error = "Cannot set hotkey")
    }

    override fun getInfoRequest(): ByteArray = addTermination(ATCommand.UI_INFO).toByteArray()

    override fun getInfoResponse(response: ByteArray): UI.Info {
        // The lambda's list is not used here. The raw reply is split again on newlines.
        return handleResponse(response, UI.Info(),{
            var isLeft = false
            var isRight = false
            val configs = arrayListOf<UI.Event>()
            val keys = arrayListOf<UI.Key>()
            val gestures = arrayListOf<UI.Gesture>()
            val actions = arrayListOf<UI.Command>()
            val strings = String(response).split("\n")
            val pairs = strings.map { it.split(":") }
            // Lines without a colon are dropped. For the rest, the text between the first and
            // second colon is used, so "x:gesture,abc" yields type "gesture" and value "abc".
            pairs.filter { it.size > 1 }
                .map { it[1] }
                .forEach {
                    val type = it.split(",")
                    // Each kept line needs at least one comma, or this index throws.
                    val command = type[1]
                    when (type[0]) {
                        "config" -> {
                            // Both flags start false and are set by "left" or "right" config
                            // lines. Other config values are ignored.
                            if (command == "left") isLeft = true
                            if (command == "right") isRight = true
                        }
                        "gesture" -> UI.Gesture.values().firstOrNull { it.firmwareName == command }?.let {
                            gestures.add(it)
                        }
                        "key" -> UI.Key.values().firstOrNull { it.name.lowercase() == command }?.let {
                            keys.add(it)
                        }
                        "event" -> UI.Event.values().firstOrNull { it.firmwareName == command }?.let {
                            configs.add(it)
                        }
                        "command" -> {
                            val commandName = getCommand(command)
                            if (commandName != null) {
                                actions.add(commandName)
                            }
                        }
                    }
                }
            UI.Info(isLeft, isRight, configs, keys, gestures, actions)
        }, error = "Device audio ui controls is not updated")
    }

    /**
     * This is a linear search by firmwareName that returns the first match, or null when none
     * matches.
     */
    private fun getCommand(substring: String): UI.Command? {
        UI.Command.values().forEach {
            if (it.firmwareName == substring) {
                return it
            }
        }
        return null
    }

    override fun getDefaultRequest(config: String, event: String): ByteArray {
        val request = String.format(ATCommand.UI_DEFAULT, config, event)
        return addTermination(request).toByteArray()
    }

    override fun getDefaultResponse(response: ByteArray): String {
        return handleResponse(response, "",{ list ->
           list[list.size - 2].substring(list[list.size - 2].indexOf(",") + 1)
        }, error = "Cannot get default UI info")
    }

    override fun getCommandRequest(config: String, event: String): ByteArray {
        val request = String.format(ATCommand.UI_GET, config, event)
        return addTermination(request).toByteArray()
    }

    override fun getCommandResponse(response: ByteArray): List<UI.Command> {
        return handleResponse<List<UI.Command>>(response,emptyList(),{list ->
            val strings  = list[0].split(",")
            // The first three comma fields come before the actions, so "p,q,r,s,t" yields
            // candidates "s" and "t". Three or fewer fields give an empty list.
            if (strings.size > 3) {
                val actions = strings.subList(3, strings.size).map {
                    getCommand(it) ?: UI.Command.UNASSIGNED
                }
                // Unknown names become UNASSIGNED and are then filtered out, which also drops any
                // field that really is UNASSIGNED.
                actions.filter{
                    it != UI.Command.UNASSIGNED
                }
            } else {
                emptyList()
            }
        }, error = "Cannot get UI command")
    }

    override fun setCommandRequest(config: String, event: String, commands: List<String>): ByteArray {
        // Commands are appended with a leading comma, so ["a","b"] adds ",a,b" after the formatted
        // request, and an empty list adds nothing.
        val list = if (commands.isNotEmpty()) {
            "," + commands.joinToString(",")
        } else {
            ""
        }
        val request = String.format(ATCommand.UI_SET, config, event)
        return addTermination(request + list).toByteArray()
    }

    override fun setCommandResponse(response: ByteArray): Boolean {
        return handleResponse(response, false, { isSuccess(response)} , error = "Cannot update UI command")
    }

    override fun setGestureCalibrationRequest(state: String): ByteArray {
        val change = String.format(ATCommand.UI_IMU_CHANGE, state)
        return addTermination(change).toByteArray()
    }

    override fun setGestureCalibrationResponse(bytes: ByteArray): Boolean {
       return handleResponse<Boolean>(bytes, false, { isSuccess(bytes)}, error = "Cannot update gesture calibration state")
    }

    override fun getGestureCalibrationRequest(): ByteArray {
        return addTermination(ATCommand.UI_IMU_READ).toByteArray()
    }

    override fun getGestureCalibrationResponse(bytes: ByteArray): Utils.State {
        return handleResponse<Utils.State>(bytes, Utils.State.OFF, { list ->
            if (list[0].contains("inactive")) Utils.State.OFF else Utils.State.ON

        }, error = "Cannot read gesture calibration state")
    }

    override fun getSingleSideModeStatusRequest(): ByteArray {
        // The template is filled with "state" to query. The result is trimmed before termination,
        // as is the setter's command below.
        val cmd = String.format(ATCommand.SINGLE_SIDE_MODE, "state")
        return addTermination(cmd.trim()).toByteArray()
    }

    override fun getSingleSideModeStatusResponse(bytes: ByteArray): Utils.State {
        // "disabled" does not contain "enabled", so only an enabled reply gives ON.
        return handleResponse<Utils.State>(bytes, Utils.State.OFF, { list -> if(!list[0].contains("enabled")) Utils.State.OFF else Utils.State.ON
        }, error = "Cannot get single side mode")
    }

    override fun setSingleSideModeStatusRequest(state: Utils.State): ByteArray {
        // Only ON sends "enable"; any other state sends "disable".
        val param = if (state == Utils.State.ON) "enable" else "disable"
        val change = String.format(ATCommand.SINGLE_SIDE_MODE, param)
        return addTermination(change.trim()).toByteArray()
    }

    override fun setSingleSideModeStatusResponse(bytes: ByteArray): Boolean {
        return handleResponse<Boolean>(bytes, false, { isSuccess(bytes)}, error = "Cannot update single side mode")
    }

    override fun getUsedRequest(config: String, event: String): ByteArray {
        val request = String.format(ATCommand.UI_USED, config, event)
        return addTermination(request).toByteArray()
    }

    override fun invokeRequest(command: String): ByteArray {
        // The command text is put into the UI_INVOKE template unchanged; invokeResponse then
        // reports success through isSuccess.
        return addTermination(String.format(ATCommand.UI_INVOKE, command)).toByteArray()
    }

    override fun invokeResponse(bytes: ByteArray): Boolean {
        return handleResponse<Boolean>(bytes, false, { isSuccess(bytes) }, error = "Command is not known or not ready to be invoked")
    }

    override fun injectRequest(firmwareName: String): ByteArray {
        // The firmware name is put into the UI_INJECT template unchanged, in the same way as
        // invokeRequest.
        return addTermination(String.format(ATCommand.UI_INJECT, firmwareName)).toByteArray()
    }

    override fun injectResponse(bytes: ByteArray): Boolean {
        return handleResponse<Boolean>(bytes, false, { isSuccess(bytes)}, error = "Keyword is not known or not ready to be injected")
    }

    // Value follows the ": " separator of the response line
    private fun String.readResponseValue(): String {
        // Skips the colon and the one character after it, so "key: value" yields "value".
        return this.substring(this.indexOf(":") + 2)
    }

    private fun String.parse(): HEvents {
        return when {
            // Compares against each actionName in turn. Any string that matches none of them falls
            // through to NONE, the same result as an explicit NONE.
            this == HEvents.NONE.actionName -> HEvents.NONE
            this == HEvents.ANCAT_TOGGLE.actionName -> HEvents.ANCAT_TOGGLE
            this == HEvents.REMOTE_NOTIFY.actionName -> HEvents.REMOTE_NOTIFY
            this == HEvents.REMOTE_UP.actionName -> HEvents.REMOTE_UP
            this == HEvents.REMOTE_DOWN.actionName -> HEvents.REMOTE_DOWN
            this == HEvents.REMOTE_CENTER.actionName -> HEvents.REMOTE_CENTER
            this == HEvents.TELEPHONY_END.actionName -> HEvents.TELEPHONY_END
            this == HEvents.TELEPHONY_REJECT.actionName -> HEvents.TELEPHONY_REJECT
            this == HEvents.TELEPHONY_TAKE.actionName -> HEvents.TELEPHONY_TAKE
            this == HEvents.TELEPHONY_REJECT_END.actionName -> HEvents.TELEPHONY_REJECT_END
            this == HEvents.TELEPHONY_TAKE_END.actionName -> HEvents.TELEPHONY_TAKE_END
            this == HEvents.MEDIA_PLAY_TOGGLE.actionName -> HEvents.MEDIA_PLAY_TOGGLE
            this == HEvents.MEDIA_NEXT.actionName -> HEvents.MEDIA_NEXT
            this == HEvents.MEDIA_PREV.actionName -> HEvents.MEDIA_PREV
            this == HEvents.VOLUME_UP.actionName -> HEvents.VOLUME_UP
            this == HEvents.VOLUME_DOWN.actionName -> HEvents.VOLUME_DOWN
            else -> HEvents.NONE
        }
    }
}
