/*
 * Checks the demo home screen: the current device's name, image and battery are shown at once, and
 * the Custom, Settings and Help tiles appear after a wait. Custom and then Settings are opened,
 * with back pressed in between so the second tile is clicked from home.
 */
package com.mitedex.connect.jobsc

import android.widget.ImageView
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Home: the current device's name, image, battery and tiles; a tile opens its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeJobTest : JobTest() {
    @Test
    fun homeShowsCurrentDeviceAndItsTiles() {
        val activity = JobSteps.demoHome()
        assertNotNull(JobSteps.text(activity, "Mitedex T5 true wireless"))
        assertNotNull(activity.findViewById<ImageView>(R.id.product_image).drawable)
        // Checked without waiting, so the demo battery must already be shown when demoHome
        // returns.
        assertNotNull(JobSteps.text(activity, "97%"))
        JobSteps.waitFor(activity, "EQ, Settings and Help tiles") { listOf("Custom", "Settings", "Help").all { JobSteps.text(activity, it) != null } }
        JobSteps.tile(activity, "Custom")
        // Only leaving home is checked, not which fragment opened.
        JobSteps.waitFor(activity, "equalizer") { JobSteps.screen() != "HomeFragment" }
        activity.onBackPressed()
        JobSteps.tile(activity, "Settings")
        JobSteps.waitFor(activity, "settings") { JobSteps.screen() == "DeviceSettingsFragment" }
    }
}
