/*
 * Bridges an ANC feature interface to the Rentenia SDK's audio and system calls, returning Outcome
 * values instead of throwing. Each suspend method switches to the IO dispatcher, builds an Rx
 * request, wraps it in retryWithDelay and then a timeout, and awaits it. Success maps to
 * Outcome.Ok, and any Exception maps to a logged Outcome.Error. subscribeToAnc is the one
 * streaming path: it turns the SDK's hearing-change Observable into a Flow of ANCStates. ANC level
 * is an integer progress on the domain side and a gain double on the SDK side, converted by
 * calculateGain and calculateProgress.
 */
package com.mitedex.connect.data.services.feature

import com.rentenia.sdk.android.Rentenia
import com.rentenia.sdk.android.api.model.ANCFilter
import com.rentenia.sdk.android.api.model.HearingChange
import com.rentenia.sdk.android.utils.Utils
import com.mitedex.connect.domain.models.ANCStates
import com.mitedex.connect.domain.models.RenteniaAudioInfo
import com.mitedex.connect.domain.models.Sidekicks
import com.mitedex.connect.domain.services.feature.ANCFeatureService
import com.milania.oskit.utils.Outcome
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import org.reactivestreams.Publisher
import timber.log.Timber
import java.util.concurrent.TimeUnit

class RenteniaANCService(rentenia: Rentenia) : ANCFeatureService {

    /**
     * Read from the Rentenia instance once, at construction, and shared by every method below.
     */
    private val renteniaApi = rentenia.api
    private val ioDispatcher = Dispatchers.IO

    override suspend fun getAudioInfo(): Outcome<RenteniaAudioInfo> {
        return withContext(ioDispatcher) {
            try {
                // The timeout is applied after retryWithDelay, so the 5000 ms limit covers all
                // attempts and the pauses between them, not each attempt separately.
                val audioInfo = renteniaApi.audio.audioSettings
                    .retryWithDelay()
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()

                // Copies each field into the domain model; a field the SDK type gains is not
                // carried over unless it is listed here.
                val renteniaAudioInfo = RenteniaAudioInfo(
                    isAncOn = audioInfo.isAncOn,
                    isMuteOn = audioInfo.isMuteOn,
                    isFastMuteFeatureOn = audioInfo.isFastMuteFeatureOn,
                    isOnRecording = audioInfo.isOnRecording,
                    transparencyVolume = audioInfo.transparencyVolume,
                    isTransparencyOn = audioInfo.isTransparencyOn,
                    samplingRate = audioInfo.samplingRate,
                    volume = audioInfo.volume
                )

                Outcome.Ok(renteniaAudioInfo)
            } catch (e: Exception) {
                // Catching Exception turns timeouts, SDK failures and exhausted retries alike into
                // Outcome.Error, so callers receive a value rather than an exception.
                Timber.e(e, "There was an error: getAudioInfo ${e.localizedMessage}")
                Outcome.Error(e)
            }

        }
    }

    override suspend fun setAncState(isEnabled: Boolean): Outcome<Unit> {
        return withContext(ioDispatcher) {
            try {
                // true maps to State.ON and false to State.OFF; the other on/off setters use the
                // same mapping.
                renteniaApi.audio.setANCState(
                    if (isEnabled) Utils.State.ON else Utils.State.OFF
                ).retryWithDelay()
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()
                Outcome.Ok(Unit)
            } catch (e: Exception) {
                Timber.e(e, "There was an error: setAncState ${e.localizedMessage}")
                Outcome.Error(e)
            }
        }
    }

    override suspend fun setTransparencyState(isEnabled: Boolean): Outcome<Unit> {
        return withContext(ioDispatcher) {
            try {
                renteniaApi.audio.setTransparencyState(
                    if (isEnabled) Utils.State.ON else Utils.State.OFF
                ).retryWithDelay()
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()
                Outcome.Ok(Unit)
            } catch (e: Exception) {
                Timber.e(e, "There was an error: setTransparencyState ${e.localizedMessage}")
                Outcome.Error(e)
            }

        }
    }

    override suspend fun setTransparencyLevel(volume: Int): Outcome<Unit> {
        return withContext(ioDispatcher) {
            try {
                renteniaApi.audio.setTransparency(volume)
                    .retryWithDelay()
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()
                Outcome.Ok(Unit)
            } catch (e: Exception) {
                Timber.e(e, "There was an error: setTransparencyLevel ${e.localizedMessage}")
                Outcome.Error(e)
            }
        }
    }

