package com.mitedex.connect.jobse

import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alexa on a Cinema 800 set up from the scan: signed in through the sign-in stand-in, the code handed to the soundbar. */
@RunWith(RobolectricTestRunner::class)
class AlexaJobTest : JobTest() {
    @Test
    fun alexaConnectsDuringSetupAndDisconnectsThroughTheSoundbar() {
        val activity = JobSteps.soundbarOnWifi()
        JobSteps.click(activity, "Amazon Alexa")
        JobSteps.waitFor(activity, "alexa") { JobSteps.screen() == "AmazonAlexaFragment" }
        JobSteps.click(activity, "Connect")
        JobSteps.waitFor(activity, "signed in on the soundbar", 60) { standIns.soundbar.values["loginwithamazon:/loggedIn"].toString().contains("true") }
        JobSteps.next(activity, "AmazonAlexaThingsToTryFragment", R.id.btn_primary)
        JobSteps.waitFor(activity, "prompt with Alexa connected") { JobSteps.screen() == "MusicStreamingPromptFragment" && JobSteps.text(activity, "Connected") != null }
        // The rest of the setup, then Disconnect from the soundbar's settings.
        JobSteps.takeDefaultsUntil(activity, "HomeFragment", JobSteps.soundbarSetupButtons)
        JobSteps.tile(activity, "Settings")
        JobSteps.row(activity, "Amazon Alexa")
        JobSteps.click(activity, "Disconnect Amazon Alexa")
        JobSteps.waitFor(activity, "signed out on the soundbar", 40) { standIns.soundbar.values["loginwithamazon:/loggedIn"].toString().contains("false") }
    }
}
