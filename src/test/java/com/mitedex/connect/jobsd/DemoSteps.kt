package com.mitedex.connect.jobsd

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.store.store
import com.mitedex.connect.ui.DemoMode
import com.mitedex.connect.ui.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps of the sound and control jobs: demo mode with a chosen demo product, home tiles, sliders, dialogs. */
object DemoSteps {
    /** Starts at welcome, turns on demo mode and makes [product] the current device (the first demo product when null). */
    fun demoHome(product: String? = null): MainActivity = JobSteps.startAtWelcome().also { activity ->
        JobSteps.waitFor(activity, "welcome") { activity.findViewById<View>(R.id.item_demo) != null }
        activity.findViewById<View>(R.id.item_demo)!!.performClick()
        JobSteps.waitFor(activity, "home") { JobSteps.screen() == "HomeFragment" }
        if (product != null) {
            activity.findViewById<View>(R.id.device_switcher)!!.performClick()
            JobSteps.click(activity, product)
            JobSteps.waitFor(activity, "home") { JobSteps.screen() == "HomeFragment" }
        }
    }

    /** Ends what the app keeps across starts in one process: its connection-state stream (closed as a disconnect closes it) and demo mode. */
    fun leave() {
        store.dispatch(DeviceActions.ConnectionStateChanged(MitedexConnectionState.Disconnected))
        Thread.sleep(300)
        DemoMode::class.java.getDeclaredField("isEnabled").apply { isAccessible = true }.setBoolean(null, false)
    }

    /** Starts at welcome, sets up the scanned product [name] taking each step's default (registration skipped) and ends at home. */
    fun setUpHome(name: String): MainActivity = JobSteps.startAtWelcome().also { activity ->
        var setup: View? = null
        JobSteps.waitFor(activity, "$name in the scan", 60) {
            var row = JobSteps.text(activity, name)
            while (row != null && row.findViewById<View>(R.id.btn_setup_device) == null) row = row.parent as? View
            setup = row?.findViewById<View>(R.id.btn_setup_device)?.takeIf { it.isShown }
            setup != null
        }
        setup!!.performClick()
        val tapped = mutableSetOf<View>()
        JobSteps.waitFor(activity, "home after setup", 90) {
            listOf(R.id.btn_skip, R.id.btn_next, R.id.btn_continue).firstNotNullOfOrNull { id -> JobSteps.view<View>(activity, id)?.takeIf { it.isEnabled && it !in tapped } }
                ?.takeIf { JobSteps.screen() != "HomeFragment" }?.also { tapped.add(it) }?.performClick()
            JobSteps.screen() == "HomeFragment"
        }
        // A link lost on the way home is brought back as a user does: pulling the home screen down.
        fun connected() = AppStateRelay().state.devices.connectionState == MitedexConnectionState.Connected
        runCatching { JobSteps.waitFor(activity, "connected", 15) { connected() } }.onFailure {
            val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            JobSteps.waitFor(activity, "connected after a refresh", 40) { connected() }
        }
    }

    /** Taps the home tile named [label] (its text, or the feature name it is read out with) and waits for [screen]. */
    fun tile(activity: MainActivity, label: String, screen: String) {
        fun find() = JobSteps.views(activity).firstOrNull { it.id == R.id.button && it.contentDescription?.let { d -> d == label || d.startsWith("$label - ") } == true }
        JobSteps.waitFor(activity, "tile $label", 40) { find() != null }
        find()!!.performClick()
        JobSteps.waitFor(activity, screen) { JobSteps.screen() == screen }
    }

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

    /** On the device EQ screen: bass up 2, mid up 1, treble down 1. */
    fun moveBands(activity: MainActivity) {
        for ((band, step) in listOf(R.id.eqBass to 2, R.id.eqMid to 1, R.id.eqTreble to -1)) {
            val group = activity.findViewById<ViewGroup>(band)
            val slider = JobSteps.views(activity).filterIsInstance<SeekBar>().first { generateSequence(it.parent as View) { p -> p.parent as? View }.contains(group) }
            DemoSteps.slide(slider, slider.progress + step)
        }
    }
}
