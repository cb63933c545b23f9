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
 * Implements Audio by forwarding each call to the Audio of the device that is active when the
 * method is called, so every method looks the device up again instead of caching it.
 */
internal class AudioImpl : BaseExposedApi(), Audio {
    override fun getAudioSettings(): Single<AudioSettings> {
        // verifyData() runs eagerly, before the Single is built, so its check happens when the
        // method is called, not when the result is subscribed.
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getAudioSettings() }

    }

    /**
     * The classic device default is evaluated on each call, alongside the active device. With no
     * active device, the ids passed on are null and the facade decides the outcome. The resolved
     * InternalApi is narrowed to its Audio part.
     */
    private fun audioApi(device: ExposedDevice?, classicDevice: BluetoothDevice? = getActiveClassicDevice()): Single<Audio> {
        return getDeviceDiscoveryFacade()
            .getApiForDevice(device?.id, device?.name, classicDevice?.id)
            .map(InternalApi::getAudio)
    }

    override fun setTransparencyState(state: Utils.State): Completable {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMapCompletable { audio -> audio.setTransparencyState(state) }
    }

    override fun setTransparency(level: Int): Completable {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMapCompletable { audio -> audio.setTransparency(level) }
    }

    override fun getTransparency(): Single<Transparency> {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getTransparency() }
    }

    override fun getANCState(): Single<Utils.State> {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getANCState() }
    }

    override fun setANCState(state: Utils.State): Completable {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMapCompletable { audio -> audio.setANCState(state) }
    }

    override fun setFastMuteState(state: Utils.State): Completable {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMapCompletable { audio -> audio.setFastMuteState(state) }
    }

    override fun getFastMuteState(): Single<Utils.State> {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getFastMuteState() }
    }

    override fun getATOnCall(): Single<Utils.State> {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getATOnCall() }
    }

    override fun setATOnCall(state: Utils.State): Completable {
        verifyData()

        return audioApi(getActiveDevice()).flatMapCompletable { audio -> audio.setATOnCall(state) }
    }

    override fun getATOnMusic(): Single<Utils.State> {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getATOnMusic() }
    }

    override fun setATOnMusic(state: Utils.State): Completable {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMapCompletable { audio -> audio.setATOnMusic(state) }
    }

    override fun setANCFilter(filter: FilterState): Completable {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMapCompletable { audio -> audio.setANCFilter(filter) }
    }

    override fun observeHearingChange(): Observable<HearingChange> {
        verifyData()

        // The stream stays tied to the device that was active when this was called. A later switch
        // of active device is not followed, so callers must call this again after a switch.
        return audioApi(getActiveDevice())
            .flatMapObservable { audio -> audio.observeHearingChange() }
    }

    override fun getANCFilter(): Single<FilterState> {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getANCFilter() }
    }

    override fun setANCGain(filter: ANCFilter): Completable {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMapCompletable { audio -> audio.setANCGain(filter) }
    }

    override fun getANCGain(): Single<ANCFilter> {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getANCGain() }
    }

    override fun setPTT(state: Utils.State): Completable {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMapCompletable { audio -> audio.setPTT(state) }
    }

    override fun getPTT(): Single<Utils.State> {
        verifyData()

        return audioApi(getActiveDevice())
            .flatMap { audio -> audio.getPTT() }

    }
}
