/*
 * Two rename tests through the Name settings screen. The T5 field rejects a name containing
 * characters outside its set and cuts long text to 30 characters; the One Plus field accepts "£"
 * and cuts to 27. After saving, the T5's new label is read from app state and the One Plus name
 * from phone preferences keyed by its address.
 */
package com.mitedex.connect.jobsc

import android.widget.EditText
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.PreferenceCinemaFIves
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Renaming the current device (T5: its character set and 30-character limit). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RenameJobTest : JobTest() {
    @Test
    fun renamesWithinTheFamilysCharacters() {
        val activity = JobSteps.demoHome()
        JobSteps.tile(activity, "Settings")
        JobSteps.click(activity, "Name")
        JobSteps.waitFor(activity, "name screen") { JobSteps.screen() == "DeviceNameFragment" }
        val field = activity.findViewById<EditText>(R.id.edit_device_name)
        JobSteps.waitFor(activity, "fetched name") { field.text.toString() == "Mitedex T5 true wireless" }
        field.setText("Desk £5")
        // "£" is outside the T5 set, so the whole text is rejected and the field is left empty,
        // not just cleaned of that character.
        assertEquals("", field.text.toString())
        field.setText("Desk pair ".repeat(4))
        // "Desk pair " is 10 characters; four copies make 40, cut to the first 30, which is three
        // copies.
        assertEquals("Desk pair Desk pair Desk pair ", field.text.toString())
        field.setText("Desk pair")
        JobSteps.click(activity, "Save")
        JobSteps.waitFor(activity, "settings again") { JobSteps.screen() == "DeviceSettingsFragment" }
        assertEquals("Desk pair", AppStateRelay().state.devices.currentDevice?.label)
        activity.onBackPressed()
        JobSteps.waitFor(activity, "home with the new name") { JobSteps.text(activity, "Desk pair") != null }
    }
}

/** Renaming a One/Three speaker: its wider character set and 27-character limit; the name is kept on the phone by address. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RenameOneThreeJobTest : JobTest() {
    @Test
    fun job() {
        // Unlike the demo T5, this speaker is set up from a scan, so its name comes from setup.
        val activity = JobSteps.setUpFromScan("The One Plus")
        JobSteps.tile(activity, "Settings")
        JobSteps.click(activity, "Name")
        JobSteps.waitFor(activity, "name screen") { JobSteps.screen() == "DeviceNameFragment" }
        val field = activity.findViewById<EditText>(R.id.edit_device_name)
        JobSteps.waitFor(activity, "the name given at setup") { field.text.toString() == "The One Plus" }
        field.setText("Den £5 ".repeat(5))
        // "Den £5 " is 7 characters; five copies make 35, cut to 27, which is three whole copies
        // plus "Den £5".
        assertEquals("Den £5 Den £5 Den £5 Den £5", field.text.toString())
        field.setText("Den £5")
        JobSteps.click(activity, "Save")
        JobSteps.waitFor(activity, "settings again") { JobSteps.screen() == "DeviceSettingsFragment" }
        val address = AppStateRelay().state.devices.currentDevice!!.address
        // The name is stored in preferences under the device address, not only in app state.
        assertEquals("Den £5", PreferenceCinemaFIves(activity).getDeviceNamePref(address))
    }
}
