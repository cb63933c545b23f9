/*
 * Passes each zipped DSP version read through unchanged, so flatMapSingle in
 * getDSPOTADeviceInformation can subscribe to it.
 */
package com.mitedex.connect.data.services.feature

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import kotlin.Unit

object DspOtaSingleIdentity : Function<Single<Unit>, SingleSource<out Unit>> {
    override fun apply(it: Single<Unit>): SingleSource<out Unit> {
        return it
    }
}
