/*
 * Exposes user-interaction and gesture operations for the active device by resolving a per-device
 * API through deviceDiscoveryFacade and delegating each call to it. One-shot calls resolve the API
 * once, as a Single, when subscribed. Streaming calls and gesture lookups are driven by
 * isRhoHappened, so they resolve the API again each time it emits. Each public method first calls
 * verifyData. Stream observers turn a "Broken pipe" IOException into normal completion instead of
 * an error.
 */
package com.rentenia.sdk.android.api.ui

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.ble.utils.getId
import com.rentenia.sdk.android.model.CalibrationSettings
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.model.GestureCalibrationState
import com.rentenia.sdk.android.model.GesturesState
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

import java.io.IOException
import java.util.Locale

class UiImpl : BaseExposedApi(), UI, com.rentenia.sdk.android.api.exposed.interfaces.Gesture {

    /**
     * Resolves the UI API once per subscription, without consulting isRhoHappened. The
     * classicDevice default is read from activeClassicDevice each time the method is called, so it
     * reflects the device active at that moment.
     */
    private fun userInteractionApi(
            device: ExposedDevice?,
            classicDevice: BluetoothDevice? = activeClassicDevice
    ): Single<UI> {
        return deviceDiscoveryFacade
                .getApiForDevice(device?.id, device?.name, classicDevice?.getId())
                .map { it.getUserInteraction() }
    }

    /**
     * switchMapSingle re-runs the lookup on every isRhoHappened emission and disposes any lookup
     * still in flight. Downstream subscribers therefore always see the API resolved for the latest
     * emission.
     */
    private fun observableUserInteractionApi(
            device: ExposedDevice?,
            classicDevice: BluetoothDevice? = activeClassicDevice
    ): Observable<UI> {
        return deviceDiscoveryFacade.isRhoHappened().switchMapSingle({
            deviceDiscoveryFacade
                    .getApiForDevice(device?.id, device?.name, classicDevice?.getId())
                    .map { it.getUserInteraction() }
        })
    }

    /**
     * flatMapSingle lets lookups for several emissions run at once. firstOrError keeps whichever
     * finishes first and cancels the rest. If isRhoHappened completes without emitting, the Single
     * fails with NoSuchElementException.
     */
    private fun gestureApi(
            device: ExposedDevice?,
            classicDevice: BluetoothDevice? = activeClassicDevice
    ): Single<com.rentenia.sdk.android.api.exposed.interfaces.Gesture> {
        return deviceDiscoveryFacade.isRhoHappened().flatMapSingle {
            deviceDiscoveryFacade
                    .getApiForDevice(
                            device?.id,
                            device?.name,
                            classicDevice?.getId()
                    ).map { it.getGesture() }
        }.firstOrError()
    }

    /**
     * Same re-resolution as observableUserInteractionApi, but yields the Gesture API for
     * observeGestureCalibration.
     */
    private fun observerGestureApi(
            device: ExposedDevice?,
            classicDevice: BluetoothDevice? = activeClassicDevice
    ): Observable<com.rentenia.sdk.android.api.exposed.interfaces.Gesture> {
        return deviceDiscoveryFacade.isRhoHappened().switchMapSingle({
            deviceDiscoveryFacade
                    .getApiForDevice(
                            device?.id,
                            device?.name,
                            classicDevice?.getId()
                    ).map { it.getGesture() }
        })
    }

    override val info get(): Single<UI.Info> {
        // verifyData runs when the property is read, before anything subscribes. Any exception it
        // throws reaches the caller directly rather than as an Rx error.
        verifyData()
        return userInteractionApi(activeDevice).flatMap { it.info }
    }

    override fun resetGestureCalibration(): Completable {
        verifyData()
        // Gesture calls go through gestureApi, so they wait for an isRhoHappened emission. UI
        // calls such as info resolve immediately.
        return gestureApi(activeDevice).flatMapCompletable { it.resetGestureCalibration() }
    }

    override fun getDefaultInfo(side: UI.Side, key: UI.Key, gesture: UI.Gesture): Single<List<UI.Command>> {
        verifyData()
        return userInteractionApi(activeDevice).flatMap { it.getDefaultInfo(side, key, gesture) }
    }

    override fun getDefaultInfo(side: UI.Side, event: UI.Event): Single<List<UI.Command>> {
        verifyData()
        return userInteractionApi(activeDevice).flatMap { it.getDefaultInfo(side, event) }
    }

    override fun getCommands(side: UI.Side, key: UI.Key, gesture: UI.Gesture): Single<List<UI.Command>> {
        verifyData()
        return userInteractionApi(activeDevice).flatMap { it.getCommands(side, key, gesture) }
    }

