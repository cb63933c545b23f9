/*
 * Declares the audio controls of the device as RxJava 2 types. Each readable setting is a Single
 * that yields one value or an error, and each setter returns a Completable that only signals
 * success or failure. Hearing changes arrive as an Observable stream. Transparency is read as a
 * Transparency model but written either as a plain Int level or as an on/off State.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.api.model.AudioSettings
import com.rentenia.sdk.android.api.model.FilterState
import com.rentenia.sdk.android.api.model.HearingChange
import com.rentenia.sdk.android.api.model.Transparency
import com.rentenia.sdk.android.utils.Utils.State
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * This interface contains methods controlling audio related functionalities of watch.
 */
interface Audio {

    val transparency: Single<Transparency>
    val audioSettings: Single<AudioSettings>
    /**
     * ANCGain is read and written as the model ANCFilter type, while the ANCFilter property and
     * setANCFilter use FilterState, so the two names do not match their types one to one.
     */
    val ANCGain: Single<com.rentenia.sdk.android.api.model.ANCFilter>
    val ANCFilter: Single<FilterState>
    val ANCState: Single<State>
    val ATOnCall: Single<State>
    val ATOnMusic: Single<State>
    val fastMuteState: Single<State>
    val PTT: Single<State>

    fun observeHearingChange(): Observable<HearingChange>

    fun setTransparency(level: Int): Completable

    fun setATOnCall(state: State): Completable

    fun setATOnMusic(state: State): Completable

    fun setTransparencyState(state: State): Completable

    fun setPTT(state: State): Completable

    fun setANCGain(filter: com.rentenia.sdk.android.api.model.ANCFilter): Completable

    fun setANCFilter (filter: FilterState): Completable

    fun setANCState(state: State): Completable

    fun setFastMuteState(state: State): Completable

}
