/*
 * Exposes audio controls (transparency, ANC, fast mute, push-to-talk, hearing changes) for the
 * currently active device by forwarding each call to another Audio instance. Every member first
 * calls verifyData(), then asks audioApi to resolve the active device's InternalApi through
 * deviceDiscoveryFacade and delegates to that instance's matching member. Getters return a Single,
 * setters a Completable, and hearing changes an Observable. No member keeps state of its own: the
 * device is read from activeDevice and activeClassicDevice on every call.
 */
package com.rentenia.sdk.android.api.audio

import android.bluetooth.BluetoothDevice
import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Audio
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.model.ANCFilter
import com.rentenia.sdk.android.api.model.AudioSettings
import com.rentenia.sdk.android.api.model.FilterState
import com.rentenia.sdk.android.api.model.HearingChange
import com.rentenia.sdk.android.api.model.Transparency
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The overridden values use custom getters rather than stored values, so each read builds a new
 * Single bound to whichever device is active at that moment.
 */
internal class AudioImpl : BaseExposedApi(), Audio {
    override val audioSettings get(): Single<AudioSettings> {
        // verifyData() runs when the getter is invoked, before the Single exists, so its effect is
        // not deferred to subscription time.
        verifyData()

        return audioApi(activeDevice)
            .flatMap { audio -> audio.audioSettings }

    }

    /**
     * Looks up the API using the device's id and name plus the classic device's id, then keeps
     * only its Audio part via InternalApi::getAudio. A null device or classic device passes null
     * for those fields rather than failing here, and the facade decides how to handle them.
     */
    private fun audioApi(device: ExposedDevice?, classicDevice: BluetoothDevice? = activeClassicDevice): Single<Audio> {
        // The classicDevice default is read from activeClassicDevice on each call, so callers
        // passing only device still get the current classic device.
        return deviceDiscoveryFacade
            .getApiForDevice(device?.id, device?.name, classicDevice?.id)
            .map(InternalApi::getAudio)
    }

    override fun setTransparencyState(state: Utils.State): Completable {
        verifyData()

        // The state argument is forwarded unchanged, and the Completable finishes when the
        // delegate's Completable does.
        return audioApi(activeDevice)
            .flatMapCompletable { audio -> audio.setTransparencyState(state) }
    }

    override fun setTransparency(level: Int): Completable {
        verifyData()

        // The level is passed through without any range check in this class.
        return audioApi(activeDevice)
            .flatMapCompletable { audio -> audio.setTransparency(level) }
    }

    override val transparency get(): Single<Transparency> {
        verifyData()

        return audioApi(activeDevice)
            .flatMap { audio -> audio.transparency }
    }

    override val ANCState get(): Single<Utils.State> {
        verifyData()

        return audioApi(activeDevice)
            .flatMap { audio -> audio.ANCState }
    }

    override fun setANCState(state: Utils.State): Completable {
        verifyData()

        return audioApi(activeDevice)
            .flatMapCompletable { audio -> audio.setANCState(state) }
    }

    override fun setFastMuteState(state: Utils.State): Completable {
        verifyData()

        return audioApi(activeDevice)
            .flatMapCompletable { audio -> audio.setFastMuteState(state) }
    }

    override val fastMuteState get(): Single<Utils.State> {
        verifyData()

        return audioApi(activeDevice)
            .flatMap { audio -> audio.fastMuteState }
    }

    override val ATOnCall get(): Single<Utils.State> {
        verifyData()

        return audioApi(activeDevice)
            .flatMap { audio -> audio.ATOnCall }
    }

    override fun setATOnCall(state: Utils.State): Completable {
        verifyData()

        return audioApi(activeDevice).flatMapCompletable { audio -> audio.setATOnCall(state) }
    }

    override val ATOnMusic get(): Single<Utils.State> {
        verifyData()

        return audioApi(activeDevice)
            .flatMap { audio -> audio.ATOnMusic }
    }

    override fun setATOnMusic(state: Utils.State): Completable {
        verifyData()

        return audioApi(activeDevice)
            .flatMapCompletable { audio -> audio.setATOnMusic(state) }
    }

    override fun setANCFilter(filter: FilterState): Completable {
        verifyData()

        return audioApi(activeDevice)
            .flatMapCompletable { audio -> audio.setANCFilter(filter) }
    }

    override fun observeHearingChange(): Observable<HearingChange> {
        verifyData()

        // flatMapObservable swaps the one-time lookup for the delegate's hearing-change stream, so
        // the returned Observable completes or errors when that inner stream does, or if the
        // lookup fails.
        return audioApi(activeDevice)
            .flatMapObservable { audio -> audio.observeHearingChange() }
    }

    override val ANCFilter get(): Single<FilterState> {
        verifyData()

        return audioApi(activeDevice)
            .flatMap { audio -> audio.ANCFilter }
    }

    override fun setANCGain(filter: ANCFilter): Completable {
        verifyData()

        // The ANCFilter value goes to setANCGain, while setANCFilter takes a FilterState, so the
        // two must not be swapped.
        return audioApi(activeDevice)
            .flatMapCompletable { audio -> audio.setANCGain(filter) }
    }

    override val ANCGain get(): Single<ANCFilter> {
        verifyData()

        return audioApi(activeDevice)
            .flatMap { audio -> audio.ANCGain }
    }

    override fun setPTT(state: Utils.State): Completable {
        verifyData()

        return audioApi(activeDevice)
            .flatMapCompletable { audio -> audio.setPTT(state) }
    }

    override val PTT get(): Single<Utils.State> {
        verifyData()

        // Like every getter here, a failed API lookup surfaces as an error of this Single.
        return audioApi(activeDevice)
            .flatMap { audio -> audio.PTT }

    }
}
