package com.mitedex.connect.jobsd

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.afollestad.materialdialogs.WhichButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.state.AppStateRelay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

private fun eq() = AppStateRelay().state.equalizerView

/** From the demo's home to the Equalizer screen, once the earbuds' EQ is read. */
private fun openEqualizer() = JobSteps.demoHome().also { activity ->
    JobSteps.tile(activity, "Equalizer", "EqualizerFragment")
    JobSteps.waitFor(activity, "the earbuds' EQ read") { eq().presets.size > 1 && !eq().isLoading }
}

/** Equalizer jobs: presets, bands, discard, reset and save. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EqualizerJobTest : JobTest() {
    /** Demo T5 (mock transport): a preset is set and read back, a band edit makes it custom, back discards it, save keeps a preset. */
    @Test
    fun presetsAndBandsAreSetDiscardedAndSaved() {
        val activity = openEqualizer()
        JobSteps.click(activity, "Bass Boost")
        JobSteps.waitFor(activity, "bass boost read back") { eq().eq.preset == MitedexEqualizerPreset.Bass && !eq().isLoading }
        val firstBand = (activity.findViewById<ViewGroup>(R.id.equalizer)).findViewById<SeekBar>(R.id.seekbar)
        DemoSteps.slide(firstBand, firstBand.progress + 3)
        JobSteps.waitFor(activity, "custom band") { eq().eq.preset == MitedexEqualizerPreset.Custom && !eq().isLoading }
        activity.findViewById<View>(R.id.toolbar).findViewById<View>(R.id.navigation_icon).performClick()
        JobSteps.waitFor(activity, "discard dialog") { JobSteps.screen() == "EqualizerFragment" && eq().discardChangesModalState.javaClass.simpleName == "Visible" }
        DemoSteps.dialogButton(WhichButton.POSITIVE)
        JobSteps.waitFor(activity, "home") { JobSteps.screen() == "HomeFragment" }
        assertEquals(eq().originalEq, eq().eq)

        JobSteps.tile(activity, "Equalizer", "EqualizerFragment")
        JobSteps.click(activity, "Rock")
        JobSteps.waitFor(activity, "rock read back") { eq().eq.preset == MitedexEqualizerPreset.Rock && !eq().isLoading }
        JobSteps.click(activity, "Save")
        JobSteps.waitFor(activity, "home") { JobSteps.screen() == "HomeFragment" }
        JobSteps.tile(activity, "Equalizer", "EqualizerFragment")
        JobSteps.waitFor(activity, "rock kept") { eq().originalEq.preset == MitedexEqualizerPreset.Rock }
    }
}

/** Equalizer job: two bands moved quickly. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EqualizerQuickBandsJobTest : JobTest() {
    /** Two bands moved one right after the other, within the write's debounce, both stay in the curve. */
    @Test
    fun twoBandsMovedQuicklyBothStay() {
        val activity = openEqualizer()
        val before = eq().eq.bands
        val (first, second) = JobSteps.views(activity).filter { it.id == R.id.seekbar }.map { it as SeekBar }
        DemoSteps.slide(first, first.progress + 3)
        // The second band is moved 100 ms later, within the 250 ms the write waits for more edits.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        DemoSteps.slide(second, second.progress + 3)
        JobSteps.waitFor(activity, "both bands moved, bands ${eq().eq.bands}") {
            !eq().isLoading && eq().eq.bands[0].db != before[0].db && eq().eq.bands[1].db != before[1].db
        }
    }
}
