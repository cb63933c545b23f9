/*
 * Checks the welcome screen's Bluetooth scan: the products found are listed and lead into setup,
 * and with the radio off a settings button appears. WelcomeJobs holds both scenarios. Each
 * subclass runs one of them as its only test, so each starts in a fresh application through
 * JobSteps.startAtWelcome. Each waits by polling with JobSteps.waitFor and then asserts on views,
 * app state or the intent that was started.
 */
package com.mitedex.connect.jobsa

import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.state.AppStateRelay
import com.polidea.rxandroidble2.RxBleClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ble.StandInRxBleClient

/** The welcome scan: the products around are listed and lead into setup; with Bluetooth off, its settings. */
abstract class WelcomeJobs : JobTest() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The Fives and the T5 right earbud must both appear in the scan list. Picking The Fives must
     * open pairing help with its template under setup.
     */
    fun scanListsProductsAndPickingOneLeadsIntoSetup() {
        val activity = JobSteps.startAtWelcome()
        JobSteps.waitFor(activity, "welcome") { JobSteps.screen() == "WelcomeFragment" }
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_devices_container)!!
        // Searches only the rows the RecyclerView has attached at the moment of the call, and
        // returns null if no row shows the name. Calling it inside waitFor repeats the search on
        // every poll.
        fun row(name: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.txt_device_found).text == name }
        JobSteps.waitFor(activity, "scanned products") { row("The Fives") != null && row("T5 True Wireless R") != null }
        // The setup button is looked up inside the matched row, so the tap belongs to that
        // product.
        row("The Fives")!!.findViewById<View>(R.id.btn_setup_device).performClick()
        JobSteps.waitFor(activity, "setup") { JobSteps.screen() == "DeviceSetupPairingHelpFragment" }
        // App state must now hold The Fives' template as the product under setup.
        assertEquals(theFivesDeviceTemplate, AppStateRelay().state.setup.productUnderSetup?.template)
    }

    fun bluetoothOffShowsTheSettingsButton() {
        (KoinContextHandler.get().get<RxBleClient>() as StandInRxBleClient).radioState = RxBleClient.State.BLUETOOTH_NOT_ENABLED
        val activity = JobSteps.startAtWelcome()
        JobSteps.waitFor(activity, "settings button") { JobSteps.view<View>(activity, R.id.btn_settings) != null }
        // The prescan message must read the Bluetooth-disabled text.
        assertEquals(app.getString(R.string.welcome_ble_disabled), activity.findViewById<TextView>(R.id.txt_prescan_message)!!.text.toString())
        activity.findViewById<View>(R.id.btn_settings)!!.performClick()
        // The button must start the system's Bluetooth settings.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}

@RunWith(RobolectricTestRunner::class)
class WelcomeScanJobTest : WelcomeJobs() {
    @Test fun job() = scanListsProductsAndPickingOneLeadsIntoSetup()
}

@RunWith(RobolectricTestRunner::class)
class BluetoothOffJobTest : WelcomeJobs() {
    @Test fun job() = bluetoothOffShowsTheSettingsButton()
}
