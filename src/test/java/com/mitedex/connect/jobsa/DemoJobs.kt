package com.mitedex.connect.jobsa

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.DemoMode
import com.mitedex.connect.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import zendesk.messaging.MessagingActivity

/** Jobs in demo mode: the demo devices, and the help and support pages of the current one. */
abstract class DemoJobs : JobTest() {
    /**
     * The Robolectric application; it turns string resources into the texts the screens show.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Presses back, then waits until the route is screen, so the next step acts on the screen it
     * expects.
     */
    private fun back(activity: MainActivity, screen: String) {
        activity.onBackPressed()
        JobSteps.waitFor(activity, screen) { JobSteps.screen() == screen }
    }

    private fun open(activity: MainActivity, row: String, screen: String) {
        // Waits for the row's text first, so the tile search below does not run before the screen
        // shows it.
        JobSteps.waitFor(activity, "'$row'") { JobSteps.text(activity, row) != null }
        // Home's tiles take taps on a cover view that carries the tile's text as its description.
        val tile = JobSteps.views(activity).firstOrNull { it.contentDescription?.toString() == row && it.hasOnClickListeners() }
        // Rows that are not such tiles are tapped by their text.
        if (tile != null) tile.performClick() else JobSteps.click(activity, row)
        JobSteps.waitFor(activity, screen) { JobSteps.screen() == screen }
    }

    fun demoModeOpensHomeOnFirstDeviceAndEachCanBeMadeCurrent() {
        val activity = JobSteps.demoHome()
        val devices = AppStateRelay().state.devices
        assertTrue(DemoMode.isEnabled)
        // Demo mode holds 13 user devices. The first one is current right after start, compared by
        // template.
        assertEquals(13, devices.userDevices.size)
        assertEquals(devices.userDevices.first().template, devices.currentDevice?.template)
        // Makes each other device current in turn; the first is skipped because it is already
        // current.
        devices.userDevices.drop(1).forEach { JobSteps.makeCurrent(activity, it.template.name) }
    }

    fun deviceHelpShowsTheCurrentDevicesGuides() {
        val activity = JobSteps.demoHome()
        JobSteps.makeCurrent(activity, t5IITrueWirelessDeviceTemplate.name)
        // Read after makeCurrent, so the help content checked below comes from the T5 II template.
        val device = AppStateRelay().state.devices.currentDevice!!
        open(activity, app.getString(R.string.device_setting_help), "DeviceHelpFragment")

        open(activity, app.getString(R.string.quick_start_guide), "DeviceSetupQuickstartFragment")
        // Expected pages come from the template's English entries, so the test follows the
        // template rather than fixed counts.
        val pages = device.template.quickStartItems[Localization.EN]!!
        // Waits until the pager's adapter has exactly one item per quick start page.
        JobSteps.waitFor(activity, "quick start pages") { activity.findViewById<ViewPager2>(R.id.pager_quickstart)!!.adapter?.itemCount == pages.size }
        JobSteps.waitFor(activity, "first page") { JobSteps.text(activity, app.getString(pages.first().title)) != null }
        back(activity, "DeviceHelpFragment")

        val video = device.template.howToVideos[Localization.EN]!!.first()
        open(activity, app.getString(R.string.device_help_video), "DeviceHelpHowToVideosFragment")
        open(activity, app.getString(video.title), "YoutubeVideoFragment")
        // The video screen loads HTML as data rather than a URL, so the check looks for the video
        // id inside the last loaded data.
        val page = shadowOf(JobSteps.view<WebView>(activity, R.id.web_content)!!).lastLoadDataWithBaseURL.data
        assertTrue(page.contains(app.getString(video.videoId)))
        back(activity, "DeviceHelpHowToVideosFragment")
        back(activity, "DeviceHelpFragment")

        // The phone has a viewer for the manual.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "pdf.viewer"; name = "Viewer" } })
        // With a chooser that resolves, the tap starts a chooser. The view intent for the manual
        // is carried as its EXTRA_INTENT.
        JobSteps.click(activity, app.getString(R.string.device_help_product_manual))
        val manual = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // When the device has a product variant, the variant's manual URL is expected instead of
        // the template's.
        assertEquals(device.productVariant?.manualUrl ?: device.template.manualUrl, manual.dataString)
        assertEquals("application/pdf", manual.type)

        val faq = device.template.faqItems[Localization.EN]!!.first()
        open(activity, app.getString(R.string.device_help_faq), "DeviceHelpFaqFragment")
        open(activity, app.getString(faq.title), "DeviceHelpWebViewFragment")
        // The FAQ answer loads as a URL, so the job waits until lastLoadedUrl equals the item's
        // url.
        JobSteps.waitFor(activity, "answer") { JobSteps.view<WebView>(activity, R.id.web_content)?.let { shadowOf(it).lastLoadedUrl } == faq.url }
    }

    fun deviceSupportOpensChatWithProductInformationAndCallSupport() {
        val activity = JobSteps.demoHome()
        open(activity, app.getString(R.string.device_setting_help), "DeviceHelpFragment")
        open(activity, app.getString(R.string.support), "DeviceSupportMenuFragment")
        JobSteps.click(activity, app.getString(R.string.str_live_chat))
        // Live chat first shows a dialog. Its positive button is tapped, and the chat start and
        // clipboard text are checked after that.
        JobSteps.waitFor(activity, "copy prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        JobSteps.waitFor(activity, "chat") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MessagingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val copied = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // The copied text is also the failure message, so a failed check shows what was copied.
        assertTrue(copied, copied.contains(AppStateRelay().state.devices.currentDevice!!.serialNumber.toString()))
        open(activity, app.getString(R.string.main_help_menu_call), "DeviceCallSupportHelpFragment")
        JobSteps.click(activity, app.getString(R.string.call_support_america))
        // Only the tel scheme is checked here, not the number dialled.
        assertEquals("tel", shadowOf(activity).nextStartedActivity.data?.scheme)
    }
}

@RunWith(RobolectricTestRunner::class)
class DemoModeJobTest : DemoJobs() {
    @Test fun job() = demoModeOpensHomeOnFirstDeviceAndEachCanBeMadeCurrent()
}

@RunWith(RobolectricTestRunner::class)
class DeviceHelpJobTest : DemoJobs() {
    @Test fun job() = deviceHelpShowsTheCurrentDevicesGuides()
}

@RunWith(RobolectricTestRunner::class)
class DeviceSupportJobTest : DemoJobs() {
    @Test fun job() = deviceSupportOpensChatWithProductInformationAndCallSupport()
}
