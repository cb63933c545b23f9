/*
 * Identity flatMap function: the inner Single is returned unchanged so flatMap subscribes to it.
 */
package com.mitedex.connect.data.services.feature

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import kotlin.Unit

internal val OtaPacketSizeFlatMapper = Function<Single<List<Unit>>, SingleSource<out List<Unit>>> {
    it
}
