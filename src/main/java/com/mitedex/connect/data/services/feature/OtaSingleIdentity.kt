/*
 * An identity mapping that flatMapSingle uses to pass each per-service OTA read through unchanged.
 */
package com.mitedex.connect.data.services.feature

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object OtaSingleIdentity : Function<Single<Unit>, SingleSource<out Unit>> {
    override fun apply(t: Single<Unit>): SingleSource<out Unit> = t
}
