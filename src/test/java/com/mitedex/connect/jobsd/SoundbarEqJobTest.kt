package com.mitedex.connect.jobsd

import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Device EQ of a Cinema 800 set up from the scan, over its LAN API: bass, mid and treble, kept for the screen's next opening, and its presets. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SoundbarEqJobTest : JobTest() {
    private fun held() = listOf("Bass", "Mid", "Treble").map { standIns.soundbar.values["settings:/cinema/dsp/cinema$it"]!!.get("double_").asDouble.toInt() }

    @Test
    fun soundbarEqBandsAndPresetsReachTheSoundbar() {
        val activity = JobSteps.setUpSoundbar()
        JobSteps.tile(activity, "Equalizer", "DeviceEqFragment")
        DemoSteps.moveBands(activity)
        JobSteps.waitFor(activity, "bands on the soundbar") { held() == listOf(2, 1, -1) }
        val custom = DemoSteps.bands(activity).map { it.progress }
        activity.onBackPressed()
        JobSteps.tile(activity, "Equalizer", "DeviceEqFragment")
        JobSteps.waitFor(activity, "custom bands kept on the screen") { DemoSteps.bands(activity).map { it.progress } == custom }
        JobSteps.click(activity, "Vocal")
        JobSteps.waitFor(activity, "vocal on the soundbar") { held() == listOf(-3, 6, 0) }
    }
}
