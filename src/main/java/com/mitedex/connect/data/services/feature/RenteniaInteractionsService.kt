/*
 * Suspend operations turn domain arguments into SDK values through private when-tables, start one
 * SDK request through renteniaApi and turn its subscribe callbacks into one Outcome. The success
 * and error callbacks each trySend into a Channel of capacity 1. In some methods the channel is
 * handed to withChannelOutcome; the others run on Dispatchers.IO and receive from it themselves.
 * Read results come back through reverse tables, several of which fall back to UNASSIGNED, NONE or
 * ERROR. The forward and reverse tables do not cover the same values, so a value that reads back
 * may not be writable. The only state shared between calls is renteniaApi, taken from the Rentenia
 * instance once at construction.
 */
package com.mitedex.connect.data.services.feature

import androidx.annotation.VisibleForTesting
import com.rentenia.sdk.android.Rentenia
import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.model.GEventStatus
import com.rentenia.sdk.android.model.GestureCalibrationState
import com.rentenia.sdk.android.model.GesturesState
import com.rentenia.sdk.android.utils.Utils
import com.mitedex.connect.data.services.withChannelOutcome
import com.mitedex.connect.domain.models.CalibrationState
import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.EventStatus
import com.mitedex.connect.domain.models.GestureEvent
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.HotKeyEvent
import com.mitedex.connect.domain.models.InteractionCommands
import com.mitedex.connect.domain.models.MitedexGestureState
import com.mitedex.connect.domain.models.MitedexInteractions
import com.mitedex.connect.domain.models.Status
import com.mitedex.connect.domain.models.TouchCommands
import com.mitedex.connect.domain.services.feature.InteractionsService
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/**
 * Adapts the Rentenia SDK to InteractionsService. Domain enums are translated into SDK enums, and SDK
 * callbacks are turned into Outcome values.
 */
class RenteniaInteractionsService(rentenia: Rentenia) : InteractionsService {

    /**
     * Read once from rentenia.api when the service is built, and used by every SDK call below;
     * internal so tests can reach the same object.
     */
    @VisibleForTesting
    internal val renteniaApi = rentenia.api

    override suspend fun getInteractions(
        side: DeviceSide,
        key: CommandKeys,
        gesture: Gestures
    ): Outcome<MitedexInteractions> {
        // The gesture argument is not passed on; only side, key and the one-slot channel reach the
        // getInteractions overload, and withChannelOutcome produces the returned Outcome from that
        // channel.
        return Channel<Outcome<MitedexInteractions>>(1).withChannelOutcome { channel ->
            getInteractions(side, key, channel)
        }
    }

