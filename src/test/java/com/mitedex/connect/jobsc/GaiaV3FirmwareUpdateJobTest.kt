package com.mitedex.connect.jobsc

import android.widget.TextView
import com.afollestad.materialdialogs.R as DialogR
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.repositories.UNKNOWN
import com.mitedex.connect.domain.repositories.UPGRADE_SUCCESSFUL
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.ble.BleProducts

/**
 * The T5 II earbuds' firmware update over GAIA v3: set up from the welcome scan on firmware 1.4.0, the cloud offering
 * Bluetooth 1.5.0, the update run from home's banner.
 */
abstract class GaiaV3FirmwareUpdateJobs : JobTest() {
    // T5 II earbuds (model 1069025) are the scan's only product.
    protected val earbuds = BleProducts.t5Earbud("00:1A:7D:00:00:07", "00:1A:7D:10:00:07", left = true, model = "1069025", name = "Mitedex T5 II")
    protected val image = ByteArray(4096) { it.toByte() }

    protected fun startUpdate(): MainActivity {
        standIns.scan(listOf(earbuds))
        val activity = JobSteps.setUpFromScan("T5 II")
        // 4: the T5 II's firmware product id.
        offerFirmware("4/Bluetooth_1.5.0.bin", image)
        openUpdateBanner(activity)
        JobSteps.click(activity, "Update Firmware")
        return activity
    }

    protected fun dialogTitle() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(DialogR.id.md_text_title)?.text?.toString()
}

/** The GAIA v3 client reaches the earbuds over GATT: the image is sent, checked, committed and installed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GaiaV3FirmwareUpdateJobTest : GaiaV3FirmwareUpdateJobs() {
    @Test
    fun updatesTheT5II() {
        JobSteps.linkGatt(earbuds.model)
        val activity = startUpdate()
        JobSteps.waitFor(activity, "upgrade complete", 90) { dialogTitle() == "Upgrade complete" }
        assertArrayEquals(image, earbuds.gaiaV3!!.installedImage)
        assertTrue(standIns.cloud.firmwareStatusReports.any { it["status"].asInt == UPGRADE_SUCCESSFUL })
    }
}

/** Earbuds the GAIA v3 client can't reach: the update fails and the user is told. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GaiaV3UnreachableJobTest : GaiaV3FirmwareUpdateJobs() {
    @Test
    fun reportsTheFailedConnection() {
        val activity = startUpdate()
        JobSteps.waitFor(activity, "error", 60) { dialogTitle() != null }
        assertEquals("Update failed", dialogTitle())
        assertEquals(PeripheralDfuStatus.Error("There was an error connection to the DFU Service"), AppStateRelay().state.firmwareView.peripheralDfuStatus)
        assertTrue(standIns.cloud.firmwareStatusReports.any { it["status"].asInt == UNKNOWN })
    }
}
