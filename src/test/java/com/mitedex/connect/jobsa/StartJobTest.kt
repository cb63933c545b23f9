package com.mitedex.connect.jobsa

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.webkit.WebView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Jobs of the start: the version check and the privacy and terms acceptance. */
abstract class StartJobs : JobTest() {
    /**
     * The application is used for permission grants, system services, string resources and shared
     * preferences.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Permissions granted, terms not yet accepted. */
    private fun start(): MainActivity {
        // With these permissions already granted, the start can go on to the terms screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The choreographer is paused before the activity is built, so the pause already applies
        // to the activity's first frames.
        ShadowChoreographer.setPaused(true)
        JobSteps.forgetEarlierActivities()
        // Robolectric's setup() runs the activity through create, start and resume, so the start
        // flow is already running when this returns.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * No internet capability is given to the active network, so the high required version cannot
     * be acted on. The start must still reach the terms screen.
     */
    fun withoutNetworkTheStartGoesOn() {
        standIns.cloud.requiredAppVersion = "99.0.0"
        val activity = start()
        JobSteps.waitFor(activity, "terms without network") { JobSteps.screen() == "PrivacyTermsAcceptanceFragment" }
        // getLatestDialog() returns null only if no dialog was created at all, so even a dialog
        // already dismissed would fail this check.
        assertNull(ShadowDialog.getLatestDialog())
    }

    fun aNewerRequiredVersionAsksForTheUpdate() {
        standIns.cloud.requiredAppVersion = "99.0.0"
        // The only difference from the offline job: the active network gets the internet
        // capability before the activity starts.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        val activity = start()
        JobSteps.waitFor(activity, "update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog's positive button must carry the update label.
        assertEquals(app.getString(R.string.update_button), dialog.getActionButton(WhichButton.POSITIVE).text.toString())
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(standIns.cloud.storeUrl, shadowOf(activity).nextStartedActivity.dataString)
        // The start stays on the splash screen and does not go on to the terms.
        assertEquals("SplashFragment", JobSteps.screen())
    }

    fun acceptingTermsStoresVersionAndReturnsToWelcome() {
        val activity = start()
        JobSteps.waitFor(activity, "terms") { JobSteps.screen() == "PrivacyTermsAcceptanceFragment" }
        // Each entry is a button on the terms screen, the title string of the page it opens, and
        // the string resource holding the URL that page must load.
        val pages = listOf(
            Triple(R.id.privacy_policy_button, R.string.title_privacy_policy, R.string.privacy_policy),
            Triple(R.id.terms_of_use_button, R.string.title_terms_of_use, R.string.terms_of_use),
            Triple(R.id.end_user_license_agreement_button, R.string.title_end_user_license_agreement, R.string.end_user_licence_agreement),
        )
        for ((button, title, url) in pages) {
            activity.findViewById<android.view.View>(button)!!.performClick()
            JobSteps.waitFor(activity, "page ${app.getString(title)}") {
                // The screen name alone is the same for all three pages. Matching the title as
                // well ties the page to the button just tapped.
                JobSteps.screen() == "UrlScreenFragment" && JobSteps.text(activity, app.getString(title)) != null
            }
            // The shadow WebView's last loaded URL must equal the resource string for this page.
            assertEquals(app.getString(url), shadowOf(JobSteps.view<WebView>(activity, R.id.web_content)!!).lastLoadedUrl)
            // Going back before the next button is tapped ensures each page is opened from the
            // terms screen.
            activity.onBackPressedDispatcher.onBackPressed()
            JobSteps.waitFor(activity, "back on terms") { JobSteps.screen() == "PrivacyTermsAcceptanceFragment" }
        }
        activity.findViewById<android.view.View>(R.id.btn_accept)!!.performClick()
        // Also waits for btn_accept to be gone, so a terms view that is still attached cannot
        // satisfy the welcome check early.
        JobSteps.waitFor(activity, "welcome") { JobSteps.screen() == "WelcomeFragment" && JobSteps.view<android.view.View>(activity, R.id.btn_accept) == null }
        assertEquals(1, AppStateRelay().state.terms.acceptedTermsVersion)
        // The default -1 tells a missing key apart from a stored version. Both app state and
        // preferences must hold version 1.
        assertEquals(1, app.getSharedPreferences("com.mitedex.connect.PREFERENCES", 0).getInt("acceptedPrivacyTerms", -1))
    }
}

/**
 * Each subclass exists only to give one scenario its own test class and runner.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineStartJobTest : StartJobs() {
    @Test fun job() = withoutNetworkTheStartGoesOn()
}

@RunWith(RobolectricTestRunner::class)
class UpdateRequiredJobTest : StartJobs() {
    @Test fun job() = aNewerRequiredVersionAsksForTheUpdate()
}

@RunWith(RobolectricTestRunner::class)
class TermsJobTest : StartJobs() {
    @Test fun job() = acceptingTermsStoresVersionAndReturnsToWelcome()
}
