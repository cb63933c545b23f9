/*
 * Declares a single switchable state that is read once as a Single and changed through a
 * Completable setter.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.utils.Utils.State
import io.reactivex.Completable
import io.reactivex.Single

interface Dirac {
    val state: Single<State>

    fun setState(status: State): Completable
}
