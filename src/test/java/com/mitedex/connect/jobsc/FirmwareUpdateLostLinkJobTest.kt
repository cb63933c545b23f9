package com.mitedex.connect.jobsc

import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.ble.ActionTechnologyDfuResponder

/** The One Plus goes out of reach as its firmware update starts sending the image: the update screen reports it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FirmwareUpdateLostLinkJobTest : JobTest() {
    @Test
    fun aLinkLostDuringTheUploadFailsTheUpdate() {
        val activity = JobSteps.setUpFromScan("The One Plus")
        offerFirmware("23/Bluetooth_1.3.0.bin", ByteArray(3000) { it.toByte() })
        openUpdateBanner(activity)
        JobSteps.waitFor(activity, "update offered", 60) { JobSteps.text(activity, "Update Software") != null }
        val speaker = standIns.products.first { it.model.name == "The One Plus" }.model
        speaker.onWrite(ActionTechnologyDfuResponder.WRITE) { speaker.poweredOn = false; speaker.dropLinks() }
        JobSteps.click(activity, "Update Software")
        JobSteps.waitFor(activity, "update failed", 60) { JobSteps.text(activity, "The update failed.") != null && JobSteps.text(activity, "Retry") != null }
    }
}
