/*
 * A zip combiner that decodes only the first byte array with the default charset. It stores the
 * result as the OTA version, both in Constants and on the current device.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppStateRelay
import io.reactivex.functions.BiFunction

class OtaVersionZipper : BiFunction<ByteArray, ByteArray, Unit> {
    override fun apply(t: ByteArray, u: ByteArray) {
        Constants.currentOTAVersion = String(t)
        AppStateRelay().state.devices.currentDevice?.currentOTAVersion = String(t)
    }
}
