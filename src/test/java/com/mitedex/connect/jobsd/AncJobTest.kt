/*
 * Works the demo T5 II ANC's noise screen: it turns on ANC and sets its level, turns on
 * transparency and sets its level, flips the two transparency switches, then turns everything off.
 * After each action it waits until the earbuds' service (read back over runBlocking) and the app
 * state agree, so a change only in the UI or only on the earbuds does not pass. The slider and
 * toggle steps rely on the order, because each mode must be active before its slider is enabled.
 */
package com.mitedex.connect.jobsd

import android.view.View
import android.widget.SeekBar
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.RenteniaAudioInfo
import com.mitedex.connect.domain.models.Sidekicks
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** ANC and transparency on the demo T5 II ANC (its SDK link stops short of the earbuds, see README). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AncJobTest : JobTest() {
    @Test
    fun modesLevelsAndSidekicksReachTheEarbuds() {
        val activity = JobSteps.demoHome("Mitedex T5 II ANC")
        JobSteps.tile(activity, "ANC", "RenteniaAncFragment")
        // The current device's service must implement ANCFeatureService or the cast throws.
        val earbuds = AppStateRelay().state.devices.currentDevice!!.peripheralService as ANCFeatureService
        // Throws if the earbuds answer with anything but Ok.
        fun audio() = runBlocking { (earbuds.getAudioInfo() as Outcome.Ok<RenteniaAudioInfo>).value }
        fun sidekicks() = runBlocking { (earbuds.fetchSidekicks() as Outcome.Ok<Sidekicks>).value }
        fun anc() = AppStateRelay().state.renteniaAnc
        // Actions sent before loading ends could be overwritten by the loaded values.
        JobSteps.waitFor(activity, "ANC loaded") { !anc().isLoading }

        activity.findViewById<View>(R.id.grp_btn_anc).performClick()
        JobSteps.waitFor(activity, "ANC on") { audio().isAncOn && anc().ancEnabled }
        val ancLevel = activity.findViewById<SeekBar>(R.id.seek_mode_anc)
        // The level slider only reacts once ANC is on.
        JobSteps.waitFor(activity, "ANC slider") { ancLevel.isEnabled }
        DemoSteps.slide(ancLevel, 40)
        // The earbuds report the level 40 and app state holds the same.
        JobSteps.waitFor(activity, "ANC level 40") { runBlocking { earbuds.getAncLevel() } == Outcome.Ok(40) && anc().ancLevel == 40 }

        activity.findViewById<View>(R.id.grp_btn_transparency).performClick()
        JobSteps.waitFor(activity, "transparency on") { audio().isTransparencyOn && anc().transparencyEnabled }
        val transparency = activity.findViewById<SeekBar>(R.id.seek_mode)
        JobSteps.waitFor(activity, "transparency slider") { transparency.isEnabled }
        DemoSteps.slide(transparency, 60)
        // The message includes the earbuds' audio info, for diagnosing a timeout.
        JobSteps.waitFor(activity, "transparency level 60, held ${audio()}") { audio().transparencyVolume == 60 && anc().transparencyLevel == 60 }

        // One press must leave call transparency off on both sides, so the test expects it to
        // start on.
        DemoSteps.press(activity.findViewById(R.id.switch_trans_on_calls))
        JobSteps.waitFor(activity, "call transparency off") { !sidekicks().callTransparency && !anc().callTransparencyIsEnabled }
        DemoSteps.press(activity.findViewById(R.id.switch_trans_pause))
        JobSteps.waitFor(activity, "transparency pause on") { sidekicks().transparencyPause && anc().transparencyPauseIsEnabled }

        activity.findViewById<View>(R.id.grp_btn_off).performClick()
        // The Off button must clear both modes on the earbuds and in app state.
        JobSteps.waitFor(activity, "ANC and transparency off") { !audio().isAncOn && !audio().isTransparencyOn && !anc().ancEnabled && !anc().transparencyEnabled }
    }
}
