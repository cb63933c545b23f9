/*
 * Drives the demo T5 II ANC through its Interactions screens and checks each choice twice: in the
 * app state's deviceInteractionsState, and by asking the current device's peripheral service, cast
 * to InteractionsService, what it now holds. The steps follow the app's screen order, and each tap
 * is followed by a JobSteps.waitFor on the next fragment or value, because the app reacts to
 * clicks asynchronously. Hot keys are picked on a child list screen and back is pressed to return,
 * so every loop pass first waits for the Interactions screen. The second class taps Calibrate
 * twice in a row to reach the error dialog, then waits for the first run's success dialog.
 */
package com.mitedex.connect.jobsd

import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.R as DialogR
import com.afollestad.materialdialogs.WhichButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.GestureEvent
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.HotKeyEvent
import com.mitedex.connect.domain.models.InteractionCommands
import com.mitedex.connect.domain.models.Status
import com.mitedex.connect.domain.services.feature.InteractionsService
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Interactions on the demo T5 II ANC (its SDK link stops short of the earbuds, see README): hot keys, head gestures, calibration, Dirac HD sound. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class InteractionsJobTest : JobTest() {
    @Test
    fun hotKeysGesturesCalibrationAndDiracReachTheEarbuds() {
        val activity = JobSteps.demoHome("Mitedex T5 II ANC")
        // The cast assumes the demo device's peripheral service implements InteractionsService; if
        // it does not, a ClassCastException ends the test here.
        val earbuds = AppStateRelay().state.devices.currentDevice!!.peripheralService as InteractionsService
        // Reads the left side's POWER/CLICK interactions straight from the service, blocking the
        // test thread; any outcome other than Outcome.Ok makes the cast throw ClassCastException.
        fun interactions() = runBlocking { (earbuds.getInteractions(DeviceSide.LEFT, CommandKeys.POWER, Gestures.CLICK) as Outcome.Ok).value }
        fun state() = AppStateRelay().state.deviceInteractionsState
        JobSteps.tile(activity, "Interactions", "DeviceInteractionsFragment")

        // Double press: media then telephony, each picked from its list.
        for ((row, command) in listOf(R.id.left_double_press_media to "Next track", R.id.left_double_press_telephony to "Accept call")) {
            // Each pass must start on the interactions list, since the previous pass ended with
            // back from the hot keys screen.
            JobSteps.waitFor(activity, "interactions") { JobSteps.screen() == "DeviceInteractionsFragment" }
            activity.findViewById<View>(row).performClick()
            JobSteps.waitFor(activity, "hot keys") { JobSteps.screen() == "DeviceInteractionHotKeysFragment" }
            JobSteps.click(activity, command)
            // No save step follows the pick; the check after the loop reads the service to show
            // that the click alone reached the earbuds.
            activity.onBackPressed()
        }
        JobSteps.waitFor(activity, "double press held, ${interactions().listOfTouchCommands}") {
            // The CLICK2 entry must hold both commands in this order, media first; first throws
            // NoSuchElementException if the list has no CLICK2 entry.
            interactions().listOfTouchCommands.first { it.touchEvent == Gestures.CLICK2 }.interactionCommands == listOf(InteractionCommands.MEDIA_NEXT, InteractionCommands.TELEPHONY_TAKE) &&
                state().doublePressTelephony == InteractionCommands.TELEPHONY_TAKE
        }

        // Head gestures: shake rejects a call, nod accepts it.
        JobSteps.waitFor(activity, "interactions") { JobSteps.screen() == "DeviceInteractionsFragment" }
        DemoSteps.press(activity.findViewById(R.id.switch_reject_call))
        DemoSteps.press(activity.findViewById(R.id.switch_accept_call))
        JobSteps.waitFor(activity, "gestures held") {
            // Keys each gesture by its (gesture event, hot key event) pair, so the lookups below
            // do not depend on the order of the list.
            val held = interactions().gestureState.gestures.associate { (it.gestureEvent to it.hotKeyEvent) to it.action }
            held[GestureEvent.SHAKE to HotKeyEvent.TELEPHONY_REJECT] == Status.ON && held[GestureEvent.NOD to HotKeyEvent.TELEPHONY_TAKE] == Status.ON &&
                state().rejectCallEnabled && state().acceptCallEnabled
        }

        // Calibration succeeds and returns to the interactions.
        activity.findViewById<View>(R.id.lin_gesture_match).performClick()
        JobSteps.waitFor(activity, "calibration") { JobSteps.screen() == "CalibrationFragment" }
        activity.findViewById<View>(R.id.btn_calibrate).performClick()
        JobSteps.waitFor(activity, "calibration success") { state().calibrationSuccess }
        // Closes the success dialog; the next wait also needs calibrationSuccess cleared, so the
        // flag has to be reset on the way back.
        DemoSteps.dialogButton(WhichButton.POSITIVE)
        JobSteps.waitFor(activity, "back at interactions") { JobSteps.screen() == "DeviceInteractionsFragment" && !state().calibrationSuccess }

        // Dirac HD sound from the settings: on at first, switched off.
        activity.onBackPressed()
        JobSteps.tile(activity, "Settings", "DeviceSettingsFragment")
        JobSteps.click(activity, "Dirac HD Sound")
        JobSteps.waitFor(activity, "Dirac on") { JobSteps.screen() == "DiracHdSoundFragment" && state().diracEnabled }
        DemoSteps.press(activity.findViewById(R.id.switch_dirac_hd_sound))
        // Asks the service itself for OFF, so a state-only change that never reached the earbuds
        // would not pass.
        JobSteps.waitFor(activity, "Dirac off on the earbuds") { runBlocking { earbuds.fetchDiracHdSound() } == Outcome.Ok(Status.OFF) && !state().diracEnabled }
    }
}

/** Calibration's error result: a second tap on Calibrate, before the screen turns the button off, finds the demo earbuds busy. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CalibrationErrorJobTest : JobTest() {
    @Test
    fun calibrationAskedForTwiceShowsTheErrorThenTheRunningOneSucceeds() {
        val activity = JobSteps.demoHome("Mitedex T5 II ANC")
        fun state() = AppStateRelay().state.deviceInteractionsState
        JobSteps.tile(activity, "Interactions", "DeviceInteractionsFragment")
        activity.findViewById<View>(R.id.lin_gesture_match).performClick()
        JobSteps.waitFor(activity, "calibration") { JobSteps.screen() == "CalibrationFragment" }
        val calibrate = activity.findViewById<View>(R.id.btn_calibrate)
        calibrate.performClick()
        // The second tap needs the button still enabled right after the first; if the screen
        // disabled it synchronously, check throws IllegalStateException here.
        check(calibrate.isEnabled)
        calibrate.performClick()
        // Gives the message text of each dialog still showing; a dialog without md_text_message
        // yields the string "null", so it never matches a message.
        fun shownMessages() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.findViewById<TextView>(DialogR.id.md_text_message)?.text.toString() }
        JobSteps.waitFor(activity, "calibration error") { activity.getString(R.string.calibration_error_message) in shownMessages() }
        // The error dialog does not stop the first calibration: its success message must show too.
        JobSteps.waitFor(activity, "the running calibration succeeds") { state().calibrationSuccess && activity.getString(R.string.calibration_success) in shownMessages() }
    }
}
