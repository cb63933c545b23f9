package com.mitedex.connect.jobsc

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.repositories.UPGRADE_SUCCESSFUL
import com.mitedex.connect.ui.MainActivity
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Fives' firmware updates: set up from the welcome scan on BLE firmware 1.7.1 (from 1.6.0 the app compares the
 * Fives' components with the cloud's), the cloud offering a newer component, the update run from home's banner on the
 * update screen.
 */
abstract class FivesFirmwareUpdateJobs : JobTest() {
    protected val fives = standIns.products.first { it.model.name == "The Fives" }

    /** From the start to the update screen's running update of the cloud's [file]. */
    protected fun startUpdate(file: String, image: ByteArray, beforeSetup: () -> Unit = {}): MainActivity {
        fives.model.setValue(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"), "1.7.1".toByteArray(), notify = false)
        JobSteps.bindUpdateServices()
        val activity = JobSteps.startAtWelcome()
        // Paired with the phone, the speaker passes setup's quick check.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(fives.model.macAddress)).setBondState(BluetoothDevice.BOND_BONDED)
        beforeSetup()
        JobSteps.setUpFromScan("The Fives", activity)
        // The cloud offers the update once the speaker is set up (20: the Fives' product id for hardware 1).
        offerFirmware(file, image)
        openUpdateBanner(activity)
        JobSteps.waitFor(activity, "update offered", 60) { JobSteps.text(activity, "Update Software") != null }
        JobSteps.click(activity, "Update Software")
        return activity
    }
}

/** Bluetooth 1.8.0 through GAIA over BLE. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GaiaFirmwareUpdateJobTest : FivesFirmwareUpdateJobs() {
    /** The image reaches the speaker, which reboots into it; the screen says so and the cloud hears of it. */
    @Test
    fun updatesTheFivesOverGaia() {
        val image = ByteArray(5000) { (it * 7).toByte() }
        val activity = startUpdate("20/Bluetooth_1.8.0.bin", image)
        JobSteps.waitFor(activity, "update complete", 120) { JobSteps.text(activity, "The update is complete.") != null }
        assertArrayEquals(image, fives.gaia!!.installedImage)
        assertTrue(standIns.cloud.firmwareStatusReports.any { it["status"].asInt == UPGRADE_SUCCESSFUL })
    }
}

/**
 * The multi-component update: DSP 2.2.0 (the speaker runs 2.1.0), the image sent over the firmware service through the
 * update screen's own GATT link (BluetoothLeService).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MultiComponentFirmwareUpdateJobTest : FivesFirmwareUpdateJobs() {
    /** The DSP image reaches the speaker, which applies it; the screen says so. */
    @Test
    fun updatesTheFivesDsp() {
        val image = ByteArray(3000) { (it * 13).toByte() }
        val activity = startUpdate("20/DSP_2.2.0.bin", image) { JobSteps.linkGatt(fives.model) }
        JobSteps.waitFor(activity, "update complete", 120) { JobSteps.text(activity, "The update is complete.") != null }
        // 3: the app's firmware type of the DSP.
        assertArrayEquals(image, fives.components!!.installedImages[3.toByte()])
    }
}
