package com.mitedex.connect.jobsb

import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppStateRelay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The T5 earbuds set up from the welcome scan, each step's default taken: home on the pair of earbuds. */
@RunWith(RobolectricTestRunner::class)
class T5SetupJobTest : JobTest() {
    @Test
    fun job() {
        JobSteps.setUpFromScan("T5 True Wireless L")
        val earbuds = AppStateRelay().state.devices.currentDevice!!
        assertEquals(t5TrueWirelessDeviceTemplate, earbuds.template)
        assertEquals(setOf(MitedexDevicePosition.LEFT, MitedexDevicePosition.RIGHT), earbuds.peripherals.map { it.position }.toSet())
    }
}
