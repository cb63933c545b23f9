/*
 * Drives the demo T5 II's transparency screen and confirms each change both in the app state's
 * passthrough and by reading the enabled flag and mode back from the peripheral service, cast to
 * PassthroughFeatureService. The toggle is pressed off and then on, then the slider visits
 * positions 0, 2 and 1, which map to low, high and medium.
 */
package com.mitedex.connect.jobsd

import android.view.View
import android.widget.SeekBar
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.services.feature.PassthroughFeatureService
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.passthrough.PassthroughLoadState
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Passthrough (transparency) on the demo T5 II: on and off, low, medium and high reach the earbuds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PassthroughJobTest : JobTest() {
    @Test
    fun passthroughIsSwitchedAndLevelled() {
        val activity = JobSteps.demoHome("Mitedex T5 II")
        JobSteps.tile(activity, "Transparency", "PassthroughFragment")
        val earbuds = AppStateRelay().state.devices.currentDevice!!.peripheralService as PassthroughFeatureService
        // Pairs the enabled flag (first) with the mode (second), each read blocking; a non-Ok
        // outcome makes its cast throw ClassCastException.
        fun held() = runBlocking { (earbuds.getPassthroughEnabled() as Outcome.Ok).value to (earbuds.getPassthroughMode() as Outcome.Ok).value }
        val toggle = activity.findViewById<View>(R.id.passthrough_toggle)
        // The first press is expected to turn passthrough off, so it has to wait until loading is
        // done and passthrough reads as on.
        JobSteps.waitFor(activity, "passthrough loaded") { AppStateRelay().state.passthrough.run { passthroughEnabled && loadState == PassthroughLoadState.IDLE } }
        DemoSteps.press(toggle)
        JobSteps.waitFor(activity, "off on the earbuds") { !held().first && !AppStateRelay().state.passthrough.passthroughEnabled }
        DemoSteps.press(toggle)
        JobSteps.waitFor(activity, "on on the earbuds") { held().first && AppStateRelay().state.passthrough.passthroughEnabled }
        val slider = activity.findViewById<SeekBar>(R.id.passthrough_slider)
        // The position-to-mode pairs set the slider's mapping: 0 is Low, 1 Medium, 2 High.
        for ((position, mode) in listOf(0 to MitedexPassthrough.Low, 2 to MitedexPassthrough.High, 1 to MitedexPassthrough.Medium)) {
            // The slider is only moved once it is enabled again after the previous step.
            JobSteps.waitFor(activity, "slider enabled") { slider.isEnabled }
            DemoSteps.slide(slider, position)
            JobSteps.waitFor(activity, "$mode on the earbuds") { held().second == mode && AppStateRelay().state.passthrough.passthroughMode == mode }
        }
    }
}
