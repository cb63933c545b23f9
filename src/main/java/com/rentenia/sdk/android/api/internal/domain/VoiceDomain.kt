/*
 * Drives voice capture on a remote device: each control call builds a request with
 * streamingProvider, sends it through remoteStateDomain.getDataFromTheDevice and parses the reply
 * with the matching response method. Audio arrives as InputStreams from audioRequestor, and
 * observePCM reads each one in chunks, trims trailing zero padding and decodes it with decoder.
 * socketFailureDisposable is shared by stopStream, observeOpus and clear; it holds subscriptions
 * that answer each audioRequestor.failureSubject emission by sending a stop-capture request.
 * enableVoice and stopStream open a new data socket only after the device has replied.
 */
package com.rentenia.sdk.android.api.internal.domain

import com.rentenia.sdk.android.api.exposed.interfaces.Voice
import com.rentenia.sdk.android.api.exposed.interfaces.VoiceStream
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.IStreamingProvider
import com.rentenia.sdk.android.decoder.IDecoder
import com.rentenia.sdk.android.logger.CommonLogger.log
import com.rentenia.sdk.android.logger.CommonLogger.logError
import com.rentenia.sdk.android.logger.CommonLogger.logWarning
import com.rentenia.sdk.android.requestor.AudioRequestor
import com.rentenia.sdk.android.requestor.IClearable
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.io.InputStream

internal class VoiceDomain(private val remoteStateDomain: RemoteStateApi,
                           private val streamingProvider: IStreamingProvider,
                           private val audioRequestor: AudioRequestor,
                           private val decoder: IDecoder
) : Voice, VoiceStream, IClearable {
    /**
     * clear() disposes the held subscriptions but leaves the container usable, so later calls can
     * add to it again.
     */
    private var socketFailureDisposable = CompositeDisposable()

    /**
     * The parsed response is discarded; the Completable only reports completion or an error from
     * the request or the parsing.
     */
    override fun startStream(): Completable {
        return remoteStateDomain.getDataFromTheDevice(streamingProvider.startVoiceCaptureRequest())
                .map { streamingProvider.startVoiceCaptureResponse(it) }
                .ignoreElement()
    }

    override fun stopStream(): Completable {
        return stopVoice()
                .doOnSuccess {
                    // Drops handlers added by earlier stopStream or observeOpus calls, so the one
                    // added below does not stack on top of them.
                    socketFailureDisposable.clear()
                    audioRequestor.createNewDataSocket()
                    socketFailureDisposable.add(
                            audioRequestor.failureSubject
                            .flatMapSingle { stopVoice() }
                            .subscribe({
                                logWarning("Problem in socket opening")
                            }, {
                                logError("Problem in socket opening ${it.message}")
                            })
                    )
                }
                .ignoreElement()
    }

    override fun disableVoice(): Completable {
        return remoteStateDomain
                .getDataFromTheDevice(streamingProvider.disableVoiceCaptureRequest())
                .map { streamingProvider.disableVoiceCaptureResponse(it) }
                .doOnSubscribe { clear() }
                .ignoreElement()
    }

    /**
     * Shared by stopStream and the failure handlers; unlike the public calls, it keeps the parsed
     * Boolean.
     */
    private fun stopVoice(): Single<Boolean> {
        return remoteStateDomain.getDataFromTheDevice(streamingProvider.stopVoiceCaptureRequest())
                .map { streamingProvider.stopVoiceCaptureResponse(it) }
    }

    override fun enableVoice(): Completable {
        return remoteStateDomain.getDataFromTheDevice(streamingProvider.enableVoiceCaptureRequest())
                .map { streamingProvider.enableVoiceCaptureResponse(it) }
                .doOnSuccess {
                    audioRequestor.createNewDataSocket()
                }
                .ignoreElement()
    }

    override fun observeOpus(): Observable<InputStream> {
        return audioRequestor.listenToDataStream()
                .doOnSubscribe {
                    // Each subscription adds another handler without clearing, so handlers build
                    // up until stopStream or clear runs.
                    socketFailureDisposable.add(
                            audioRequestor.failureSubject
                                    .flatMapSingle { stopVoice() }
                                    .subscribe({
                                        logWarning("Problem in socket opening")
                                    }, {
                                        logError("Problem in socket opening ${it.message}")
                                    })
                    )
                }
    }

    override fun observePCM(): Observable<ByteArray> {
        return observeOpus()
        .flatMap { stream ->
            Observable.create<ByteArray> {
                logError("New stream detected")
                // Each read fills at most 40 bytes, and each chunk is decoded and emitted as one
                // unit.
                val output = ByteArray(40)
                log("observePCMStream before read")
                var count = 0
                // The loop ends when read returns -1. Observable.create turns a read or decode
                // exception into onError, and onErrorResumeNext replaces it with one empty array
                // before completing.
                while (stream.read(output).also { count = it } >= 0) {
                    // copyOf(count) keeps only the bytes read this time; for example, a read of 25
                    // gives a 25-byte array, not stale bytes from the previous read.
                    var sanitizedInput = cutOutEmptyData(output.copyOf(count))
                    val outputBytes = decoder.decode(sanitizedInput)
                    it.onNext(outputBytes!!)
                }
                it.onComplete()
            }.onErrorResumeNext { _: Throwable -> Observable.just(ByteArray(0)) }
            .doOnDispose { logError("observePCMStream DISPOSED")
                // Runs only on disposal, such as a downstream unsubscribe, not on normal
                // completion.
                audioRequestor.createNewDataSocket() }
        }
    }

    // Drops the trailing zero padding when everything from the first zero byte to the end is zero
    private fun cutOutEmptyData(output: ByteArray): ByteArray {
        // For [5,7,0,0], firstEmpty is 2 and index reaches 4, which equals the size, so [5,7] is
        // returned. For [5,0,3], index stops at 2 and the input is returned unchanged. With no
        // zero byte, index stays -1 and the input is returned. An all-zero array becomes empty.
        val firstEmpty = output.indexOf(0)
        var index = firstEmpty
        while (index != -1 && index < output.size && output[index] == 0.toByte()) {
            index++
        }
        return if (index == output.size) {
            output.copyOfRange(0, firstEmpty)
        } else {
            output
        }
    }

    override fun clear() {
        // Tears down the audio side first, then the failure handlers that would otherwise send
        // stop requests for it.
        audioRequestor.clear()
        socketFailureDisposable.clear()
    }

    override fun setVoiceMode(mode: Utils.VoiceMode): Completable {
        return remoteStateDomain.getDataFromTheDevice(streamingProvider.setVoiceModeRequest(mode))
                .map { streamingProvider.setVoiceModeResponse(it) }
                .ignoreElement()
    }

    /**
     * Each read of the property builds a new request and a new Single.
     */
    override val voiceMode get(): Single<Utils.VoiceMode> {
        return remoteStateDomain.getDataFromTheDevice(streamingProvider.getVoiceModeRequest())
                .map { streamingProvider.getVoiceModeResponse(it) }
    }

    override fun observeVoiceState(): Observable<String> {
        // Device bytes are decoded with the platform default charset. ".UIVOICE:" is matched in
        // any case, while ".STREAM:" must match exactly.
        return remoteStateDomain.observeAtService()
                .map { String(it) }
                .filter { it.contains(".UIVOICE:", ignoreCase = true) || it.contains(".STREAM:")}
    }

    override val voiceState get(): Single<Utils.State> {
        return remoteStateDomain.getDataFromTheDevice(streamingProvider.getVoiceStateRequest())
                .map { streamingProvider.getVoiceStateResponse(it) }
    }

}
