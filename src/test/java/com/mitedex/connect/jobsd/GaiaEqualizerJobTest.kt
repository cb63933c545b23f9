package com.mitedex.connect.jobsd

import android.view.ViewGroup
import android.widget.SeekBar
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.state.AppStateRelay
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.ble.GaiaResponder
import standin.ble.StandInRxBleConnection

/** The T5 earbuds set up from the welcome scan (GAIA transport): a preset, then a band moved and saved, held by the earbuds and read back band by band. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GaiaEqualizerJobTest : JobTest() {
    private fun eq() = AppStateRelay().state.equalizerView

    @Test
    fun customBandsAreSavedOnTheEarbudsAndReadBack() {
        val activity = JobSteps.setUpFromScan("T5 True Wireless L")
        JobSteps.tile(activity, "Equalizer", "EqualizerFragment")
        JobSteps.waitFor(activity, "the earbuds' EQ read") { eq().presets.size > 1 && !eq().isLoading }
        JobSteps.click(activity, "Bass Boost")
        JobSteps.waitFor(activity, "bass boost read back") { eq().eq.preset == MitedexEqualizerPreset.Bass && !eq().isLoading }
        val firstBand = activity.findViewById<ViewGroup>(R.id.equalizer)!!.findViewById<SeekBar>(R.id.seekbar)!!
        DemoSteps.slide(firstBand, firstBand.progress - 3)
        JobSteps.waitFor(activity, "custom bands written") { eq().eq.preset == MitedexEqualizerPreset.Custom && !eq().isLoading }
        val custom = eq().eq.bands
        // Preset 1 (custom); each band's gain in thirtieths of a dB under its parameter id (band ordinal, then 2).
        val held = 1 to custom.associate { (listOf(60, 250, 1000, 4000, 10000).indexOf(it.hz) + 1 shl 4 or 2) to it.db * 30 }
        val earbud = standIns.products.first { it.model.name == "Mitedex T5 True Wireless L" }
        JobSteps.waitFor(activity, "the custom EQ held by the earbuds") { earbud.gaia!!.eq() == held }
        // Another phone sets the 60 Hz band to 1 dB (30): the screen opened again shows what the earbuds hold.
        StandInRxBleConnection(earbud.model).writeCharacteristic(GaiaResponder.COMMAND, byteArrayOf(0, 0x0A, 0x02, 0x1A, 1, 0x12, 0, 30, 1)).blockingGet()
        JobSteps.click(activity, "Save")
        JobSteps.waitFor(activity, "home") { JobSteps.screen() == "HomeFragment" }
        JobSteps.tile(activity, "Equalizer", "EqualizerFragment")
        JobSteps.waitFor(activity, "the earbuds' bands read back") { eq().originalEq.bands == listOf(custom[0].copy(db = 1)) + custom.drop(1) }
    }
}
