/*
 * Declares a profile interface whose state, user ID, intensity, version and preset are each read
 * as a Single. Every one of these values except version has a matching Completable setter, and the
 * profile can be deleted.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.api.model.MimiPreset
import com.rentenia.sdk.android.utils.Utils.State
import io.reactivex.Completable
import io.reactivex.Single

interface Mimi {
    val state: Single<State>

    val userID: Single<String>

    val intensity: Single<Int>

    val version: Single<String>

    val preset: Single<MimiPreset>

    fun setState(state: State): Completable

    fun setUserID(id: String): Completable

    fun setIntensity(intensity: Int): Completable

    fun setPreset(preset: MimiPreset): Completable

    fun deleteProfile(): Completable
}
