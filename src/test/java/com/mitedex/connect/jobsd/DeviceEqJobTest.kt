package com.mitedex.connect.jobsd

import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.ble.BleProducts

/** Device EQ over BLE: bass, mid and treble, its presets, and the custom values kept. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeviceEqJobTest : JobTest() {
    /** The One Plus over BLE: bands and presets are written to the speaker, and Custom brings back the bands set by hand. */
    @Test
    fun speakerEqBandsPresetsAndCustomReachTheSpeakerOverBle() {
        val speaker = standIns.products[3].model
        fun held() = listOf("F02", "F03", "F04").map { speaker.value(BleProducts.feature(it))[0].toInt() }
        val activity = JobSteps.setUpFromScan("The One Plus")
        JobSteps.tile(activity, "Equalizer", "DeviceEqFragment")
        val flat = held()
        DemoSteps.moveBands(activity)
        JobSteps.waitFor(activity, "bands on the speaker") { held() == listOf(flat[0] + 2, flat[1] + 1, flat[2] - 1) }
        JobSteps.click(activity, "Vocal")
        JobSteps.waitFor(activity, "vocal on the speaker") { held() == listOf(flat[0] - 3, flat[1] + 6, flat[2]) }
        JobSteps.click(activity, "Custom")
        JobSteps.waitFor(activity, "custom kept") { held() == listOf(flat[0] + 2, flat[1] + 1, flat[2] - 1) }
    }
}
