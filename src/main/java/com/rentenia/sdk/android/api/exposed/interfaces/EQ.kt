/*
 * Declares equalizer controls. On/off and automatic-EQ states, the active preset and the preset
 * list are read as Singles. Track info streams as an Observable, and every change returns a
 * Completable.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.api.model.Preset
import com.rentenia.sdk.android.api.model.PresetIndex
import com.rentenia.sdk.android.api.model.Track
import com.rentenia.sdk.android.utils.Utils.State
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * This interface contains methods controlling equalizer related functionalities of watch.
 */
interface EQ {

    fun observeTrackInfo(): Observable<Track>

    fun disableEQ(): Completable

    val EQState: Single<State>
    val activePreset: Single<Preset>
    val presets: Single<List<Preset>>
    val automaticEQState: Single<State>

    fun setAutomaticEQState(state: State): Completable

    fun savePreset(preset: Preset): Completable

    /**
     * There are two overloads for choosing a preset: one takes a plain Int id and the other takes
     * a PresetIndex.
     */
    fun selectPreset(id: Int): Completable

    fun selectPreset(presetIndex: PresetIndex): Completable

    fun setPreset(preset: Preset): Completable
}