    override fun getCommands(side: UI.Side, event: UI.Event): Single<List<UI.Command>> {
        verifyData()
        return userInteractionApi(activeDevice).flatMap { it.getCommands(side, event) }
    }

    override fun setCommands(side: UI.Side, key: UI.Key, gesture: UI.Gesture, commands: List<UI.Command>): Completable {
        verifyData()
        return userInteractionApi(activeDevice).flatMapCompletable { it.setCommands(side, key, gesture, commands) }
    }

    override fun setCommands(side: UI.Side, event: UI.Event, commands: List<UI.Command>): Completable {
        verifyData()
        return userInteractionApi(activeDevice).flatMapCompletable { it.setCommands(side, event, commands) }
    }

    override fun getUsedCommands(side: UI.Side, key: UI.Key, gesture: UI.Gesture): Single<List<UI.Command>> {
        verifyData()
        return userInteractionApi(activeDevice).flatMap { it.getUsedCommands(side, key, gesture) }
    }

    override fun invoke(command: UI.Command): Completable {
        verifyData()
        return userInteractionApi(activeDevice).flatMapCompletable { it.invoke(command) }
    }

    override fun inject(keyword: UI.Keyword): Completable {
        verifyData()
        return userInteractionApi(activeDevice).flatMapCompletable { it.inject(keyword) }
    }

    override fun observeCommands(): Observable<UI.Command> {
        verifyData()
        // A broken pipe maps to UNASSIGNED, which the filter below drops.
        return observableUserInteractionApi(activeDevice).switchMap { it.observeCommands() }
                .onErrorResumeNext(Function {
                    if (it is IOException && it.message == "Broken pipe") {
                        Observable.just(UI.Command.UNASSIGNED)
                    } else {
                        Observable.error<UI.Command>(it)
                    }
                })
                .filter { UI.Command.UNASSIGNED != it }
    }

    override fun getUsedCommands(side: UI.Side, event: UI.Event): Single<List<UI.Command>> {
        verifyData()
        return userInteractionApi(activeDevice).flatMap { it.getUsedCommands(side, event) }
    }

    override fun setGestureCalibration(state: Utils.State, settings: CalibrationSettings?): Completable {
        verifyData()
        return gestureApi(activeDevice).flatMapCompletable { it.setGestureCalibration(state, settings) }
    }

    override fun observeGestureCalibration(): Observable<GestureCalibrationState> {
        verifyData()
        // Mirrors observeCommands. A "Broken pipe" IOException becomes UNDEFINED, which the filter
        // removes, so subscribers see completion. GestureCalibrationState.UNDEFINED values emitted
        // by the device itself are dropped too.
        return observerGestureApi(activeDevice).switchMap { it.observeGestureCalibration() }
                .onErrorResumeNext(Function {
                    if (it is IOException && it.message == "Broken pipe") {
                        Observable.just(GestureCalibrationState.UNDEFINED)
                    } else {
                        Observable.error<GestureCalibrationState>(it)
                    }
                })
                .filter { GestureCalibrationState.UNDEFINED != it }
    }

    override val gestureCalibration get(): Single<Utils.State> {
        verifyData()
        return gestureApi(activeDevice).flatMap { it.gestureCalibration }
    }

    override fun setSingleSideModeState(state: Utils.State): Completable {
        verifyData()
        return userInteractionApi(activeDevice).flatMapCompletable { it.setSingleSideModeState(state) }
    }

    override val singleSideModeState get(): Single<Utils.State> {
        verifyData()
        return userInteractionApi(activeDevice).flatMap { it.singleSideModeState }
    }

    override fun setGestureState(action: Utils.State): Completable {
        verifyData()
        // The event is tracked when the method is called, even if the returned Completable is
        // never subscribed.
        analyticsManager.trackEvent("setGesturesStatus", 1)
        return gestureApi(activeDevice).flatMapCompletable { it.setGestureState(action) }
    }

    override val gestureState get(): Single<GesturesState> {
        verifyData()
        // Like the setter, tracking happens on each property read, not on subscription or success.
        analyticsManager.trackEvent("getGesturesStatus", 1)
        return gestureApi(activeDevice).flatMap { it.gestureState }
    }

    override val gEventsList get(): List<String> {
        // Needs no device or verifyData, since it only lists enum names. Locale.US keeps the
        // lowercase names stable regardless of the device locale; a locale-sensitive lowercase
        // could turn an "I" into a dotless "ı". Order follows the enum declaration order.
        return Utils.GEvents.values().map { it.name.lowercase(Locale.US) }
    }

    override fun setGestureEvent(gesture: Utils.GEvents, hAction: Utils.HEvents, action: Utils.State): Completable {
        verifyData()
        analyticsManager.trackEvent("setGestureEvent", 1)
        return gestureApi(activeDevice).flatMapCompletable { it.setGestureEvent(gesture, hAction, action) }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
