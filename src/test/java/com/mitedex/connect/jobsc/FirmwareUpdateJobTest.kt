/*
 * Runs the demo T5's firmware update twice through the UI. First the cloud serves a file whose
 * bytes were changed after listing, so the download fails its hash check and a failure dialog
 * shows. Then the original bytes are restored and the update is retried from home to completion.
 * The cloud's status reports must include the retrieval error and two successes.
 */
package com.mitedex.connect.jobsc

import android.widget.TextView
import com.afollestad.materialdialogs.R as DialogR
import com.afollestad.materialdialogs.WhichButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.models.ProductDfuStatus
import com.mitedex.connect.domain.repositories.ERROR_RETRIEVING_FIRMWARE
import com.mitedex.connect.domain.repositories.UPGRADE_SUCCESSFUL
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.jobsd.DemoSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Firmware update of the demo T5: the cloud's newer file, a download failing its hash, then the mock DFU to success. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FirmwareUpdateJobTest : JobTest() {
    @Test
    fun updatesFromTheCloudAfterAFailedHash() {
        // The T5's firmware product id is 1; the demo earbuds hold 1.0.0.
        val firmware = offerFirmware("1/Bluetooth_1.1.0.bin", ByteArray(4096) { it.toByte() })
        val activity = JobSteps.demoHome()
        openUpdateBanner(activity)
        JobSteps.waitFor(activity, "offered version") { JobSteps.text(activity, "Available firmware version: 1.1.0") != null }

        // The cloud serves bytes that don't match the hash it listed.
        firmware.writeBytes(ByteArray(4096))
        JobSteps.click(activity, "Update Firmware")
        // Waits up to 40 of waitFor's units for the store's product status to become an Error.
        JobSteps.waitFor(activity, "hash failure", 40) { AppStateRelay().state.firmwareView.productDfuStatus is ProductDfuStatus.Error }
        fun dialogTitle() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(DialogR.id.md_text_title)?.text?.toString()
        assertEquals("Update failed", dialogTitle())

        // Restores the listed bytes before the retry, so the second download matches the hash.
        firmware.writeBytes(ByteArray(4096) { it.toByte() })
        // The negative button dismisses the failure dialog, and the test expects home afterwards.
        DemoSteps.dialogButton(WhichButton.NEGATIVE)
        JobSteps.waitFor(activity, "home") { JobSteps.screen() == "HomeFragment" }
        JobSteps.click(activity, "Update available")
        JobSteps.click(activity, "Update Firmware")
        JobSteps.waitFor(activity, "upgrade complete", 90) { dialogTitle() == "Upgrade complete" }
        // Every status code the fake cloud received, from both attempts.
        val statuses = standIns.cloud.firmwareStatusReports.map { it["status"].asInt }
        assertTrue(ERROR_RETRIEVING_FIRMWARE in statuses)
        assertEquals(2, statuses.count { it == UPGRADE_SUCCESSFUL }) // both earbuds
    }
}