    override suspend fun setCommand(
        side: DeviceSide,
        key: CommandKeys,
        gesture: Gestures,
        interactionCommands: List<InteractionCommands>
    ): Outcome<Boolean> {
        return withContext(Dispatchers.IO) {
            // Capacity 1 lets the callback's trySend succeed even if it fires before receive
            // starts, so the single result is buffered rather than dropped.
            val channel = Channel<Outcome<Boolean>>(1)
            // All four conversions run before the SDK is contacted. The side, key and gesture
            // tables are exhaustive, while the command list is filtered, so the SDK may get fewer
            // commands than were passed in.
            val uiSide = renteniaSideToUiSide(side)
            val uiKey = renteniaKeyToUiKey(key)
            val uiGesture = renteniaGestureToUiGesture(gesture)
            val uiCommands = renteniaHotKeyEventListToUICommandList(interactionCommands)
            // Success becomes Ok(true) and any SDK error becomes Outcome.Error carrying the
            // throwable; whichever callback fires first fills the channel's one slot.
            renteniaApi.ui
                .setCommands(uiSide, uiKey, uiGesture, uiCommands)
                .subscribe(
                    { channel.trySend(Outcome.Ok(true)) },
                    { throwable -> channel.trySend(Outcome.Error(throwable)) }
                )

            // receive suspends this IO coroutine until a callback has sent, and an exception
            // thrown while waiting, such as a closed or cancelled channel, is returned as
            // Outcome.Error instead of being thrown to the caller.
            try {
                channel.receive()
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }

    /**
     * The result keeps one entry per input and in the same order, because each element, null
     * included, goes through mapCommands; for example [MEDIA_NEXT, null] gives [MEDIA_NEXT,
     * UNASSIGNED] with the given gesture.
     */
    @Suppress("MagicNumber")
    @VisibleForTesting
    internal fun mapToTouchCommands(
        gesture: Gestures,
        commandList: List<UI.Command?>
    ) = TouchCommands(commandList.map { mapCommands(it) }, gesture)

    /**
     * Same table as mapCommands, line for line; when a value is added to one of them, the other
     * has to be changed too or the two will disagree. A null command, or any SDK value that is not
     * listed, falls to the else branch and becomes UNASSIGNED.
     */
    @Suppress("CyclomaticComplexMethod")
    @VisibleForTesting
    internal fun UiCommandToHotKeyEvent(command: UI.Command?): InteractionCommands {
        return when (command) {
            UI.Command.ANCAT_TOGGLE -> InteractionCommands.ANCAT_TOGGLE
            UI.Command.TELEPHONY_TAKE -> InteractionCommands.TELEPHONY_TAKE
            UI.Command.TELEPHONY_REJECT_END -> InteractionCommands.TELEPHONY_REJECT_END
            UI.Command.TELEPHONY_TAKE_END -> InteractionCommands.TELEPHONY_TAKE_END
            UI.Command.MEDIA_PLAY_TOGGLE -> InteractionCommands.MEDIA_PLAY_TOGGLE
            UI.Command.MEDIA_NEXT -> InteractionCommands.MEDIA_NEXT
            UI.Command.MEDIA_PREV -> InteractionCommands.MEDIA_PREV
            UI.Command.VOLUME_UP -> InteractionCommands.VOLUME_UP
            UI.Command.VOLUME_DOWN -> InteractionCommands.VOLUME_DOWN
            UI.Command.ASSISTANT_TOGGLE -> InteractionCommands.ASSISTANT_TOGGLE
            UI.Command.UNASSIGNED -> InteractionCommands.UNASSIGNED
            UI.Command.UI_START -> InteractionCommands.UI_START
            UI.Command.HOTKEY_0 -> InteractionCommands.HOTKEY_0
            UI.Command.HOTKEY_1 -> InteractionCommands.HOTKEY_1
            UI.Command.HOTKEY_2 -> InteractionCommands.HOTKEY_2
            UI.Command.HOTKEY_3 -> InteractionCommands.HOTKEY_3
            UI.Command.HOTKEY_4 -> InteractionCommands.HOTKEY_4
            UI.Command.HOTKEY_5 -> InteractionCommands.HOTKEY_5
            UI.Command.ANCAT_ANC_TOGGLE -> InteractionCommands.ANCAT_ANC_TOGGLE
            UI.Command.ANCAT_AT_TOGGLE -> InteractionCommands.ANCAT_AT_TOGGLE
            UI.Command.HOTKEY_NOTIFY_0 -> InteractionCommands.HOTKEY_NOTIFY_0
            UI.Command.HOTKEY_NOTIFY_1 -> InteractionCommands.HOTKEY_NOTIFY_1
            UI.Command.HOTKEY_NOTIFY_2 -> InteractionCommands.HOTKEY_NOTIFY_2
            UI.Command.HOTKEY_NOTIFY_4 -> InteractionCommands.HOTKEY_NOTIFY_4
            UI.Command.HOTKEY_NOTIFY_5 -> InteractionCommands.HOTKEY_NOTIFY_5
            UI.Command.HOTKEY_NOTIFY_3 -> InteractionCommands.HOTKEY_NOTIFY_3
            UI.Command.REMOTE_UP -> InteractionCommands.REMOTE_UP
            UI.Command.REMOTE_DOWN -> InteractionCommands.REMOTE_DOWN
            UI.Command.REMOTE_CENTER -> InteractionCommands.REMOTE_CENTER
            UI.Command.TELEPHONY_REJECT -> InteractionCommands.TELEPHONY_REJECT
            UI.Command.TELEPHONY_END -> InteractionCommands.TELEPHONY_END
            UI.Command.VOLUME_REPEAT_START -> InteractionCommands.VOLUME_REPEAT_START
            UI.Command.VOLUME_REPEAT_UP -> InteractionCommands.VOLUME_REPEAT_UP
            UI.Command.VOLUME_REPEAT_HOLD -> InteractionCommands.VOLUME_REPEAT_HOLD
            UI.Command.VOLUME_REPEAT_DOWN -> InteractionCommands.VOLUME_REPEAT_DOWN
            UI.Command.VOLUME_REPEAT_STOP -> InteractionCommands.VOLUME_REPEAT_STOP
            UI.Command.MEDIA_REJECT -> InteractionCommands.MEDIA_REJECT
            UI.Command.MEDIA_PLAY -> InteractionCommands.MEDIA_PLAY
            UI.Command.MEDIA_PAUSE -> InteractionCommands.MEDIA_PAUSE
            UI.Command.DEVICE_NO_ACTION -> InteractionCommands.DEVICE_NO_ACTION
            UI.Command.REMOTE_HID_VOLUME_UP -> InteractionCommands.REMOTE_HID_VOLUME_UP
            UI.Command.REMOTE_HID_VOLUME_DOWN -> InteractionCommands.REMOTE_HID_VOLUME_DOWN
            UI.Command.REMOTE_HID_CENTER -> InteractionCommands.REMOTE_HID_CENTER
            else -> InteractionCommands.UNASSIGNED
        }
    }

    /**
     * Maps each domain command to the SDK and then removes every UNASSIGNED. For example
     * [MEDIA_NEXT, HOTKEY_0, UNASSIGNED, VOLUME_UP] becomes [MEDIA_NEXT, UNASSIGNED, UNASSIGNED,
     * VOLUME_UP], and after the filter [MEDIA_NEXT, VOLUME_UP]. A list made only of unsupported
     * values leaves an empty list.
     */
    private fun renteniaHotKeyEventListToUICommandList(
        interactionCommands: List<InteractionCommands>
    ): List<UI.Command> {
        return interactionCommands.map { renteniaHotKeyEventToUICommand(it) }.filter { it != UI.Command.UNASSIGNED }
    }

    /**
     * Exhaustive with no else, so a new Status value stops this from compiling until it is mapped.
     */
    private fun statusToAction(status: Status): Utils.State =
        when (status) {
            Status.ON -> Utils.State.ON
            Status.OFF -> Utils.State.OFF
        }

    override suspend fun setGesture(
        gestureEvent: GestureEvent,
        interaction: InteractionCommands,
        status: Status
    ): Outcome<Boolean> {
        // The gesture, the hot key event and the ON/OFF state are converted in the argument list.
        // An interaction with no SDK counterpart is sent as Utils.HEvents.NONE, not rejected.
        return Channel<Outcome<Boolean>>(1).withChannelOutcome { channel ->
            renteniaApi.gesture
                .setGestureEvent(
                    getGEventFromRenteniaGestureEvent(gestureEvent),
                    interactionToRenteniaHEvent(interaction),
                    statusToAction(status)
                )
                .subscribe(
                    { channel.trySend(Outcome.Ok(true)) },
                    { throwable -> channel.trySend(Outcome.Error(throwable)) }
                )
        }
    }

    /**
     * Returns an error if any of the three arguments is null, before any query is made. For
     * example side = LEFT, key = null, gesture = CLICK gives Outcome.Error("No side, key or
     * gesture"); only when all three are present does queryUsed run, on Dispatchers.IO.
     */
    override suspend fun getUsed(
        side: DeviceSide?,
        key: CommandKeys?,
        gesture: Gestures?
    ): Outcome<List<InteractionCommands>> =
        withContext(Dispatchers.IO) {
            if (side == null || key == null || gesture == null) Outcome.Error("No side, key or gesture")
            else queryUsed(side, key, gesture)
        }

    /**
     * Unlike getUsed, every argument is non-null, so the call goes straight to queryCommand on the
     * IO dispatcher.
     */
    override suspend fun getCommand(
        side: DeviceSide,
        key: CommandKeys,
        gesture: Gestures
    ): Outcome<List<InteractionCommands>> =
        withContext(Dispatchers.IO) {
            queryCommand(side, key, gesture)
        }

    /**
     * Used by mapToTouchCommands. A null command or any unlisted SDK value becomes
     * InteractionCommands.UNASSIGNED through the else branch.
     */
    @Suppress("MagicNumber")
    private fun mapCommands(command: UI.Command?) =
        when (command) {
            UI.Command.ANCAT_TOGGLE -> InteractionCommands.ANCAT_TOGGLE
            UI.Command.TELEPHONY_TAKE -> InteractionCommands.TELEPHONY_TAKE
            UI.Command.TELEPHONY_REJECT_END -> InteractionCommands.TELEPHONY_REJECT_END
            UI.Command.TELEPHONY_TAKE_END -> InteractionCommands.TELEPHONY_TAKE_END
            UI.Command.MEDIA_PLAY_TOGGLE -> InteractionCommands.MEDIA_PLAY_TOGGLE
            UI.Command.MEDIA_NEXT -> InteractionCommands.MEDIA_NEXT
            UI.Command.MEDIA_PREV -> InteractionCommands.MEDIA_PREV
            UI.Command.VOLUME_UP -> InteractionCommands.VOLUME_UP
            UI.Command.VOLUME_DOWN -> InteractionCommands.VOLUME_DOWN
            UI.Command.ASSISTANT_TOGGLE -> InteractionCommands.ASSISTANT_TOGGLE
            UI.Command.UNASSIGNED -> InteractionCommands.UNASSIGNED
            UI.Command.UI_START -> InteractionCommands.UI_START
            UI.Command.HOTKEY_0 -> InteractionCommands.HOTKEY_0
            UI.Command.HOTKEY_1 -> InteractionCommands.HOTKEY_1
            UI.Command.HOTKEY_2 -> InteractionCommands.HOTKEY_2
            UI.Command.HOTKEY_3 -> InteractionCommands.HOTKEY_3
            UI.Command.HOTKEY_4 -> InteractionCommands.HOTKEY_4
            UI.Command.HOTKEY_5 -> InteractionCommands.HOTKEY_5
            UI.Command.ANCAT_ANC_TOGGLE -> InteractionCommands.ANCAT_ANC_TOGGLE
            UI.Command.ANCAT_AT_TOGGLE -> InteractionCommands.ANCAT_AT_TOGGLE
            UI.Command.HOTKEY_NOTIFY_0 -> InteractionCommands.HOTKEY_NOTIFY_0
            UI.Command.HOTKEY_NOTIFY_1 -> InteractionCommands.HOTKEY_NOTIFY_1
            UI.Command.HOTKEY_NOTIFY_2 -> InteractionCommands.HOTKEY_NOTIFY_2
            UI.Command.HOTKEY_NOTIFY_4 -> InteractionCommands.HOTKEY_NOTIFY_4
            UI.Command.HOTKEY_NOTIFY_5 -> InteractionCommands.HOTKEY_NOTIFY_5
            UI.Command.HOTKEY_NOTIFY_3 -> InteractionCommands.HOTKEY_NOTIFY_3
            UI.Command.REMOTE_UP -> InteractionCommands.REMOTE_UP
            UI.Command.REMOTE_DOWN -> InteractionCommands.REMOTE_DOWN
            UI.Command.REMOTE_CENTER -> InteractionCommands.REMOTE_CENTER
            UI.Command.TELEPHONY_REJECT -> InteractionCommands.TELEPHONY_REJECT
            UI.Command.TELEPHONY_END -> InteractionCommands.TELEPHONY_END
            UI.Command.VOLUME_REPEAT_START -> InteractionCommands.VOLUME_REPEAT_START
            UI.Command.VOLUME_REPEAT_UP -> InteractionCommands.VOLUME_REPEAT_UP
            UI.Command.VOLUME_REPEAT_HOLD -> InteractionCommands.VOLUME_REPEAT_HOLD
            UI.Command.VOLUME_REPEAT_DOWN -> InteractionCommands.VOLUME_REPEAT_DOWN
            UI.Command.VOLUME_REPEAT_STOP -> InteractionCommands.VOLUME_REPEAT_STOP
            UI.Command.MEDIA_REJECT -> InteractionCommands.MEDIA_REJECT
            UI.Command.MEDIA_PLAY -> InteractionCommands.MEDIA_PLAY
            UI.Command.MEDIA_PAUSE -> InteractionCommands.MEDIA_PAUSE
            UI.Command.DEVICE_NO_ACTION -> InteractionCommands.DEVICE_NO_ACTION
            UI.Command.REMOTE_HID_VOLUME_UP -> InteractionCommands.REMOTE_HID_VOLUME_UP
            UI.Command.REMOTE_HID_VOLUME_DOWN -> InteractionCommands.REMOTE_HID_VOLUME_DOWN
            UI.Command.REMOTE_HID_CENTER -> InteractionCommands.REMOTE_HID_CENTER
            else -> InteractionCommands.UNASSIGNED
        }

    /**
     * This table covers more domain values than renteniaHotKeyEventToUICommand. TELEPHONY_REJECT,
     * TELEPHONY_SWITCH_CALL and TELEPHONY_END reach the SDK through setGesture but are filtered
     * out of setCommand. UNASSIGNED and every value not listed map to NONE.
     */
    @Suppress("MagicNumber")
    private fun interactionToRenteniaHEvent(interaction: InteractionCommands): Utils.HEvents =
        when (interaction) {
            InteractionCommands.UNASSIGNED -> Utils.HEvents.NONE
            InteractionCommands.ANCAT_TOGGLE -> Utils.HEvents.ANCAT_TOGGLE
            InteractionCommands.VOLUME_DOWN -> Utils.HEvents.VOLUME_DOWN
            InteractionCommands.VOLUME_UP -> Utils.HEvents.VOLUME_UP
            InteractionCommands.MEDIA_PLAY_TOGGLE -> Utils.HEvents.MEDIA_PLAY_TOGGLE
            InteractionCommands.MEDIA_PREV -> Utils.HEvents.MEDIA_PREV
            InteractionCommands.MEDIA_NEXT -> Utils.HEvents.MEDIA_NEXT
            InteractionCommands.TELEPHONY_TAKE -> Utils.HEvents.TELEPHONY_TAKE
            InteractionCommands.TELEPHONY_REJECT -> Utils.HEvents.TELEPHONY_REJECT
            InteractionCommands.TELEPHONY_TAKE_END -> Utils.HEvents.TELEPHONY_TAKE_END
            InteractionCommands.TELEPHONY_REJECT_END -> Utils.HEvents.TELEPHONY_REJECT_END
            InteractionCommands.TELEPHONY_SWITCH_CALL -> Utils.HEvents.TELEPHONY_SWITCH_CALL
            InteractionCommands.TELEPHONY_END -> Utils.HEvents.TELEPHONY_END
            InteractionCommands.ASSISTANT_TOGGLE -> Utils.HEvents.ASSISTANT_TOGGLE
            else -> Utils.HEvents.NONE
        }

    /**
     * Only eleven domain values have an SDK counterpart here. Every other value, HOTKEY_* and
     * REMOTE_* included, becomes UI.Command.UNASSIGNED and is then removed by
     * renteniaHotKeyEventListToUICommandList.
     */
    private fun renteniaHotKeyEventToUICommand(interactionCommands: InteractionCommands): UI.Command =
        when (interactionCommands) {
            InteractionCommands.UNASSIGNED -> UI.Command.UNASSIGNED
            InteractionCommands.ANCAT_TOGGLE -> UI.Command.ANCAT_TOGGLE
            InteractionCommands.MEDIA_PLAY_TOGGLE -> UI.Command.MEDIA_PLAY_TOGGLE
            InteractionCommands.MEDIA_NEXT -> UI.Command.MEDIA_NEXT
            InteractionCommands.MEDIA_PREV -> UI.Command.MEDIA_PREV
            InteractionCommands.VOLUME_UP -> UI.Command.VOLUME_UP
            InteractionCommands.VOLUME_DOWN -> UI.Command.VOLUME_DOWN
            InteractionCommands.ASSISTANT_TOGGLE -> UI.Command.ASSISTANT_TOGGLE
            InteractionCommands.TELEPHONY_TAKE -> UI.Command.TELEPHONY_TAKE
            InteractionCommands.TELEPHONY_REJECT_END -> UI.Command.TELEPHONY_REJECT_END
            InteractionCommands.TELEPHONY_TAKE_END -> UI.Command.TELEPHONY_TAKE_END
            else -> UI.Command.UNASSIGNED
        }

    /**
     * Exhaustive with no else branch. Adding a Gestures value breaks compilation here until it
     * gets an SDK counterpart, so no gesture is ever passed on silently.
     */
    @Suppress("MagicNumber")
    @VisibleForTesting
    internal fun renteniaGestureToUiGesture(gesture: Gestures): UI.Gesture =
        when (gesture) {
            Gestures.UP -> UI.Gesture.UP
            Gestures.CLICK -> UI.Gesture.CLICK
            Gestures.CLICK2 -> UI.Gesture.CLICK2
            Gestures.CLICK3 -> UI.Gesture.CLICK3
            Gestures.HOLD -> UI.Gesture.HOLD
            Gestures.HOLD2 -> UI.Gesture.HOLD2
            Gestures.HOLD3 -> UI.Gesture.HOLD3
            Gestures.CLICK_HOLD -> UI.Gesture.CLICK_HOLD
            Gestures.HOLDN -> UI.Gesture.HOLDN
            Gestures.DOWN -> UI.Gesture.DOWN
            Gestures.HOLD_UP -> UI.Gesture.HOLD_UP
            Gestures.HOLD2_UP -> UI.Gesture.HOLD2_UP
            Gestures.HOLD3_UP -> UI.Gesture.HOLD3_UP
            Gestures.CLICK_HOLD_UP -> UI.Gesture.CLICK_HOLD_UP
        }

    /**
     * Exhaustive two-way table, LEFT to LEFT and RIGHT to RIGHT, with no fallback.
     */
    @VisibleForTesting
    internal fun renteniaSideToUiSide(side: DeviceSide): UI.Side =
        when (side) {
            DeviceSide.LEFT -> UI.Side.LEFT
            DeviceSide.RIGHT -> UI.Side.RIGHT
        }

    /**
     * Exhaustive two-way table, CONTROL to CONTROL and POWER to POWER, with no fallback.
     */
    @VisibleForTesting
    internal fun renteniaKeyToUiKey(key: CommandKeys): UI.Key =
        when (key) {
            CommandKeys.CONTROL -> UI.Key.CONTROL
            CommandKeys.POWER -> UI.Key.POWER
        }

    /**
     * Does the same job as the inline if in setSoloMode: true becomes ON and false becomes OFF.
     */
    private fun booleanToAction(
        enabled: Boolean
    ): Utils.State {
        return when (enabled) {
            true -> Utils.State.ON
            false -> Utils.State.OFF
        }
    }

    override suspend fun setDiracHdSound(
        enabled: Boolean
    ): Outcome<Boolean> {
        // Works the same way as setCommand: a one-slot channel, a subscription that sends Ok(true)
        // or Error, then a guarded receive on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val channel = Channel<Outcome<Boolean>>(1)
            renteniaApi.thirdParty.dirac
                .setState(booleanToAction(enabled))
                .subscribe(
                    { channel.trySend(Outcome.Ok(true)) },
                    { throwable -> channel.trySend(Outcome.Error(throwable)) }
                )

            try {
                channel.receive()
            } catch (e: Exception) {
                Outcome.Error(e)
            }
        }
    }

    /**
     * Runs the state query off the caller's thread; queryState produces the Outcome.
     */
    override suspend fun fetchDiracHdSound(): Outcome<Status> {
        return withContext(Dispatchers.IO) {
            queryState()
        }
    }

    /**
     * The else branch catches any SDK calibration value outside the six listed and reports it as
     * ERROR, the same value as a real SDK ERROR.
     */
    @VisibleForTesting
    internal fun mapCalibrationState(calibrationState: GestureCalibrationState): CalibrationState =
        when (calibrationState) {
            GestureCalibrationState.SUCCESS -> CalibrationState.SUCCESS
            GestureCalibrationState.BUSY -> CalibrationState.BUSY
            GestureCalibrationState.MOVEMENT -> CalibrationState.MOVEMENT
            GestureCalibrationState.TIMEOUT -> CalibrationState.TIMEOUT
            GestureCalibrationState.ABORT -> CalibrationState.ABORT
            GestureCalibrationState.ERROR -> CalibrationState.ERROR
            else -> CalibrationState.ERROR
        }

    override suspend fun setCalibrationOn(): Outcome<CalibrationState> {
        // andThen starts observing only after the request to switch calibration on has completed,
        // and take(1) ends the stream after its first state. A null state is reported as
        // CalibrationState.ERROR, and a failure in either step is returned as Outcome.Error.
        return Channel<Outcome<CalibrationState>>(1).withChannelOutcome { channel ->
            renteniaApi.gesture.setGestureCalibration(Utils.State.ON)
                .andThen(renteniaApi.gesture.observeGestureCalibration())
                .take(1)
                .subscribe(
                    { calibrationState: GestureCalibrationState? ->
                        channel.trySend(
                            Outcome.Ok(calibrationState?.let { mapCalibrationState(it) } ?: CalibrationState.ERROR)
                        )
                    },
                    { throwable -> channel.trySend(Outcome.Error(throwable)) }
                )
        }
    }

    override suspend fun setSoloMode(soloModeEnabled: Boolean): Outcome<Unit> {
        // Solo mode is the SDK's single-side mode: true is sent as ON and false as OFF, and
        // success carries no value.
        return Channel<Outcome<Unit>>(1).withChannelOutcome { channel ->
            renteniaApi.ui
                .setSingleSideModeState(if (soloModeEnabled) Utils.State.ON else Utils.State.OFF)
                .subscribe(
                    { channel.trySend(Outcome.Ok(Unit)) },
                    { throwable -> channel.trySend(Outcome.Error(throwable)) }
                )
        }
    }

    override suspend fun getSoloMode(): Outcome<Boolean> {
        // Gives Ok(true) only when the SDK reports Utils.State.ON; every other state gives
        // Ok(false).
        return Channel<Outcome<Boolean>>(1).withChannelOutcome { channel ->
            renteniaApi.ui
                .singleSideModeState
                .subscribe(
                    { state -> channel.trySend(Outcome.Ok(state == Utils.State.ON)) },
                    { throwable -> channel.trySend(Outcome.Error(throwable)) }
                )
        }
    }

    /**
     * Keeps the enabled flag as it is and maps each GEventStatus in list order, so the domain list
     * has the same length as the SDK list.
     */
    @VisibleForTesting
    internal fun mapGestureState(
        gestureState: GesturesState
    ): MitedexGestureState {
        return MitedexGestureState(
            gestureState.isEnabled,
            gestureState.gestures.map { mapGestureEvent(it) }
        )
    }

    /**
     * Builds each domain entry from three separate tables: gesture, hot key event and ON/OFF
     * status.
     */
    private fun mapGestureEvent(
        gestureEvent: GEventStatus
    ): EventStatus =
        EventStatus(
            gestureEvent = mapGesture(gestureEvent.gEvent),
            hotKeyEvent = mapHKEvent(gestureEvent.hEvent),
            action = mapStatus(gestureEvent.status)
        )

    /**
     * Exhaustive over Utils.State. getRenteniaStatusFromAction applies the same mapping.
     */
    private fun mapStatus(status: Utils.State) = when (status) {
        Utils.State.ON -> Status.ON
        Utils.State.OFF -> Status.OFF
    }

    /**
     * Exhaustive over Utils.HEvents with no else. It covers many more events than
     * interactionToRenteniaHEvent, so events such as BT_PAIRING or PTT_START can be read back in a
     * gesture state but cannot be assigned through setGesture.
     */
    @Suppress("LongMethod")
    private fun mapHKEvent(
        hEvent: Utils.HEvents
    ): HotKeyEvent =
        when (hEvent) {
            Utils.HEvents.NONE -> HotKeyEvent.NONE
            Utils.HEvents.ANCAT_TOGGLE -> HotKeyEvent.ANCAT_TOGGLE
            Utils.HEvents.REMOTE_NOTIFY -> HotKeyEvent.REMOTE_NOTIFY
            Utils.HEvents.REMOTE_UP -> HotKeyEvent.REMOTE_UP
            Utils.HEvents.REMOTE_DOWN -> HotKeyEvent.REMOTE_DOWN
            Utils.HEvents.REMOTE_CENTER -> HotKeyEvent.REMOTE_CENTER
            Utils.HEvents.TELEPHONY_TAKE -> HotKeyEvent.TELEPHONY_TAKE
            Utils.HEvents.TELEPHONY_REJECT -> HotKeyEvent.TELEPHONY_REJECT
            Utils.HEvents.TELEPHONY_END -> HotKeyEvent.TELEPHONY_END
            Utils.HEvents.TELEPHONY_REJECT_END -> HotKeyEvent.TELEPHONY_REJECT_END
            Utils.HEvents.TELEPHONY_TAKE_END -> HotKeyEvent.TELEPHONY_TAKE_END
            Utils.HEvents.MEDIA_PLAY_TOGGLE -> HotKeyEvent.MEDIA_PLAY_TOGGLE
            Utils.HEvents.MEDIA_NEXT -> HotKeyEvent.MEDIA_NEXT
            Utils.HEvents.MEDIA_PREV -> HotKeyEvent.MEDIA_PREV
            Utils.HEvents.VOLUME_UP -> HotKeyEvent.VOLUME_UP
            Utils.HEvents.VOLUME_DOWN -> HotKeyEvent.VOLUME_DOWN
            Utils.HEvents.ANCAT_ANC_TOGGLE -> HotKeyEvent.ANCAT_ANC_TOGGLE
            Utils.HEvents.ANCAT_AT_TOGGLE -> HotKeyEvent.ANCAT_AT_TOGGLE
            Utils.HEvents.TELEPHONY_SWITCH_CALL -> HotKeyEvent.TELEPHONY_SWITCH_CALL
            Utils.HEvents.TELEPHONY_MUTE_TOGGLE -> HotKeyEvent.TELEPHONY_MUTE_TOGGLE
            Utils.HEvents.VOLUME_REPEAT_START -> HotKeyEvent.VOLUME_REPEAT_START
            Utils.HEvents.MEDIA_PLAY -> HotKeyEvent.MEDIA_PLAY
            Utils.HEvents.MEDIA_PAUSE -> HotKeyEvent.MEDIA_PAUSE
            Utils.HEvents.MEDIA_REJECT -> HotKeyEvent.MEDIA_REJECT
            Utils.HEvents.ASSISTANT_PLAY_SOUND -> HotKeyEvent.ASSISTANT_PLAY_SOUND
            Utils.HEvents.ASSISTANT_TOGGLE -> HotKeyEvent.ASSISTANT_TOGGLE
            Utils.HEvents.ASSISTANT_ALEXA_TOGGLE -> HotKeyEvent.ASSISTANT_ALEXA_TOGGLE
            Utils.HEvents.BT_PAIRING -> HotKeyEvent.BT_PAIRING
            Utils.HEvents.BT_PASSCODE_ACCEPT -> HotKeyEvent.BT_PASSCODE_ACCEPT
            Utils.HEvents.BT_PASSCODE_REJECT -> HotKeyEvent.BT_PASSCODE_REJECT
            Utils.HEvents.PTT_TOGGLE -> HotKeyEvent.PTT_TOGGLE
            Utils.HEvents.PTT_START -> HotKeyEvent.PTT_START
            Utils.HEvents.PTT_STOP -> HotKeyEvent.PTT_STOP
            Utils.HEvents.RECORDING_TOGGLE -> HotKeyEvent.RECORDING_TOGGLE
            Utils.HEvents.RECORDING_START -> HotKeyEvent.RECORDING_START
            Utils.HEvents.DEVICE_POWER_ON -> HotKeyEvent.DEVICE_POWER_ON
            Utils.HEvents.DEVICE_POWER_OFF -> HotKeyEvent.DEVICE_POWER_OFF
            Utils.HEvents.RECORDING_STOP -> HotKeyEvent.RECORDING_STOP
        }

    /**
     * Exhaustive over Utils.GEvents with no fallback. getGEventFromRenteniaGestureEvent is the
     * reverse mapping and must stay in step with this one.
     */
    private fun mapGesture(
        gEvent: Utils.GEvents
    ): GestureEvent =
        when (gEvent) {
            Utils.GEvents.NOD -> GestureEvent.NOD
            Utils.GEvents.SHAKE -> GestureEvent.SHAKE
            Utils.GEvents.LOOK_UP -> GestureEvent.LOOK_UP
            Utils.GEvents.LOOK_DOWN -> GestureEvent.LOOK_DOWN
            Utils.GEvents.ROLL_RIGHT -> GestureEvent.ROLL_RIGHT
            Utils.GEvents.ROLL_LEFT -> GestureEvent.ROLL_LEFT
            Utils.GEvents.LOOK_RIGHT -> GestureEvent.LOOK_RIGHT
            Utils.GEvents.LOOK_LEFT -> GestureEvent.LOOK_LEFT
        }

    /**
     * Inverse of mapGesture, so a round trip keeps the value; for example GestureEvent.NOD goes to
     * Utils.GEvents.NOD and comes back as NOD.
     */
    private fun getGEventFromRenteniaGestureEvent(
        gestureEvent: GestureEvent
    ): Utils.GEvents =
        when (gestureEvent) {
            GestureEvent.NOD -> Utils.GEvents.NOD
            GestureEvent.SHAKE -> Utils.GEvents.SHAKE
            GestureEvent.LOOK_UP -> Utils.GEvents.LOOK_UP
            GestureEvent.LOOK_DOWN -> Utils.GEvents.LOOK_DOWN
            GestureEvent.ROLL_RIGHT -> Utils.GEvents.ROLL_RIGHT
            GestureEvent.ROLL_LEFT -> Utils.GEvents.ROLL_LEFT
            GestureEvent.LOOK_RIGHT -> Utils.GEvents.LOOK_RIGHT
            GestureEvent.LOOK_LEFT -> Utils.GEvents.LOOK_LEFT
        }

    /**
     * Internal so tests can check the State-to-Status mapping directly.
     */
    @VisibleForTesting
    internal fun getRenteniaStatusFromAction(
        status: Utils.State
    ): Status =
        when (status) {
            Utils.State.ON -> Status.ON
            Utils.State.OFF -> Status.OFF
        }
}
