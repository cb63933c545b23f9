/*
 * Implements the EQ interface by forwarding each call to an EQ delegate resolved for the currently
 * active device. Each member first calls verifyData, then uses eqApi to look up the device's API
 * through deviceDiscoveryFacade and take its getEq(). It then chains the delegate's matching
 * Single, Completable or Observable, so lookup errors reach the caller's stream.
 */
package com.rentenia.sdk.android.api.equalizer

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.EQ
import com.rentenia.sdk.android.api.model.Preset
import com.rentenia.sdk.android.api.model.PresetIndex
import com.rentenia.sdk.android.api.model.Track
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class EqImpl : BaseExposedApi(), EQ {
    /**
     * Passes null for any key whose device is null; classicDevice defaults to activeClassicDevice,
     * read when eqApi is called. Nothing is cached here, so every member triggers a fresh lookup.
     */
    private fun eqApi(device: ExposedDevice?, classicDevice: BluetoothDevice? = activeClassicDevice): Single<EQ> =
            deviceDiscoveryFacade
                    .getApiForDevice(
                            device?.id,
                            device?.name,
                            classicDevice?.id
                    )
                    .map { it.getEq() }


    override val activePreset get(): Single<Preset> {
        // verifyData runs synchronously when the getter is invoked, before the returned Single
        // exists, so it takes effect even if the caller never subscribes.
        verifyData()
        return eqApi(activeDevice).flatMap { it.activePreset }
    }

    override val EQState get(): Single<Utils.State> {
        verifyData()
        return eqApi(activeDevice).flatMap { it.EQState }
    }

    override fun setPreset(preset: Preset): Completable {
        verifyData()
        // The Completable finishes only when both the lookup and the delegate's setPreset finish.
        return eqApi(activeDevice).flatMapCompletable { it.setPreset(preset) }
    }

    override fun savePreset(preset: Preset): Completable {
        verifyData()
        return eqApi(activeDevice).flatMapCompletable { it.savePreset(preset) }
    }

    override val presets get(): Single<List<Preset>> {
        verifyData()
        return eqApi(activeDevice).flatMap { it.presets }
    }

    override fun disableEQ(): Completable {
        verifyData()
        return eqApi(activeDevice).flatMapCompletable { it.disableEQ() }
    }

    override fun selectPreset(presetIndex: PresetIndex): Completable {
        verifyData()
        return eqApi(activeDevice).flatMapCompletable { it.selectPreset(presetIndex) }
    }

    override fun selectPreset(id: Int): Completable {
        verifyData()
        return eqApi(activeDevice).flatMapCompletable { it.selectPreset(id) }
    }

    override fun setAutomaticEQState(state: Utils.State): Completable {
        verifyData()
        return eqApi(activeDevice).flatMapCompletable { it.setAutomaticEQState(state) }
    }

    override val automaticEQState get(): Single<Utils.State> {
        verifyData()
        return eqApi(activeDevice).flatMap { it.automaticEQState }
    }

    override fun observeTrackInfo(): Observable<Track> {
        verifyData()
        // activeDevice is read now, so a later change of active device does not redirect this
        // stream.
        return eqApi(activeDevice).flatMapObservable { it.observeTrackInfo() }
    }
}