    override suspend fun setAncLevel(level: Int): Outcome<Unit> {
        return withContext(ioDispatcher) {
            try {
                // gain is assigned on ANCFilter.ANC1 itself and that same object is sent, so the
                // value stays set on it after the call. For example, level 50 gives gain 50 / 5.0
                // - 20 = -10.0.
                val filter = ANCFilter.ANC1
                filter.gain = calculateGain(level)
                // ANC gain writes wait RETRY_ANC_DELAY_MILLIS (5000 ms) between attempts instead
                // of the 1000 ms default, under the same overall TIMEOUT.
                renteniaApi.audio.setANCGain(filter)
                    .retryWithDelay(times = RETRY_TIMES, delayMillis = RETRY_ANC_DELAY_MILLIS)
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()
                Outcome.Ok(Unit)
            } catch (e: Exception) {
                Timber.e(e, "There was an error: setAncLevel ${e.localizedMessage}")
                Outcome.Error(e)
            }

        }
    }

    override fun subscribeToAnc(): Flow<ANCStates> {
        // No timeout here, since this is a stream. distinctUntilChanged drops consecutive equal
        // HearingChange values. After retries run out, catch logs the error and ends the Flow
        // without emitting, so collectors see a normal completion. catch sits before map, so an
        // exception thrown inside map is not caught here. flowOn moves everything above it onto
        // the IO dispatcher.
        return renteniaApi.audio
            .observeHearingChange()
            .retryWithDelay()
            .distinctUntilChanged()
            .asFlow()
            .catch { e ->
                Timber.e(e, "There was an error: subscribeToAnc: ${e.localizedMessage}")
            }
            .map { hearingChange ->
                when {
                    // Equality picks the kind of change and state picks ON or OFF. Any other kind,
                    // or a state other than ON and OFF, becomes ANCStates.NONE.
                    hearingChange == HearingChange.ANC && hearingChange.state == Utils.State.ON -> ANCStates.ANC_ON
                    hearingChange == HearingChange.ANC && hearingChange.state == Utils.State.OFF -> ANCStates.ANC_OFF
                    hearingChange == HearingChange.TRANSPARENCY && hearingChange.state == Utils.State.ON -> ANCStates.TRANSPARENCY_ON
                    hearingChange == HearingChange.TRANSPARENCY && hearingChange.state == Utils.State.OFF -> ANCStates.TRANSPARENCY_OFF
                    else -> ANCStates.NONE
                }
            }.flowOn(ioDispatcher)
    }

    override suspend fun setCallTransparency(isEnabled: Boolean): Outcome<Unit> {
        return withContext(ioDispatcher) {
            try {
                renteniaApi.audio.setATOnCall(
                    if (isEnabled) Utils.State.ON else Utils.State.OFF
                ).retryWithDelay()
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()
                Outcome.Ok(Unit)
            } catch (e: Exception) {
                Timber.e(e, "There was an error: setCallTransparency: ${e.localizedMessage}")
                Outcome.Error(e)
            }

        }
    }

    override suspend fun setTransparencyPause(isEnabled: Boolean): Outcome<Unit> {
        return withContext(ioDispatcher) {
            try {
                renteniaApi.audio.setATOnMusic(
                    if (isEnabled) Utils.State.ON else Utils.State.OFF
                ).retryWithDelay()
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()
                Outcome.Ok(Unit)
            } catch (e: Exception) {
                Timber.e(e, "There was an error: setTransparencyPause: ${e.localizedMessage}")
                Outcome.Error(e)
            }

        }
    }

    override suspend fun fetchSidekicks(): Outcome<Sidekicks> {
        return withContext(ioDispatcher) {
            try {
                // zip waits for both the call and music transparency reads. The retry wraps the
                // zip, so a failure in either read re-runs both.
                val sidekicks = Single.zip(
                    renteniaApi.audio.ATOnCall,
                    renteniaApi.audio.ATOnMusic,
                    BiFunction<Utils.State, Utils.State, Sidekicks> { atOnCall, atOnMusic ->
                        Sidekicks(
                            callTransparency = atOnCall.getStateForAction(),
                            transparencyPause = atOnMusic.getStateForAction()
                        )
                    }
                ).retryWithDelay()
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()
                Outcome.Ok(sidekicks)
            } catch (e: Exception) {
                Timber.e(e, "There was an error: fetchSidekicks ${e.localizedMessage}")
                Outcome.Error(e)
            }
        }
    }

