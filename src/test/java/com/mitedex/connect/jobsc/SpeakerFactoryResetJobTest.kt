package com.mitedex.connect.jobsc

import com.afollestad.materialdialogs.WhichButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.jobsd.DemoSteps
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.ble.BleProducts

/** The One Plus' factory reset from its device settings: the speaker, set up from the scan, goes back to its factory values. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SpeakerFactoryResetJobTest : JobTest() {
    @Test
    fun factoryResetFromDeviceSettingsResetsTheSpeaker() {
        val activity = JobSteps.setUpFromScan("The One Plus")
        val speaker = standIns.products.first { it.model.name == "The One Plus" }.model
        val bass = BleProducts.feature("F02")
        speaker.setValue(bass, byteArrayOf(9), notify = false)
        JobSteps.tile(activity, "Settings")
        JobSteps.row(activity, "Factory Reset")
        DemoSteps.dialogButton(WhichButton.POSITIVE)
        // 6: the One/Three family's flat bass, as the speaker left the factory.
        JobSteps.waitFor(activity, "bass back at flat, it holds ${speaker.value(bass).toList()}") { speaker.value(bass).contentEquals(byteArrayOf(6)) }
    }
}
