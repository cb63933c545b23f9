/*
 * Checks the permission screen of a first start. Privacy terms are marked as accepted in
 * preferences, so the app opens on the permission list. Each of its three rows is then tapped and
 * granted, and Next must lead to the welcome screen.
 */
package com.mitedex.connect.jobsa

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.ui.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs of the first start: permissions. */
@RunWith(RobolectricTestRunner::class)
class OnboardingJobTest : JobTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(): MainActivity = JobSteps.forgetEarlierActivities().let { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Test
    fun grantingAllPermissionsEnablesNextToWelcome() {
        // commit() writes at once, so the flag is in place before the activity starts.
        app.getSharedPreferences("com.mitedex.connect.PREFERENCES", Context.MODE_PRIVATE).edit().putInt("acceptedPrivacyTerms", 1).commit()
        val activity = start()
        JobSteps.waitFor(activity, "permissions") { JobSteps.screen() == "PermissionFragment" }
        val next = activity.findViewById<Button>(R.id.btn_next)
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_permissions)
        JobSteps.waitFor(activity, "permission rows") { rows.childCount == 3 }
        // Next starts disabled, before any row has been granted.
        assertFalse(next.isEnabled)
        for (i in 0 until 3) {
            rows.getChildAt(i).performClick()
            // The permissions the tapped row asked for are granted on the shadow application, then
            // reported to the activity with request code 9358.
            val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
            shadowOf(app).grantPermissions(*asked)
            activity.onRequestPermissionsResult(9358, asked, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        JobSteps.waitFor(activity, "Next enabled") { next.isEnabled }
        next.performClick()
        JobSteps.waitFor(activity, "welcome") { JobSteps.screen() == "WelcomeFragment" }
    }
}
