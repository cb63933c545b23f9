package com.mitedex.connect.jobsd

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.R
import com.mitedex.connect.ui.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps of the sound and control jobs: sliders, switches, dialogs, the device EQ bands. */
object DemoSteps {
    /** Drags [seekBar] to [progress] as a user does: start, change, stop. */
    fun slide(seekBar: SeekBar, progress: Int) {
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = progress
        listener.onProgressChanged(seekBar, progress, true)
        listener.onStopTrackingTouch(seekBar)
    }

    /** Presses a switch or button as a user does (pressed while it clicks). */
    fun press(view: View) {
        view.isPressed = true
        view.performClick()
        view.isPressed = false
    }

    fun dialogButton(which: WhichButton) = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(which).performClick()

    /** The device EQ screen's bass, mid and treble sliders. */
    fun bands(activity: MainActivity): List<SeekBar> = listOf(R.id.eqBass, R.id.eqMid, R.id.eqTreble).map { band ->
        val group = activity.findViewById<ViewGroup>(band)
        JobSteps.views(activity).filterIsInstance<SeekBar>().first { generateSequence(it.parent as View) { p -> p.parent as? View }.contains(group) }
    }

    /** On the device EQ screen: bass up 2, mid up 1, treble down 1. */
    fun moveBands(activity: MainActivity) {
        bands(activity).zip(listOf(2, 1, -1)).forEach { (slider, step) -> slide(slider, slider.progress + step) }
    }
}
