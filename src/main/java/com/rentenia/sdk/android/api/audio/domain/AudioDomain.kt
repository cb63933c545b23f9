/*
 * AudioDomain turns each Audio property read into a Single of the decoded reply. Each setter maps
 * the device reply to a Boolean, fails with ApiException when it is false, and drops the value so
 * only completion or error remains. observeHearingChange instead listens to the unsolicited AT
 * text stream and maps audio notifications to HearingChange events. The ANC gain members need
 * setLorvevelManager to have run, and they wait for it.
 */
package com.rentenia.sdk.android.api.audio.domain

import com.rentenia.sdk.android.api.audio.data.AudioProvider
import com.rentenia.sdk.android.api.exposed.interfaces.Audio
import com.rentenia.sdk.android.api.internal.LorvevelManager
import com.rentenia.sdk.android.api.internal.LorvevelSupported
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.IAudioProvider
import com.rentenia.sdk.android.api.model.ANCFilter
import com.rentenia.sdk.android.api.model.AudioSettings
import com.rentenia.sdk.android.api.model.FilterState
import com.rentenia.sdk.android.api.model.HearingChange
import com.rentenia.sdk.android.api.model.Transparency
import com.rentenia.sdk.android.exceptions.ApiException
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Each call sends one request through remoteStateApi and decodes the reply with audioProvider.
 * Gain calls go through the Lorvevel manager instead.
 */
internal class AudioDomain(private val remoteStateApi: RemoteStateApi) : Audio, LorvevelSupported {

    /**
     * Built here rather than injected, so every request this class sends is encoded and decoded by
     * this one AudioProvider.
     */
    private val audioProvider: IAudioProvider = AudioProvider()

    /**
     * This is set only by setLorvevelManager and read only after waitForLorvevelManager completes,
     * because reading an unset lateinit throws.
     */
    private lateinit var manager: LorvevelManager

    /**
     * A custom getter, so each read of the property builds a new Single from a fresh request
     * instead of caching one reply.
     */
    override val audioSettings get(): Single<AudioSettings> =
        remoteStateApi.getDataFromTheDevice(audioProvider.getAudioConfigRequest()).map { data -> audioProvider.getAudioConfigResponse(data) }

    /**
     * The decoder returns a pair: second is the on/off flag and first is passed as the second
     * Transparency argument. For example, a pair of (3, true) becomes Transparency(ON, 3).
     */
    override val transparency get(): Single<Transparency> =
        remoteStateApi.getDataFromTheDevice(audioProvider.getTransparencyRequest()).map { data ->
            audioProvider.getTransparencyResponse(data)
        }.map { pair ->
            Transparency(if(!pair.second) Utils.State.OFF else Utils.State.ON, pair.first)
        }

    override fun setTransparency(level: Int): Completable =
        remoteStateApi.getDataFromTheDevice(audioProvider.setTransparencyRequest(level)).map { data ->
            audioProvider.setTransparencyResponse(data)
        }.doOnSuccess {
            // Throwing inside doOnSuccess makes RxJava signal onError, so ignoreElement yields a
            // Completable that fails with this ApiException rather than completing.
            if(!it) {
                throw ApiException("Device audio transparency is not updated")
            }
        }.ignoreElement()

    override fun setTransparencyState(state: Utils.State): Completable =
        remoteStateApi.getDataFromTheDevice(audioProvider.setTransparencyStateRequest(state)).map { data ->
            audioProvider.setTransparencyStateResponse(data)
        }.doOnSuccess {
            if(!it) {
                throw ApiException("Device audio transparency is not updated")
            }
        }.ignoreElement()

    /**
     * Here the decoder already yields a Utils.State, so no extra mapping step is needed, unlike
     * transparency.
     */
    override val ANCState get(): Single<Utils.State> =
        remoteStateApi.getDataFromTheDevice(audioProvider.getANCStateRequest()).map { data ->
            audioProvider.getANCStateResponse(data)
        }

