package com.mitedex.connect.jobse

import android.view.View
import android.widget.SeekBar
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.ble.BleProducts

/** Cinema 600 jobs over BLE: the product set up from the welcome scan, its writes read off the BLE stand-in (the One Plus input: OnePlusPlaybackJobTest). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SpeakerJobTest : JobTest() {
    private fun product(name: String) = standIns.products.first { it.model.name == name }.model

    /** The view with [id] on the screen shown (the screen below may hold one with the same id). */
    private fun shown(activity: MainActivity, id: Int): View {
        JobSteps.waitFor(activity, "view $id") { JobSteps.views(activity).any { it.id == id } }
        return JobSteps.views(activity).first { it.id == id }
    }

    private fun written(name: String, characteristic: String): ByteArray =
        product(name).value(BleProducts.feature(characteristic))

    /** Taps [id] (when given) and waits for the product's [characteristic] to hold what [check] wants. */
    private fun tapWritten(activity: MainActivity, id: Int?, name: String, characteristic: String, check: (ByteArray) -> Boolean) {
        id?.let { shown(activity, it).performClick() }
        JobSteps.waitFor(activity, "$characteristic written, it holds ${written(name, characteristic).toList()}") { check(written(name, characteristic)) }
    }

    @Test
    fun cinema600RemoteInputAndSubwooferAreWrittenOverBle() {
        val activity = JobSteps.setUpFromScan("Cinema 600")
        JobSteps.tile(activity, "Remote", "Cinema600VirtualRemoteFragment")
        tapWritten(activity, R.id.btn_mute, "Cinema 600", "FA3") { it.contentEquals(byteArrayOf(1)) }
        tapWritten(activity, R.id.plusVolumeImg600, "Cinema 600", "FA2") { !it.contentEquals(byteArrayOf(12)) }
        tapWritten(activity, R.id.nightModeImg600, "Cinema 600", "F05") { it.contentEquals(byteArrayOf(1)) }
        tapWritten(activity, R.id.dialogModeImg600, "Cinema 600", "F06") { !it.contentEquals(byteArrayOf(0)) }
        // Power toggles the auto power the remote last read: the written byte is its opposite.
        product("Cinema 600").setValue(BleProducts.feature("FE5"), byteArrayOf(2), notify = false)
        val power = if (AppStateRelay().state.deviceBleInteractionsState.autoPower) 0 else 1
        tapWritten(activity, R.id.imgRemotePowerMode600, "Cinema 600", "FE5") { it.contentEquals(byteArrayOf(power.toByte())) }
        shown(activity, R.id.inputImg600).performClick()
        JobSteps.waitFor(activity, "input") { JobSteps.screen() == "CinemaDeviceInputFragment" }
        tapWritten(activity, R.id.analogImg, "Cinema 600", "FD2") { it.contentEquals(byteArrayOf(4)) }
        // Subwoofer mute and level, from the remote's Sub level.
        activity.onBackPressed()
        shown(activity, R.id.subLevelImg600).performClick()
        JobSteps.waitFor(activity, "subwoofer") { JobSteps.screen() == "DeviceSubwooferFragment" }
        tapWritten(activity, R.id.btn_mute, "Cinema 600", "F09") { it.contentEquals(byteArrayOf(1)) }
        val level = shown(activity, R.id.seek_volume) as SeekBar
        level.progress = 20
        shadowOf(level).onSeekBarChangeListener.onStopTrackingTouch(level)
        tapWritten(activity, null, "Cinema 600", "FA4") { it.size > 4 && it[4].toInt() == 20 }
    }
}
