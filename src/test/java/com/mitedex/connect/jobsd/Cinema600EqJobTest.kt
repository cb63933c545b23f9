package com.mitedex.connect.jobsd

import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.ble.BleProducts

/** Cinema 600 EQ presets over BLE. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class Cinema600EqJobTest : JobTest() {
    /** The Cinema 600 over BLE: each EQ preset picked is the speaker's EQ mode. */
    @Test
    fun cinema600EqPresetsReachTheSoundbarOverBle() {
        val cinema600 = standIns.products[4].model
        fun mode() = cinema600.value(BleProducts.feature("F12")).toList()
        val activity = JobSteps.setUpFromScan("Cinema 600")
        JobSteps.tile(activity, "Equalizer", "Cinema600EqFragment")
        for ((preset, mode) in listOf("Movie" to 2, "Podcast" to 5)) {
            JobSteps.click(activity, preset)
            // firstOrNull keeps an empty value from throwing; only the first byte is compared,
            // e.g. Movie needs 2.
            JobSteps.waitFor(activity, "$preset on the Cinema 600") { mode().firstOrNull()?.toInt() == mode }
        }
    }
}