    override fun setANCState(state: Utils.State): Completable =
        remoteStateApi.getDataFromTheDevice(audioProvider.setANCStateRequest(state)).map { data ->
            audioProvider.setANCStateResponse(data)
        }.doOnSuccess {
            if(!it) {
                throw ApiException("Cannot set ANC filter status")
            }
        }.ignoreElement()

    override val fastMuteState get(): Single<Utils.State> =
        remoteStateApi.getDataFromTheDevice(audioProvider.isFastMuteEnabledRequest()).map { data ->
            audioProvider.isFastMuteEnabledResponse(data)
        }

    override fun setFastMuteState(state: Utils.State): Completable =
        remoteStateApi.getDataFromTheDevice(audioProvider.setFastMuteRequest(state)).map { data ->
            audioProvider.setFastMuteResponse(data)
        }.doOnSuccess {
            if(!it) {
                throw ApiException("Device fast mute status is not available")
            }
        }.ignoreElement()

    override val ATOnCall get(): Single<Utils.State> =
        remoteStateApi.getDataFromTheDevice(audioProvider.getATOnCallRequest()).map { data ->
            audioProvider.getATOnCallResponse(data)
        }

    override fun setATOnCall(state: Utils.State): Completable =
        remoteStateApi.getDataFromTheDevice(audioProvider.setATOnCallRequest(state)).map { data ->
            audioProvider.setATOnCallResponse(data)
        }.doOnSuccess {
            if(!it) {
                throw ApiException("Cannot change transparency state for the calls")
            }
        }.ignoreElement()

    override val ATOnMusic get(): Single<Utils.State> =
        remoteStateApi.getDataFromTheDevice(audioProvider.getATOnMusicRequest()).map {data ->
            audioProvider.getATOnMusicResponse(data)
        }

    override fun setATOnMusic(state: Utils.State): Completable =
        remoteStateApi.getDataFromTheDevice(audioProvider.setATOnMusicRequest(state)).map { data ->
            audioProvider.setATOnMusicResponse(data)
        }.doOnSuccess {
            if(!it) {
                throw ApiException("Cannot change transparency state for the music")
            }
        }.ignoreElement()


    /**
     * OFF sends the filter-status request and never uses filter.filter; any other state sends
     * filter.filter as the new ANC filter, each with its own error message.
     */
    override fun setANCFilter(filter: FilterState): Completable =
        if (filter.state == Utils.State.OFF) {
            remoteStateApi.getDataFromTheDevice(audioProvider.setANCFilterStatusRequest()).map { data ->
                audioProvider.setANCFilterStatusResponse(data)
            }.doOnSuccess {
                if(!it) {
                    throw ApiException("Cannot set ANC filter status")
                }
            }.ignoreElement()
        } else {
            remoteStateApi.getDataFromTheDevice(audioProvider.setANCFilterRequest(filter.filter)).map { data ->
                audioProvider.setANCFilterResponse(data)
            }.doOnSuccess {
                if(!it) {
                    throw ApiException("Cannot update ANC filter")
                }
            }.ignoreElement()
        }

    /**
     * Replies containing "OK" are dropped, which keeps command acknowledgements out. From what
     * remains, the text after the first colon is trimmed and cut at the first CRLF. For example,
     * ".UIAUDIO: anc,on\r\n" becomes "anc,on", which maps to ANC with state ON. A matching message
     * with no colon makes index 1 throw, and that ends the stream with an error. Unrecognised
     * texts map to NONE and are filtered out.
     */
    override fun observeHearingChange(): Observable<HearingChange> =
        remoteStateApi.observeAtService().map { bytes ->
            String(bytes)
        }.filter { response ->
            response.startsWith(".UIAUDIO")
        }.filter { response ->
            !response.contains("OK")
        }.map { response ->
            response.split(":")[1].trim()
        }.map { response ->
            response.split("\r\n")[0]
        }.map { response ->
            mapResponse(response)
        }.filter { change ->
            change != HearingChange.NONE
        }


