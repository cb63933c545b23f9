/*
 * Adds the T5 II ANC in demo mode and checks that the choices made on its intro screens are kept
 * by the earbuds. The test starts from demo home, goes through the device switcher to add a
 * product, picks the earbuds from the scan and takes each step's default up to the Dirac intro. It
 * then presses one switch each on the Dirac HD sound, sidekicks and moves screens and takes
 * defaults until home. Finally it reads the settings back through the current device's peripheral
 * service with runBlocking. The Config qualifier fixes the screen size to 411 by 891 dp.
 */
package com.mitedex.connect.jobsb

import android.view.View
import com.afollestad.materialdialogs.WhichButton
import com.milania.oskit.utils.Outcome
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.GestureEvent
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.Sidekicks
import com.mitedex.connect.domain.models.Status
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.mitedex.connect.domain.services.feature.InteractionsService
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.jobsd.DemoSteps
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The T5 II ANC added in demo mode (its SDK link stops short of real earbuds, see README): after naming, the Dirac and
 * Rentenia intro screens lead through Dirac HD sound, the sidekicks and the moves, each choice kept by the earbuds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class T5AncSetupJobTest : JobTest() {
    @Test
    fun introScreensLeadThroughDiracSidekicksAndMoves() {
        val activity = JobSteps.demoHome()
        JobSteps.view<View>(activity, R.id.device_switcher)!!.performClick()
        JobSteps.waitFor(activity, "device list") { JobSteps.screen() == "DeviceSwitcherFragment" }
        JobSteps.view<View>(activity, R.id.add_product)!!.performClick()
        JobSteps.tapSetupInScan(activity, "T5 II ANC")
        // Taps through each step's default until the Dirac intro is on screen.
        JobSteps.takeDefaultsUntil(activity, "DiracIntroFragment")
        JobSteps.click(activity, "Try now")
        JobSteps.waitFor(activity, "Dirac HD sound") { JobSteps.screen() == "DiracHdSoundFragment" }
        // The switch is pressed, but the negative answer in the dialog that follows Next leaves
        // Dirac HD sound off.
        DemoSteps.press(activity.findViewById(R.id.switch_dirac_hd_sound))
        activity.findViewById<View>(R.id.btn_next).performClick()
        DemoSteps.dialogButton(WhichButton.NEGATIVE) // Leave it off
        JobSteps.waitFor(activity, "Rentenia intro") { JobSteps.screen() == "RenteniaIntroFragment" }
        JobSteps.click(activity, "Try now")
        JobSteps.waitFor(activity, "sidekicks") { JobSteps.screen() == "RenteniaSidekicksFragment" }
        // Turns on the transparency pause sidekick; call transparency is expected to be on as
        // well.
        DemoSteps.press(activity.findViewById(R.id.switch_trans_pause))
        activity.findViewById<View>(R.id.btnContinue).performClick()
        JobSteps.waitFor(activity, "moves") { JobSteps.screen() == "RenteniaMovesFragment" }
        DemoSteps.press(activity.findViewById(R.id.switch_reject_call))
        JobSteps.takeDefaultsUntil(activity, "HomeFragment")

        // currentDevice must be set once home is reached; the non-null assertion throws otherwise.
        val device = AppStateRelay().state.devices.currentDevice!!
        assertEquals(t5ANCTrueWirelessDeviceTemplate, device.template)
        val earbuds = device.peripheralService as InteractionsService
        // Must read OFF, matching the negative dialog answer rather than the switch press.
        assertEquals(Outcome.Ok(Status.OFF), runBlocking { earbuds.fetchDiracHdSound() })
        assertEquals(Outcome.Ok(Sidekicks(callTransparency = true, transparencyPause = true)), runBlocking { (earbuds as ANCFeatureService).fetchSidekicks() })
        // The cast to Outcome.Ok throws ClassCastException if the fetch returns anything else.
        val gestures = runBlocking { (earbuds.getInteractions(DeviceSide.LEFT, CommandKeys.POWER, Gestures.CLICK) as Outcome.Ok).value }
        // Exactly one gesture must have the SHAKE event, and its action must be ON after the moves
        // switch was pressed.
        assertEquals(Status.ON, gestures.gestureState.gestures.single { it.gestureEvent == GestureEvent.SHAKE }.action)
    }
}
