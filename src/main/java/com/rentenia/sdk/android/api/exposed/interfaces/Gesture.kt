/*
 * Declares gesture control. Overall gesture state and calibration state are read as Singles, and
 * calibration progress streams as GestureCalibrationState values. Setters and the calibration
 * reset return Completables.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.model.CalibrationSettings
import com.rentenia.sdk.android.model.GestureCalibrationState
import com.rentenia.sdk.android.model.GesturesState
import com.rentenia.sdk.android.utils.Utils.GEvents
import com.rentenia.sdk.android.utils.Utils.HEvents
import com.rentenia.sdk.android.utils.Utils.State
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * This interface contains methods to responsible for control of gestures.
 */
interface Gesture {

    val gestureState: Single<GesturesState>
    val gestureCalibration: Single<State>
    /**
     * Unlike the other getters, this is a plain List of Strings rather than a Single, so reading
     * it yields a value directly instead of a deferred result.
     */
    val gEventsList: List<String>

    fun setGestureState(action: State): Completable

    /**
     * settings defaults to null, so callers may change the calibration State without supplying
     * CalibrationSettings.
     */
    fun setGestureCalibration(state: State, settings: CalibrationSettings? = null): Completable

    /**
     * Takes a GEvents value, an HEvents value and a State together in one call.
     */
    fun setGestureEvent(gesture: GEvents, hAction: HEvents, action: State): Completable

    fun resetGestureCalibration() : Completable

    fun observeGestureCalibration() : Observable<GestureCalibrationState>
}
