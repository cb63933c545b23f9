package com.mitedex.connect.jobsc

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Intent
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.data.repositories.gaia.GAIAGATTBLEService
import com.mitedex.connect.domain.repositories.UPGRADE_SUCCESSFUL
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.deviceupdates.BluetoothLeService
import java.io.File
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Fives' firmware update through GAIA over BLE: set up from the welcome scan on BLE firmware 1.7.1 (from 1.6.0 the
 * app compares the Fives' components with the cloud's), the cloud offering Bluetooth 1.8.0, the update run from home's
 * banner on the update screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GaiaFirmwareUpdateJobTest : JobTest() {
    private val fives = standIns.products.first { it.model.name == "The Fives" }
    private val image = ByteArray(5000) { (it * 7).toByte() }

    /** From the start to the update screen's running update. */
    private fun startUpdate(): MainActivity {
        fives.model.setValue(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"), "1.7.1".toByteArray(), notify = false)
        // Android binds the app's services to their callers; Robolectric does once told which service an intent names.
        val app = RuntimeEnvironment.getApplication()
        listOf(GAIAGATTBLEService::class.java, BluetoothLeService::class.java).forEach { service ->
            val binder = Robolectric.buildService(service).create().get().onBind(Intent(app, service))
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service), binder)
        }
        val activity = JobSteps.startAtWelcome()
        // Paired with the phone, the speaker passes setup's quick check.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(fives.model.macAddress)).setBondState(BluetoothDevice.BOND_BONDED)
        JobSteps.setUpFromScan("The Fives", activity)
        // The cloud offers the update once the speaker is set up (20: the Fives' product id for hardware 1).
        val folder = standIns.cloud.javaClass.getDeclaredField("firmwareDir").apply { isAccessible = true }.get(standIns.cloud) as File
        File(folder, "20/Bluetooth_1.8.0.bin").apply { parentFile!!.mkdirs(); writeBytes(image) }
        // Home's first check runs while the app still fetches its cloud token; once it holds it, the user pulls home down.
        JobSteps.waitFor(activity, "token and registration", 40) { standIns.cloud.telemetryDevices.isNotEmpty() }
        JobSteps.pullToRefresh(activity)
        JobSteps.waitFor(activity, "banner", 60) { JobSteps.text(activity, "Update available") != null }
        JobSteps.click(activity, "Update available")
        JobSteps.click(activity, "Update Software")
        return activity
    }

    /** The image reaches the speaker, which reboots into it; the screen says so and the cloud hears of it. */
    @Test
    fun updatesTheFivesOverGaia() {
        val activity = startUpdate()
        JobSteps.waitFor(activity, "update complete", 120) { JobSteps.text(activity, "The update is complete.") != null }
        assertArrayEquals(image, fives.gaia!!.installedImage)
        assertTrue(standIns.cloud.firmwareStatusReports.any { it["status"].asInt == UPGRADE_SUCCESSFUL })
    }
}
