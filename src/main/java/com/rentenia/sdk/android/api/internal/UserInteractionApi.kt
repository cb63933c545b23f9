/*
 * Declares how button and gesture bindings are read and written per side. A binding is addressed
 * either by a key plus gesture pair or by a single event, and each form has default, current and
 * used command lists plus a setter; other calls stream commands, report info and manage
 * single-side mode and gesture calibration.
 */
package com.rentenia.sdk.android.api.internal

import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource

interface UserInteractionApi {
    fun observeCommands(): Observable<UI.Command>
    fun getDefault(side: UI.Side, key: UI.Key, gesture: UI.Gesture): Single<List<UI.Command>>
    fun getCommands(side: UI.Side, key: UI.Key, gesture: UI.Gesture): Single<List<UI.Command>>
    fun setCommands(side: UI.Side, event: UI.Key, gesture: UI.Gesture, command: List<UI.Command>): Completable
    fun getDefault(side: UI.Side, event: UI.Event): Single<List<UI.Command>>
    fun getCommands(side: UI.Side, event: UI.Event): Single<List<UI.Command>>
    fun setCommands(side: UI.Side, event: UI.Event, commands: List<UI.Command>): Completable
    fun getUsed(side: UI.Side, event: UI.Event): Single<List<UI.Command>>
    /**
     * Unlike its event-based overload, this returns SingleSource rather than Single.
     */
    fun getUsed(side: UI.Side, key: UI.Key, gesture: UI.Gesture): SingleSource<List<UI.Command>>
    fun getInfo(): Single<UI.Info>
    fun getSingleSideModeStatus(): Single<Utils.State>
    fun setSingleSideModeState(state: Utils.State): Completable
    fun setGestureCalibration(state: Utils.State): Observable<String>
    fun getGestureCalibration(): Single<Utils.State>
}