    /**
     * Matching ignores case, and "anc," is tested before "transparency,". Any text containing "on"
     * after the prefix counts as ON, so "anc,off" gives OFF. The state is written onto the
     * HearingChange value right before that same value is returned.
     */
    private fun mapResponse(response: String): HearingChange {
        return when {
            response.contains("anc,", true) -> {
                if(response.contains("on", true)) {
                    HearingChange.ANC.state = Utils.State.ON
                     HearingChange.ANC
                } else {
                    HearingChange.ANC.state = Utils.State.OFF
                    HearingChange.ANC
                }
            }
            response.contains("transparency,", true) -> {
                if(response.contains("on", true)) {
                    HearingChange.TRANSPARENCY.state = Utils.State.ON
                    HearingChange.TRANSPARENCY
                } else {
                    HearingChange.TRANSPARENCY.state = Utils.State.OFF
                    HearingChange.TRANSPARENCY
                }
            }
            else -> {
                HearingChange.NONE
            }
        }
    }

    /**
     * Reads the current filter through the dedicated request; it is separate from the gain read,
     * which goes through the manager.
     */
    override val ANCFilter get(): Single<FilterState> =
        remoteStateApi.getDataFromTheDevice(audioProvider.getANCFilterRequest()).map { data ->
            audioProvider.getANCFilterResponse(data)
        }

    /**
     * Lorvevel specific interface implementation
     */

    override fun setANCGain(filter: ANCFilter): Completable =
        waitForLorvevelManager().andThen(Single.just(0)).flatMapCompletable {
            // andThen(Single.just(0)) gives flatMapCompletable a value to react to, so manager is
            // read only after the wait has completed.
            manager.setANCGain(filter)
        }

    /**
     * Same wait-then-delegate chain as setANCGain, but flatMap passes on the manager's Single
     * result.
     */
    override val ANCGain get(): Single<ANCFilter> =
        waitForLorvevelManager().andThen(Single.just(0)).flatMap {
            manager.getANCGain()
        }

    /**
     * Follows the same reply-to-Boolean check as the other setters, failing with ApiException when
     * the device reports false.
     */
    override fun setPTT(state: Utils.State): Completable =
        remoteStateApi.getDataFromTheDevice(audioProvider.setPTTRequest(state)).map {data ->
            audioProvider.setPTTResponse(data)
        }.doOnSuccess {
            if(!it) {
                throw ApiException("Cannot set PTT state")
            }
        }.ignoreElement()

    override val PTT get(): Single<Utils.State> =
        remoteStateApi.getDataFromTheDevice(audioProvider.getPTTRequest()).map { data ->
            audioProvider.getPTTResponse(data)
        }

    /**
     * This is the only writer of manager. Calling it again replaces the instance that later gain
     * calls use.
     */
    override fun setLorvevelManager(lorvevelManager: LorvevelManager) {
        manager = lorvevelManager
    }

    // Completes once the Lorvevel manager is set, polling every 500 ms until then
    private fun waitForLorvevelManager(): Completable =
        Single.just(this::manager.isInitialized).flatMapCompletable {
            // When the manager is unset, a delayed dummy emission is repeated. repeatUntil checks
            // the flag after each 500 ms cycle, so a manager set at 1.2 s is seen at the check
            // near 1.5 s. There is no timeout, so the wait lasts as long as the manager stays
            // unset.
            if (!it) {
                Observable.fromCallable {
                    0
                }.delay(500, TimeUnit.MILLISECONDS).repeatUntil {
                    // isInitialized is read again on every cycle. The value captured in
                    // Single.just was taken only once, when this chain was built.
                    this::manager.isInitialized
                }.ignoreElements()
            } else {
                Completable.complete()
            }
        }


}
