/*
 * Implements voice streaming on top of the device link. Each control call builds command bytes
 * with streamingProvider, sends them through remoteStateDomain.getDataFromTheDevice, and maps the
 * reply with the matching provider parser. Audio comes from audioRequestor, which is cleared when
 * capture is enabled or disabled and rebuilt after capture stops. Voice events are picked out of
 * the unsolicited observeAtService stream by matching text.
 */
package com.rentenia.sdk.android.api.internal.domain

import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.StreamingApi
import com.rentenia.sdk.android.api.internal.data.IStreamingProvider
import com.rentenia.sdk.android.requestor.AudioRequestor
import com.rentenia.sdk.android.requestor.IClearable
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.InputStream

internal class StreamingDomain (
        private val remoteStateDomain: RemoteStateApi,
        private val streamingProvider: IStreamingProvider,
        private val audioRequestor: AudioRequestor
): StreamingApi, IClearable {

    fun observePttActions(): Observable<String> {
        return Observable.just("")
    }


    override fun startVoiceCapture(): Single<Boolean> {

        return remoteStateDomain.getDataFromTheDevice(
            streamingProvider.startVoiceCaptureRequest()
        )
            .map { streamingProvider.startVoiceCaptureResponse(it) }

    }

    override fun stopVoiceCapture(): Single<Boolean> {
        return remoteStateDomain.getDataFromTheDevice(
            streamingProvider.stopVoiceCaptureRequest()
        )
            .map { streamingProvider.stopVoiceCaptureResponse(it) }
            .doOnSuccess {
                // doOnSuccess runs whether the parsed result is true or false, so the requestor is
                // cleared and given a fresh data socket after any reply; an error skips both
                // steps.
                audioRequestor.clear()
                audioRequestor.createNewDataSocket()
            }
    }

    override fun disableVoiceCapture(): Single<Boolean> {

        return remoteStateDomain.getDataFromTheDevice(
            streamingProvider.disableVoiceCaptureRequest()
        )
            .map { streamingProvider.disableVoiceCaptureResponse(it) }.doOnSubscribe {
                // doOnSubscribe runs at subscription, before the command is sent, so buffered
                // audio is dropped even if the device later rejects the request.
                audioRequestor.clear()
            }
    }

    override fun enableVoiceCapture(): Single<Boolean> {

        return remoteStateDomain.getDataFromTheDevice(
            streamingProvider.enableVoiceCaptureRequest()
        )
            .map { streamingProvider.enableVoiceCaptureResponse(it) }

            .doOnSubscribe {
                // As in disableVoiceCapture, clearing happens at subscription, before any reply
                // arrives.
                audioRequestor.clear()
            }
    }

    override fun getOpusStream(): Observable<InputStream> {
        // Passes the requestor's stream through unchanged; no capture command is sent from here.
        return audioRequestor.listenToDataStream()
    }

    override fun getPCMStream(): Single<InputStream> {
        TODO("Not yet implemented")
    }

    /**
     * Delegates to the requestor's own clear, the same call the capture methods make.
     */
    override fun clear() {
        audioRequestor.clear()
    }

    override fun listenToVoiceActivation(): Observable<Boolean> {
        return remoteStateDomain
            .observeAtService()
            .map { String(it) }
            .filter {
                // This match ignores case, but the check below is case-sensitive.
                it.contains(".UIVOICE:", ignoreCase = true)
            }
            .map {
                // Any voice event without lowercase "deactivated" counts as activation, e.g.
                // ".UIVOICE:activated" gives true and ".UIVOICE:deactivated" gives false.
                return@map !it.contains("deactivated")
            }
    }

    override fun setVoiceMode(mode: Utils.VoiceMode): Completable {

        // ignoreElement drops the parsed result, so the Completable completes whether
        // setVoiceModeResponse returns true or false; only errors from the request or the parser
        // fail it.
        return remoteStateDomain.getDataFromTheDevice(
            streamingProvider.setVoiceModeRequest(mode)
        )
            .map { streamingProvider.setVoiceModeResponse(it) }
            .ignoreElement()

    }

    override fun getVoiceMode(): Single<Utils.VoiceMode> {

        return remoteStateDomain.getDataFromTheDevice(
            streamingProvider.getVoiceModeRequest()
        )
            .map { streamingProvider.getVoiceModeResponse(it) }

    }

    override fun observeVoiceState(): Observable<String> {
        return remoteStateDomain
            .observeAtService()
            .map { String(it) }
            .filter {
                it.contains(".UIVOICE:", ignoreCase = true)
            }
            .filter {
                // "deactivated" contains "activated", so the first check alone already passes both
                // kinds of event.
                it.contains("activated") || it.contains("deactivated")
            }
    }

    override fun getVoiceState(): Single<Utils.State> {
        return remoteStateDomain.getDataFromTheDevice(
            streamingProvider.getVoiceStateRequest()
        )
            .map { streamingProvider.getVoiceStateResponse(it) }
    }

}
