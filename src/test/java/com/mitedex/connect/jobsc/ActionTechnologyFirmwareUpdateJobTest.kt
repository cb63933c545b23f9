package com.mitedex.connect.jobsc

import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.repositories.UPGRADE_SUCCESSFUL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The One Plus' firmware update over its ActionTechnology BLE OTA service: set up from the welcome scan on BLE
 * firmware 1.2.0, the cloud offering Bluetooth 1.3.0, the update run from home's banner on the One/Three update screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ActionTechnologyFirmwareUpdateJobTest : JobTest() {
    private val image = ByteArray(3000) { (it * 11).toByte() }

    /** The image reaches the speaker, which installs it; the screen says so and the cloud hears of it. */
    @Test
    fun updatesTheOnePlusOverActionTechnology() {
        val activity = JobSteps.setUpFromScan("The One Plus")
        // 23: the One Plus' product id, which the app registers the speaker with.
        offerFirmware("23/Bluetooth_1.3.0.bin", image)
        openUpdateBanner(activity)
        JobSteps.waitFor(activity, "update offered", 60) { JobSteps.text(activity, "Update Software") != null }
        JobSteps.click(activity, "Update Software")
        JobSteps.waitFor(activity, "update complete", 120) { JobSteps.text(activity, "The update is complete.") != null }
        assertArrayEquals(image, standIns.products.first { it.model.name == "The One Plus" }.dfu!!.installedImage)
        assertTrue(standIns.cloud.firmwareStatusReports.any { it["status"].asInt == UPGRADE_SUCCESSFUL })
    }
}
