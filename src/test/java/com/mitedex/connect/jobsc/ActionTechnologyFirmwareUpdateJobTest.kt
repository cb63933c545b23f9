package com.mitedex.connect.jobsc

import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.repositories.UPGRADE_SUCCESSFUL
import com.mitedex.connect.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.ble.ActionTechnologyDfuResponder

/**
 * The One Plus' firmware update over its ActionTechnology BLE OTA service: set up from the welcome scan on BLE
 * firmware 1.2.0, the cloud offering Bluetooth 1.3.0, the update offered from home's banner on the One/Three update screen.
 */
abstract class OnePlusFirmwareUpdateJobs : JobTest() {
    protected val speaker = standIns.products.first { it.model.name == "The One Plus" }

    /** From the start to the update screen offering the cloud's [image]. */
    protected fun offerUpdate(image: ByteArray): MainActivity {
        val activity = JobSteps.setUpFromScan("The One Plus")
        // 23: the One Plus' product id, which the app registers the speaker with.
        offerFirmware("23/Bluetooth_1.3.0.bin", image)
        openUpdateBanner(activity)
        JobSteps.waitFor(activity, "update offered", 60) { JobSteps.text(activity, "Update Software") != null }
        return activity
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ActionTechnologyFirmwareUpdateJobTest : OnePlusFirmwareUpdateJobs() {
    private val image = ByteArray(3000) { (it * 11).toByte() }

    /** The image reaches the speaker, which installs it; the screen says so and the cloud hears of it. */
    @Test
    fun updatesTheOnePlusOverActionTechnology() {
        val activity = offerUpdate(image)
        JobSteps.click(activity, "Update Software")
        JobSteps.waitFor(activity, "update complete", 120) { JobSteps.text(activity, "The update is complete.") != null }
        assertArrayEquals(image, speaker.dfu!!.installedImage)
        assertTrue(standIns.cloud.firmwareStatusReports.any { it["status"].asInt == UPGRADE_SUCCESSFUL })
    }
}

/** The One Plus goes out of reach as its firmware update starts sending the image: the update screen reports it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FirmwareUpdateLostLinkJobTest : OnePlusFirmwareUpdateJobs() {
    @Test
    fun aLinkLostDuringTheUploadFailsTheUpdate() {
        val activity = offerUpdate(ByteArray(3000) { it.toByte() })
        val model = speaker.model
        model.onWrite(ActionTechnologyDfuResponder.WRITE) { model.poweredOn = false; model.dropLinks() }
        JobSteps.click(activity, "Update Software")
        JobSteps.waitFor(activity, "update failed", 60) { JobSteps.text(activity, "The update failed.") != null && JobSteps.text(activity, "Retry") != null }
    }
}
