package com.mitedex.connect.jobsd

import android.view.View
import android.widget.SeekBar
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.state.AppStateRelay
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.ble.BleProducts
import standin.ble.GaiaResponder
import standin.ble.StandInRxBleConnection

/** Passthrough on T5 II Sport earbuds set up from the welcome scan (GAIA; the T5 has no passthrough): read from the earbuds, on, low, medium, high and off held by them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GaiaPassthroughJobTest : JobTest() {
    private fun state() = AppStateRelay().state.passthrough

    @Test
    fun passthroughIsSwitchedAndLevelledOnTheEarbuds() {
        // T5 II Sport earbuds (model 1069027) are the scan's only product.
        val earbud = BleProducts.t5Earbud("00:1A:7D:00:00:07", "00:1A:7D:10:00:07", left = true, model = "1069027", name = "Mitedex T5 II Sport")
        standIns.scan(listOf(earbud))
        val activity = JobSteps.setUpFromScan("T5 II Sport")
        // Another phone set the mode to high (0x0123, 2): the screen reads it from the earbuds.
        StandInRxBleConnection(earbud.model).writeCharacteristic(GaiaResponder.COMMAND, byteArrayOf(0, 0x0A, 0x01, 0x23, 2)).blockingGet()
        JobSteps.tile(activity, "Transparency", "PassthroughFragment")
        JobSteps.waitFor(activity, "high read from the earbuds") { state().passthroughMode == MitedexPassthrough.High && !state().passthroughEnabled }
        val toggle = activity.findViewById<View>(R.id.passthrough_toggle)!!
        DemoSteps.press(toggle)
        JobSteps.waitFor(activity, "on on the earbuds") { earbud.gaia!!.passthrough().first && state().passthroughEnabled }
        val slider = activity.findViewById<SeekBar>(R.id.passthrough_slider)!!
        for ((position, mode) in listOf(0 to MitedexPassthrough.Low, 1 to MitedexPassthrough.Medium, 2 to MitedexPassthrough.High)) {
            JobSteps.waitFor(activity, "slider enabled") { slider.isEnabled }
            DemoSteps.slide(slider, position)
            JobSteps.waitFor(activity, "$mode on the earbuds") { earbud.gaia!!.passthrough().second == position && state().passthroughMode == mode }
        }
        DemoSteps.press(toggle)
        JobSteps.waitFor(activity, "off on the earbuds") { !earbud.gaia!!.passthrough().first && !state().passthroughEnabled }
    }
}
