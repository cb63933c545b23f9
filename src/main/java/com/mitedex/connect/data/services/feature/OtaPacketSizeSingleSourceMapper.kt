/*
 * Identity mapper for flatMapSingle: each Single<Unit> read is returned unchanged and subscribed.
 */
package com.mitedex.connect.data.services.feature

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import kotlin.Unit

internal val OtaPacketSizeSingleSourceMapper = Function<Single<Unit>, SingleSource<out Unit>> {
    it
}
