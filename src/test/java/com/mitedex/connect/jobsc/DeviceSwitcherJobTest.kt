/*
 * Exercises the home device switcher: the test switches the current device to the T5 II, then
 * removes "Mitedex the fives" through its row's remove control and the confirm dialog. Device
 * state is read at the start and compared at the end with a fresh relay read, so the test checks
 * both that the list shrank and that the current device was kept.
 */
package com.mitedex.connect.jobsc

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppStateRelay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The device switcher: switching the current device; removing one after the confirm dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeviceSwitcherJobTest : JobTest() {
    @Test
    fun switchesAndRemovesDevices() {
        val activity = JobSteps.demoHome()
        // Read before any change; it later supplies the baseline serials and the fives' serial.
        val devices = AppStateRelay().state.devices
        activity.findViewById<View>(R.id.device_switcher).performClick()
        JobSteps.click(activity, "Mitedex T5 II")
        val t5ii = devices.userDevices.first { it.label == "Mitedex T5 II" }.serialNumber
        JobSteps.waitFor(activity, "home with T5 II") {
            JobSteps.screen() == "HomeFragment" && AppStateRelay().state.devices.currentDevice?.serialNumber == t5ii
        }

        activity.findViewById<View>(R.id.device_switcher).performClick()
        JobSteps.waitFor(activity, "switcher rows") { JobSteps.text(activity, "Mitedex the fives") != null }
        val list = activity.findViewById<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.lin_remove) }
            .first { it.contentDescription == "Remove Mitedex the fives" }.performClick()
        JobSteps.waitFor(activity, "confirm dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        JobSteps.waitFor(activity, "the fives removed") { JobSteps.text(activity, "Mitedex the fives") == null }
        val left = AppStateRelay().state.devices
        val fives = devices.userDevices.first { it.label == "Mitedex the fives" }.serialNumber
        // Subtracting the fives' serial from the starting list must give the remaining serials in
        // the same order.
        assertEquals(devices.userDevices.map { it.serialNumber } - fives, left.userDevices.map { it.serialNumber })
        // Removing a device that is not current leaves the T5 II as current.
        assertEquals(t5ii, left.currentDevice?.serialNumber)
    }
}
