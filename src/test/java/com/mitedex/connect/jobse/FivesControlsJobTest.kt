package com.mitedex.connect.jobse

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import com.google.android.material.tabs.TabLayout
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.ble.BleProducts

/**
 * The Fives' controls that show only on BLE firmware 1.6.0 or later: the speaker reports 1.7.1 with MCU 6.1.4 (the
 * power toggle's bounds for hardware 1), is paired with the phone, and is set up from the welcome scan; each control's
 * write is read off the BLE stand-in.
 */
@Config(qualifiers = "w411dp-h891dp")
abstract class FivesControlsJobs : JobTest() {
    private val fives = standIns.products.first { it.model.name == "The Fives" }.model

    private fun dis(n: String) = UUID.fromString("0000$n-0000-1000-8000-00805f9b34fb")
    private fun written(characteristic: String) = fives.value(BleProducts.feature(characteristic))

    private fun fivesAtHome(): MainActivity {
        fives.setValue(dis("2a26"), "1.7.1".toByteArray(), notify = false)
        fives.setValue(dis("2a28"), "6.1.4".toByteArray(), notify = false)
        val activity = JobSteps.startAtWelcome()
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(fives.macAddress)).setBondState(BluetoothDevice.BOND_BONDED)
        return JobSteps.setUpFromScan("The Fives", activity)
    }

    /** Taps [view] (when given) and waits for [characteristic] to hold [value]. */
    private fun tapWritten(activity: MainActivity, view: View?, characteristic: String, value: Int) {
        view?.performClick()
        JobSteps.waitFor(activity, "$characteristic = $value, it holds ${written(characteristic).toList()}") {
            written(characteristic).contentEquals(byteArrayOf(value.toByte()))
        }
    }

    private fun shown(activity: MainActivity, id: Int): View {
        JobSteps.waitFor(activity, "view $id") { JobSteps.view<View>(activity, id) != null }
        return JobSteps.view(activity, id)!!
    }

    /** Home's mute, volume and power reach the speaker. */
    fun homeMuteVolumeAndPower() {
        val activity = fivesAtHome()
        tapWritten(activity, shown(activity, R.id.btn_mute), "FA3", 1)
        val volume = shown(activity, R.id.seek_mode_anc) as SeekBar
        volume.progress = 20
        shadowOf(volume).onSeekBarChangeListener.onStopTrackingTouch(volume)
        tapWritten(activity, null, "FA2", 20)
        // The toggle sends the opposite of the power state read from the speaker (on).
        JobSteps.waitFor(activity, "power state read") { AppStateRelay().state.deviceBleInteractionsState.powerState }
        tapWritten(activity, shown(activity, R.id.imgPowerToggle), "FE7", 0)
    }

    /**
     * Home's play/previous/next: the app shows them only for a One/Three Plus on Bluetooth or USB-storage input (not
     * for the Fives), so they are driven on the One Plus after picking Bluetooth on its Input screen. Previous and next
     * always write 0: the speaker's values start elsewhere so that the writes show.
     */
    fun homePlaybackOnTheOnePlus() {
        val onePlus = standIns.products.first { it.model.name == "The One Plus" }.model
        listOf("FB3", "FB4").forEach { onePlus.setValue(BleProducts.feature(it), byteArrayOf(9), notify = false) }
        val activity = JobSteps.setUpFromScan("The One Plus")
        fun check(id: Int, characteristic: String, value: Int) {
            shown(activity, id).performClick()
            JobSteps.waitFor(activity, "$characteristic = $value") { onePlus.value(BleProducts.feature(characteristic)).contentEquals(byteArrayOf(value.toByte())) }
        }
        JobSteps.tile(activity, "Input", "DeviceInputFragment")
        check(R.id.bluetoothImgFives, "FD2", 0)
        activity.onBackPressed()
        check(R.id.playPauseImg, "FB2", 1)
        check(R.id.prevTrackImg, "FB4", 0)
        check(R.id.nextTrackImg, "FB3", 0)
    }

    /** Settings' subwoofer invert and speaker placement reach the speaker. */
    fun subwooferInvertAndSpeakerPlacement() {
        val activity = fivesAtHome()
        JobSteps.tile(activity, "Settings", "DeviceSettingsFragment")
        JobSteps.click(activity, "Subwoofer")
        JobSteps.waitFor(activity, "subwoofer") { JobSteps.screen() == "DeviceSubwooferFragment" }
        val invert = shown(activity, R.id.switch_invert_subwoofer) as CompoundButton
        JobSteps.waitFor(activity, "invert enabled (subwoofer connected)") { invert.isEnabled }
        invert.isPressed = true
        tapWritten(activity, invert, "F15", 1)
        activity.onBackPressed()
        JobSteps.click(activity, "Speaker Placement")
        JobSteps.waitFor(activity, "speaker placement") { JobSteps.screen() == "SpeakerPlacementFragment" }
        val tabs = shown(activity, R.id.tab_layout) as TabLayout
        val (tab, value) = if (written("F08").contentEquals(byteArrayOf(4))) 0 to 7 else 1 to 4
        tapWritten(activity, tabs.getTabAt(tab)!!.view, "F08", value)
    }
}

@RunWith(RobolectricTestRunner::class)
class FivesHomeControlsJobTest : FivesControlsJobs() {
    @Test
    fun job() = homeMuteVolumeAndPower()
}

@RunWith(RobolectricTestRunner::class)
class OnePlusPlaybackJobTest : FivesControlsJobs() {
    @Test
    fun job() = homePlaybackOnTheOnePlus()
}

@RunWith(RobolectricTestRunner::class)
class FivesSubwooferAndPlacementJobTest : FivesControlsJobs() {
    @Test
    fun job() = subwooferInvertAndSpeakerPlacement()
}
