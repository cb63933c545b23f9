package com.mitedex.connect.jobsc

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.view.View
import com.mitedex.connect.JobSteps
import com.mitedex.connect.R
import com.mitedex.connect.ui.DemoMode
import com.mitedex.connect.ui.MainActivity
import org.robolectric.Shadows.shadowOf

/** Steps shared by this area's jobs: home in demo mode, its tiles. */
object DemoHome {
    /** Bluetooth on, welcome's drawer item Demo, then home with the first demo device (T5) connected and loaded. */
    fun start(): MainActivity {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = JobSteps.startAtWelcome()
        JobSteps.waitFor(activity, "welcome") { JobSteps.screen() == "WelcomeFragment" }
        activity.findViewById<View>(R.id.item_demo)!!.performClick()
        JobSteps.waitFor(activity, "home with its battery") { JobSteps.screen() == "HomeFragment" && JobSteps.text(activity, "100%") != null }
        return activity
    }

    /** Demo mode ends with the test (the app itself never leaves it). */
    fun reset() = DemoMode::class.java.getDeclaredField("isEnabled").apply { isAccessible = true }.setBoolean(null, false)

    /** Taps the home tile labelled [label] (its tap area is a sibling of the label). */
    fun tile(activity: Activity, label: String) {
        JobSteps.waitFor(activity, "tile $label") { JobSteps.text(activity, label) != null }
        (JobSteps.text(activity, label)!!.parent.parent as View).findViewById<View>(R.id.button).performClick()
    }
}
