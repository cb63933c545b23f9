/*
 * Switches the app into a demo state by loading a fixed set of mock products into the shared app
 * state and connecting to one of them. A single companion object holds a process-wide flag and the
 * mock list. enableDemoMode dispatches three device actions through the relay in a fixed order:
 * set the demo device list, make its first entry current, then connect. Exceptions thrown while
 * dispatching are printed and swallowed. Because the flag is set before any dispatch, it stays
 * true even if a later dispatch throws.
 */
package com.mitedex.connect.ui

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema1200DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.cinema800DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IISportTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theOnePlusDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theThreePlusDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.device.DeviceActions
import com.milania.oskit.domain.base.StateRelay
import kotlinx.coroutines.CoroutineScope

class DemoMode {
    companion object {
        /**
         * Readable anywhere but settable only inside this companion, where the only assignment
         * sets it to true.
         */
        var isEnabled: Boolean = false
            private set

        /**
         * Built once when the companion is first used, with thirteen entries. Order matters,
         * because enabling demo mode makes the first entry (the T5 true wireless mock) the current
         * device.
         */
        private val demoDevices = listOf(
            MitedexProduct.Builder(t5TrueWirelessDeviceTemplate).buildMock(),
            MitedexProduct.Builder(t5IITrueWirelessDeviceTemplate).buildMock(),
            MitedexProduct.Builder(t5IISportTrueWirelessDeviceTemplate).buildMock(),
            MitedexProduct.Builder(theFivesDeviceTemplate).buildMock(),
            MitedexProduct.Builder(cinema600DeviceTemplate).buildMock(),
            MitedexProduct.Builder(cinema800DeviceTemplate).buildMock(),
            MitedexProduct.Builder(cinema1200DeviceTemplate).buildMock(),
            MitedexProduct.Builder(t5ANCTrueWirelessDeviceTemplate).buildMock(),
            MitedexProduct.Builder(theSevensDeviceTemplate).buildMock(),
            MitedexProduct.Builder(theNinesDeviceTemplate).buildMock(),
            MitedexProduct.Builder(theOnePlusDeviceTemplate).buildMock(),
            MitedexProduct.Builder(theThreePlusDeviceTemplate).buildMock(),
            MitedexProduct.Builder(theMclarenNinesDeviceTemplate).buildMock(),
        )

        fun enableDemoMode(scope: CoroutineScope, relay: StateRelay<AppState>) {
            try {
                isEnabled = true
                relay.dispatch(
                    DeviceActions.SetDemoDevices(
                        devices = demoDevices
                    )
                )
                // The list is never empty, so first() cannot throw here. oldDevice is read from
                // relay.state at this moment, after the list dispatch has returned.
                relay.dispatch(
                    DeviceActions.CurrentDeviceChanged(
                        newDevice = demoDevices.first(),
                        oldDevice = relay.state.devices.currentDevice
                    )
                )
                // Connects to whatever the previous dispatch made current, so these three
                // dispatches must stay in this order.
                relay.dispatch(DeviceActions.ConnectToCurrentDevice)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
