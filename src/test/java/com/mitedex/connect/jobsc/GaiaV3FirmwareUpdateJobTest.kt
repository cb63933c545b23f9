package com.mitedex.connect.jobsc

import android.widget.TextView
import com.afollestad.materialdialogs.R as DialogR
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.repositories.UNKNOWN
import com.mitedex.connect.domain.state.AppStateRelay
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
 * Bluetooth 1.5.0, the update run from home's banner. The GAIA v3 client reaches no DFU service; the user is told.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GaiaV3FirmwareUpdateJobTest : JobTest() {
    @Test
    fun reportsTheFailedConnection() {
        // T5 II earbuds (model 1069025) are the scan's only product.
        val earbuds = BleProducts.t5Earbud("00:1A:7D:00:00:07", "00:1A:7D:10:00:07", left = true, model = "1069025", name = "Mitedex T5 II")
        standIns.scan(listOf(earbuds))
        val activity = JobSteps.setUpFromScan("T5 II")
        // 4: the T5 II's firmware product id.
        offerFirmware("4/Bluetooth_1.5.0.bin", ByteArray(4096) { it.toByte() })
        openUpdateBanner(activity)
        JobSteps.click(activity, "Update Firmware")
        JobSteps.waitFor(activity, "error", 60) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Update failed", ShadowDialog.getLatestDialog()!!.findViewById<TextView>(DialogR.id.md_text_title)!!.text.toString())
        assertEquals(PeripheralDfuStatus.Error("There was an error connection to the DFU Service"), AppStateRelay().state.firmwareView.peripheralDfuStatus)
        assertTrue(standIns.cloud.firmwareStatusReports.any { it["status"].asInt == UNKNOWN })
    }
}
