/*
 * An identity function that returns the given Single of a Unit list unchanged, as its
 * SingleSource.
 */
package com.mitedex.connect.data.services.feature

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object OtaListSingleIdentity : Function<Single<List<Unit>>, SingleSource<out List<Unit>>> {
    override fun apply(t: Single<List<Unit>>): SingleSource<out List<Unit>> = t
}
