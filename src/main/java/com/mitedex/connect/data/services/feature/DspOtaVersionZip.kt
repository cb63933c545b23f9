/*
 * Turns a paired OTA and DSP version read into UTF-8 strings and stores both in the global
 * Constants and on the current device. It returns nothing, so its work is only these writes.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppStateRelay
import io.reactivex.functions.BiFunction
import kotlin.Unit

class DspOtaVersionZip : BiFunction<ByteArray, ByteArray, Unit> {
    override fun apply(otaVersionBytes: ByteArray, dspVersionBytes: ByteArray) {
        Constants.currentOTAVersion = otaVersionBytes.toString(Charsets.UTF_8)
        Constants.currentDSPVersion = dspVersionBytes.toString(Charsets.UTF_8)
        // The safe call skips the device write when no device is current; Constants is set either
        // way.
        AppStateRelay().state.devices.currentDevice?.currentOTAVersion =
            otaVersionBytes.toString(Charsets.UTF_8)
        AppStateRelay().state.devices.currentDevice?.currentDSPVersion =
            dspVersionBytes.toString(Charsets.UTF_8)
    }

}
