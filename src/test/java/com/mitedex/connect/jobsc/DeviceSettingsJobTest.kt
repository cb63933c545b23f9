/*
 * Drives the demo T5's settings screen in one ordered test: it clicks each listed row and records
 * the fragment that opens, confirms the support mail from the product screen and checks that its
 * zip is encrypted, then removes the device and checks the app state. The confirm helper serves
 * both the mail and the removal dialogs. Each step starts on the screen the step before it left,
 * so the order of the steps matters.
 */
package com.mitedex.connect.jobsc

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.state.AppStateRelay
import java.io.File
import net.lingala.zip4j.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Device settings of the T5: each row opens its screen; product info mailed as a zip; remove device. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeviceSettingsJobTest : JobTest() {
    /**
     * Presses the positive button of whichever dialog Robolectric saw last, so it must be called
     * just after the action that opens the dialog. The cast fails if that dialog is not a
     * MaterialDialog.
     */
    private fun confirm(activity: android.app.Activity) {
        JobSteps.waitFor(activity, "dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun rowsOpenTheirScreensAndRemoveTheDevice() {
        val activity = JobSteps.demoHome()
        JobSteps.tile(activity, "Settings")
        val opened = listOf("Name", "Updates", "Equalizer", "Registration", "Product").map { row ->
            JobSteps.waitFor(activity, row) { JobSteps.text(activity, row) != null }
            // The last label: "Product" is also the section's header.
            var target: View = JobSteps.views(activity).last { it is TextView && it.text.toString() == row }
            // The label itself may have no click listener, so the loop climbs parents until it
            // finds one. The cast throws if it reaches a parent that is not a View before finding
            // a listener.
            while (!target.hasOnClickListeners()) target = target.parent as View
            target.performClick()
            JobSteps.waitFor(activity, "screen of $row") { JobSteps.screen() != "DeviceSettingsFragment" }
            // The screen name becomes the mapped value. Back is pressed for every row except
            // Product, so the loop ends on the product screen that the mail steps below need.
            JobSteps.screen().also { if (row != "Product") activity.onBackPressed() }
        }
        assertEquals(listOf("DeviceNameFragment", "DeviceFirmwareFragment", "EqualizerFragment", "DeviceRegisterFormFragment", "ProductSettingFragment"), opened)

        JobSteps.waitFor(activity, "product rows") { JobSteps.text(activity, "Serial Number") != null }
        JobSteps.click(activity, "Send product information to support")
        confirm(activity)
        JobSteps.waitFor(activity, "mail with the zip") { shadowOf(activity).peekNextStartedActivity() != null }
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The zip is looked for under the app's external files directory.
        assertTrue(ZipFile(File(activity.getExternalFilesDir(null), "ProductInformation.zip")).isEncrypted)

        // Returns from the product screen to settings, where the Remove Device row is.
        activity.onBackPressed()
        JobSteps.click(activity, "Remove Device")
        confirm(activity)
        JobSteps.waitFor(activity, "home without the T5, loaded") { JobSteps.screen() == "HomeFragment" && JobSteps.text(activity, "100%") != null }
        // A fresh relay read after removal, checked by label.
        assertFalse(AppStateRelay().state.devices.userDevices.any { it.label == "Mitedex T5 true wireless" })

    }
}
