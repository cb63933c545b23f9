/*
 * Builds the byte requests and parses the replies for the device's head-gesture features, with
 * each request method paired with a matching response method. Requests format an ATCommand
 * template with lowercased enum names, pass it through addTermination and encode it with
 * toByteArray. Responses call handleResponse with the raw bytes, a fallback value, a message and a
 * lambda. Setters decide their Boolean result with isSuccess on the raw data. Getters parse the
 * response lines the lambda receives.
 */
package com.rentenia.sdk.android.api.ui.data

import com.rentenia.sdk.android.api.ui.utils.ATCommand
import com.rentenia.sdk.android.model.GEventStatus
import com.rentenia.sdk.android.model.GesturesState
import com.rentenia.sdk.android.utils.Utils
import java.util.Locale

class GestureProvider: IGestureProvider {
    override fun setGesturesStatusRequest(state: Utils.State): ByteArray {
        // The enum name is lowercased with Locale.US, so State.ON fills the template's placeholder
        // as "on".
        return addTermination(String.format(ATCommand.UI_GESTURE_ENABLE, state.name.lowercase(Locale.US)))
            .toByteArray()
    }

    override fun setGesturesStatusResponse(data: ByteArray) =
        handleResponse(
            data = data,
            fallback = false,
            message = "Device head gestures info is not available"
        ) { isSuccess(data) }

    override fun isGesturesEnabledRequest(): ByteArray {
        return addTermination(ATCommand.UI_GESTURE_GET).toByteArray()
    }

    override fun isGesturesEnabledResponse(data: ByteArray) =
        handleResponse(
            data = data,
            fallback = Utils.State.OFF,
            message = "Device gestures status is undefined",
        ) { lines->
            if (lines[0].endsWith(Utils.State.ON.name.lowercase(Locale.US))) {
                Utils.State.ON
            } else {
                Utils.State.OFF
            }
        }

    override fun getGesturesRequest(): ByteArray {
        return addTermination(ATCommand.UI_GESTURE_GET_ALL).toByteArray()
    }

    /**
     * Expects at least six lines. Index 2 holds "label: value", where the trimmed text after the
     * first colon must equal "on" to mean enabled. Indices 3 to 5 each hold three colon-separated
     * fields.
     */
    override fun getGesturesResponse(data: ByteArray) =
        handleResponse(
            data = data,
            fallback = GesturesState(false, emptyList()),
            message = "Device gestures status is undefined",
        ) { lines ->
            val enabled = lines[2].substring(lines[2].indexOf(":") + 1)
                .trim() == Utils.State.ON.name.lowercase(Locale.ROOT)

            val gesturesStatuses = mutableListOf<GEventStatus>().also { list ->
                for (index: Int in 3..5) {
                    lines[index].split(":")
                        .map { it.trim() }
                        .let {  items ->
                            list.add(
                                GEventStatus(
                                    gEvent = when (items[0]) {
                                        Utils.GEvents.SHAKE.name.lowercase(Locale.ROOT) -> Utils.GEvents.SHAKE
                                        Utils.GEvents.NOD.name.lowercase(Locale.ROOT) -> Utils.GEvents.NOD
                                        Utils.GEvents.LOOK_UP.name.lowercase(Locale.ROOT) -> Utils.GEvents.LOOK_UP
                                        Utils.GEvents.LOOK_DOWN.name.lowercase(Locale.ROOT) -> Utils.GEvents.LOOK_DOWN
                                        else -> throw Exception("Gesture not supported")
                                    },
                                    hEvent = when (items[1]) {
                                        // The field is compared with actionName as it stands,
                                        // without lowercasing. The request side, by contrast,
                                        // sends actionName lowercased.
                                        Utils.HEvents.MEDIA_NEXT.actionName -> Utils.HEvents.MEDIA_NEXT
                                        Utils.HEvents.TELEPHONY_TAKE.actionName -> Utils.HEvents.TELEPHONY_TAKE
                                        Utils.HEvents.TELEPHONY_REJECT.actionName -> Utils.HEvents.TELEPHONY_REJECT
                                        else -> throw Exception("Action not supported")
                                    },
                                    status = when (items[2]) {
                                        // Any status text other than "off" becomes ON, including
                                        // unexpected values.
                                        Utils.State.OFF.name.lowercase(Locale.ROOT) -> Utils.State.OFF
                                        else -> Utils.State.ON
                                    }
                                )
                            )
                        }
                }
            }

            GesturesState(enabled, gesturesStatuses)
        }

    override fun setGestureActionRequest(
        gesture: Utils.GEvents,
        events: Utils.HEvents,
        state: Utils.State
    ): ByteArray {
        // The three placeholders are filled in order with gesture name, action name and state,
        // each lowercased with Locale.US.
        return addTermination(
            String.format(
                ATCommand.UI_GESTURE_SET,
                gesture.name.lowercase(Locale.US),
                events.actionName.lowercase(Locale.US),
                state.name.lowercase(Locale.US)
            )
        ).toByteArray()
    }

    /**
     * The result comes from isSuccess on the raw bytes, not from the parsed lines.
     */
    override fun setGestureActionResponse(data: ByteArray) =
        handleResponse(
            data = data,
            fallback = false,
            message = "Device gestures is not updated"
        ) { isSuccess(data) }

    override fun resetGestureCalibrationRequest(): ByteArray {
        return addTermination(ATCommand.UI_GESTURE_RESET).toByteArray()
    }

    /**
     * Like the other setters, this reports success only through isSuccess on the raw response.
     */
    override fun resetGestureCalibrationResponse(bytes: ByteArray) =
        handleResponse(
            data = bytes,
            fallback = false,
            message = "Cannot reset calibration"
        ) { isSuccess(bytes) }
}
