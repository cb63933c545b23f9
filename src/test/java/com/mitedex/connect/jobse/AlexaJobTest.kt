package com.mitedex.connect.jobse

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Alexa on a Cinema 800 set up from the scan: signed in through the sign-in stand-in, the code handed to the soundbar. */
@RunWith(RobolectricTestRunner::class)
class AlexaJobTest : JobTest() {
    private fun next(activity: android.app.Activity, screen: String, button: Int) {
        JobSteps.waitFor(activity, screen, 40) { JobSteps.screen() == screen && JobSteps.view<View>(activity, button)?.isEnabled == true }
        JobSteps.view<View>(activity, button)!!.performClick()
    }

    @Test
    fun alexaConnectsDuringSetupAndDisconnectsThroughTheSoundbar() {
        val activity = JobSteps.startAtWelcome()
        JobSteps.tapSetupInScan(activity, "Cinema 800")
        next(activity, "DeviceVariantSelectionFragment", R.id.btn_next)
        JobSteps.waitFor(activity, "network status", 40) { JobSteps.view<View>(activity, R.id.network_connection_button_wifi)?.isEnabled == true }
        JobSteps.view<View>(activity, R.id.network_connection_button_wifi)!!.performClick()
        JobSteps.click(activity, "HomeNetwork")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.password)!!.setText("home-password")
        dialog.findViewById<View>(R.id.connect)!!.performClick()
        JobSteps.waitFor(activity, "streaming prompt", 60) {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it !== dialog && it.isShowing }?.getActionButton(WhichButton.POSITIVE)?.performClick()
            JobSteps.screen() == "MusicStreamingPromptFragment"
        }
        JobSteps.click(activity, "Amazon Alexa")
        JobSteps.waitFor(activity, "alexa") { JobSteps.screen() == "AmazonAlexaFragment" }
        JobSteps.click(activity, "Connect")
        JobSteps.waitFor(activity, "signed in on the soundbar", 60) { standIns.soundbar.values["loginwithamazon:/loggedIn"].toString().contains("true") }
        next(activity, "AmazonAlexaThingsToTryFragment", R.id.btn_primary)
        JobSteps.waitFor(activity, "prompt with Alexa connected") { JobSteps.screen() == "MusicStreamingPromptFragment" && JobSteps.text(activity, "Connected") != null }
        // The rest of the setup, then Disconnect from the soundbar's settings.
        val tapped = mutableSetOf<View>()
        JobSteps.waitFor(activity, "home after setup", 90) {
            listOf(R.id.button_next, R.id.btn_skip, R.id.btn_next).firstNotNullOfOrNull { id -> JobSteps.view<View>(activity, id)?.takeIf { it.isEnabled && it !in tapped } }
                ?.takeIf { JobSteps.screen() != "HomeFragment" }?.also { tapped.add(it) }?.performClick()
            JobSteps.screen() == "HomeFragment"
        }
        JobSteps.waitFor(activity, "Settings tile") { JobSteps.text(activity, "Settings") != null }
        (JobSteps.text(activity, "Settings")!!.parent.parent as View).findViewById<View>(R.id.button)!!.performClick()
        JobSteps.waitFor(activity, "Amazon Alexa row") {
            JobSteps.text(activity, "Amazon Alexa") != null || false.also { activity.findViewById<RecyclerView>(R.id.settings_container)?.scrollBy(0, 200) }
        }
        JobSteps.click(activity, "Amazon Alexa")
        JobSteps.click(activity, "Disconnect Amazon Alexa")
        JobSteps.waitFor(activity, "signed out on the soundbar", 40) { standIns.soundbar.values["loginwithamazon:/loggedIn"].toString().contains("false") }
    }
}
