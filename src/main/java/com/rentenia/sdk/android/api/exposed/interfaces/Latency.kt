/*
 * Declares a single LatencyMode setting, read once as a Single and written through a Completable
 * setter.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.api.model.LatencyMode
import io.reactivex.Completable
import io.reactivex.Single

interface Latency {
    val state: Single<LatencyMode>

    fun setState(state: LatencyMode): Completable
}