    override suspend fun factoryReset(): Outcome<Unit> {
        return withContext(ioDispatcher) {
            try {
                renteniaApi.system.factoryReset()
                    .retryWithDelay()
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()

                Outcome.Ok(Unit)
            } catch (e: Exception) {
                // Unlike the other catch blocks, this log passes only the message, so no stack
                // trace is recorded.
                Timber.e("There was an error: factoryReset ${e.localizedMessage}")
                Outcome.Error(e)
            }
        }
    }

    override suspend fun getAncLevel(): Outcome<Int> {
        return withContext(ioDispatcher) {
            try {
                val ancFilter = renteniaApi.audio.ANCGain
                    .retryWithDelay(times = RETRY_TIMES, delayMillis = RETRY_ANC_DELAY_MILLIS)
                    .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .await()
                // A null gain becomes progress 0 through calculateProgress.
                Outcome.Ok(ancFilter.gain.calculateProgress())
            } catch (e: Exception) {
                Timber.e(e, "There was an error: getAncLevel ${e.localizedMessage}")
                Outcome.Error(e)
            }
        }
    }

    /**
     * Linear mapping at 5 progress steps per gain unit: 0 gives -20.0 and 100 gives 0.0. There is
     * no clamping, so 200 gives 20.0.
     */
    private fun calculateGain(progress: Int): Double {
        return (progress / 5.0) - 20
    }

    /**
     * Inverse of calculateGain. toInt truncates toward zero, so gain -10.1 gives (9.9 * 5) = 49.5
     * and then 49, while gain -10.0 round-trips to 50.
     */
    private fun Double?.calculateProgress(): Int {
        return if (this != null) ((this + 20) * 5).toInt() else 0
    }

    /**
     * Only State.ON counts as enabled; OFF and any other state read as false.
     */
    private fun Utils.State.getStateForAction(): Boolean {
        return when (this) {
            Utils.State.ON -> true
            else -> false
        }
    }

    /**
     * times counts total attempts, not extra retries. With times 3, the first and second failures
     * (count 1 and 2) schedule a resubscription after delayMillis, and the third (count 3) is
     * passed on as the error. retryCount is captured by this call rather than per subscription, so
     * every subscription to the returned Observable shares it, and it is never reset after a
     * success.
     */
    private fun <T> Observable<T>.retryWithDelay(times: Int = RETRY_TIMES, delayMillis: Int = RETRY_DELAY_MILLIS): Observable<T> {
        var retryCount = 0
        return retryWhen {
            it.flatMap { throwable ->
                retryCount++
                if (retryCount < times) {
                    Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
                } else {
                    Observable.error(throwable)
                }
            }
        }
    }

    /**
     * Same counting as the Observable variant. The retry decision is made here from retryCount,
     * and getPublisher only logs it and turns it into a delay or an error.
     */
    private fun Completable.retryWithDelay(times: Int = RETRY_TIMES, delayMillis: Int = RETRY_DELAY_MILLIS): Completable {
        var retryCount = 0
        return retryWhen {
            it.flatMap { throwable ->
                retryCount++
                Flowable.just(throwable).getPublisher(retryCount < times, delayMillis)
            }
        }
    }

    /**
     * Single and Completable retryWhen hand over a Flowable of errors rather than an Observable,
     * which is why these variants go through the Flowable-based getPublisher.
     */
    private fun <T> Single<T>.retryWithDelay(times: Int = RETRY_TIMES, delayMillis: Int = RETRY_DELAY_MILLIS): Single<T> {
        var retryCount = 0
        return retryWhen {
            it.flatMap { throwable ->
                retryCount++
                Flowable.just(throwable).getPublisher(retryCount < times, delayMillis)
            }
        }
    }

    /**
     * Called on a one-element Flowable holding the current error. It logs the error, then either
     * emits a timer tick that triggers resubscription after delayMillis or re-emits the error to
     * stop retrying.
     */
    private fun Flowable<Throwable>.getPublisher(retry: Boolean, delayMillis: Int): Publisher<out Any> {
        return flatMap { throwable ->
            Timber.e("There was an error: getPublisher ${throwable.localizedMessage}")
            when {
                retry -> Flowable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
                else -> Flowable.error(throwable)
            }
        }
    }

    companion object {
        /**
         * Total attempts per request, including the first.
         */
        private const val RETRY_TIMES = 3
        private const val RETRY_DELAY_MILLIS = 1000
        /**
         * Pause between attempts for ANC gain reads and writes.
         */
        private const val RETRY_ANC_DELAY_MILLIS = 5000
        /**
         * Milliseconds, applied to the whole retried request rather than to each attempt.
         */
        private const val TIMEOUT = 5000L
    }
}
