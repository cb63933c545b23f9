/*
 * Checks the welcome drawer's items. Each job starts the app at the welcome screen and taps a
 * drawer item by id. It waits for the route name, then checks the screen's texts, the WebView's
 * last loaded URL or the activity the screen starts. The jobs are plain methods of the abstract
 * class, and each subclass runs one as its own Robolectric test.
 */
package com.mitedex.connect.jobsa

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import zendesk.messaging.MessagingActivity

/** The welcome drawer's menus: about, support and report a defect. */
abstract class MenuJobs : JobTest() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every job begins here: it opens exactly one drawer item from a fresh welcome screen and gets
     * back the activity for its later steps.
     */
    private fun openFromDrawer(item: Int, screen: String): Activity {
        val activity = JobSteps.startAtWelcome()
        JobSteps.waitFor(activity, "welcome") { JobSteps.screen() == "WelcomeFragment" }
        activity.findViewById<View>(item)!!.performClick()
        JobSteps.waitFor(activity, screen) { JobSteps.screen() == screen }
        return activity
    }

    /**
     * Requires the screen to have the web_content WebView and returns the URL it was last told to
     * load.
     */
    private fun loadedUrl(activity: Activity) = shadowOf(JobSteps.view<WebView>(activity, R.id.web_content)!!).lastLoadedUrl

    fun aboutShowsTheVersionAndOpensItsPages() {
        val activity = openFromDrawer(R.id.item_about, "AboutFragment")
        // Expects the exact version and build text to appear in the version row.
        JobSteps.waitFor(activity, "version row") { JobSteps.text(activity, "1.20.0 (1365)") != null }
        // Each cell maps to a pair: the title string the page screen shows and the string holding
        // the URL it should load.
        val pages = mapOf(
            R.id.privacy_policy_cell to (R.string.title_privacy_policy to R.string.privacy_policy),
            R.id.terms_of_use_cell to (R.string.title_terms_of_use to R.string.terms_of_use),
            R.id.end_user_license_agreement_cell to (R.string.title_end_user_license_agreement to R.string.end_user_licence_agreement),
            R.id.acknowledgments_cell to (R.string.ack to R.string.acknowledgments_url),
            R.id.accessibility_cell to (R.string.title_accessibility to R.string.accessibility_url),
        )
        for ((cell, page) in pages) {
            activity.findViewById<View>(cell)!!.performClick()
            // Waits for both route and title, because every cell opens UrlScreenFragment and the
            // route alone cannot tell which page is showing.
            JobSteps.waitFor(activity, app.getString(page.first)) {
                JobSteps.screen() == "UrlScreenFragment" && JobSteps.text(activity, app.getString(page.first)) != null
            }
            assertEquals(app.getString(page.second), loadedUrl(activity))
            // Goes back to the about screen before the next cell, since the cells live there.
            activity.onBackPressed()
            JobSteps.waitFor(activity, "about") { JobSteps.screen() == "AboutFragment" }
        }
    }

    fun supportMenuOpensChatAndCallSupport() {
        val activity = openFromDrawer(R.id.item_help, "MainSupportMenuFragment")
        activity.findViewById<View>(R.id.item_livechat_support)!!.performClick()
        JobSteps.waitFor(activity, "product choice") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Taps Continue on the product choice dialog; the chat activity start is awaited after
        // that.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnContinue).performClick()
        JobSteps.waitFor(activity, "chat") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MessagingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Call support is tapped on the same support menu once the chat start has been consumed by
        // nextStartedActivity.
        activity.findViewById<View>(R.id.item_call_support)!!.performClick()
        JobSteps.waitFor(activity, "call support") { JobSteps.screen() == "DeviceCallSupportMenuFragment" }
        activity.findViewById<View>(R.id.item_call_support_usa)!!.performClick()
        // Checks the number the USA row dials, read from the scheme-specific part of the tel
        // intent.
        assertEquals("+1-800-555-0199", shadowOf(activity).nextStartedActivity.data?.schemeSpecificPart)
    }

    fun reportDefectOpensTheForm() {
        val activity = openFromDrawer(R.id.item_report_defect, "ReportDefectFragment")
        JobSteps.waitFor(activity, "form") { JobSteps.text(activity, app.getString(R.string.title_report_defect)) != null }
        assertEquals("https://defect-form.example/forms/report", loadedUrl(activity))
    }
}

@RunWith(RobolectricTestRunner::class)
class AboutJobTest : MenuJobs() {
    @Test fun job() = aboutShowsTheVersionAndOpensItsPages()
}

@RunWith(RobolectricTestRunner::class)
class SupportMenuJobTest : MenuJobs() {
    @Test fun job() = supportMenuOpensChatAndCallSupport()
}

@RunWith(RobolectricTestRunner::class)
class ReportDefectJobTest : MenuJobs() {
    @Test fun job() = reportDefectOpensTheForm()
}
