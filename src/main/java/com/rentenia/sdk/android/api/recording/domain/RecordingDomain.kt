/*
 * Exposes the device's audio-recording controls as RxJava Single and Completable calls. Each call
 * builds a request with RecordingProvider, sends it through remoteStateApi.getDataFromTheDevice,
 * and maps the reply bytes back through the matching provider parser. Commands whose parser
 * returns a Boolean become Completables that fail with ApiException when the result is false. The
 * manager property is set only through setLorvevelManager and must be set before it is read.
 */
package com.rentenia.sdk.android.api.recording.domain

import com.rentenia.sdk.android.api.exposed.interfaces.Recording
import com.rentenia.sdk.android.api.internal.LorvevelManager
import com.rentenia.sdk.android.api.internal.LorvevelSupported
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.IRecordingProvider
import com.rentenia.sdk.android.api.recording.data.ATCommand
import com.rentenia.sdk.android.api.recording.data.RecordingProvider
import com.rentenia.sdk.android.utils.SamplingRate
import com.rentenia.sdk.android.exceptions.ApiException

import io.reactivex.Completable
import io.reactivex.Single

class RecordingDomain(private val remoteStateApi: RemoteStateApi) : Recording, LorvevelSupported {

    override fun setLorvevelManager(lorvevelManager: LorvevelManager) {
        manager = lorvevelManager
    }

    /**
     * Reading this before setLorvevelManager has run throws UninitializedPropertyAccessException.
     */
    lateinit var manager: LorvevelManager
    /**
     * Created per domain instance; all request building and reply parsing go through this one
     * provider.
     */
    private val audioProvider: IRecordingProvider = RecordingProvider()

    /**
     * Any parsed rate other than the three listed values, for example 44100, falls back to
     * RATE_16000, so this Single never emits an unknown rate.
     */
    override val samplingRate get(): Single<SamplingRate> {
        return remoteStateApi.getDataFromTheDevice(audioProvider.getSamplingRateRequest())
            .map { audioProvider.getSamplingRateResponse(it)  }
            .map { when(it) {
                16000 -> SamplingRate.RATE_16000
                32000 -> SamplingRate.RATE_32000
                48000 -> SamplingRate.RATE_48000
                else -> SamplingRate.RATE_16000
            } }
    }

    override fun setSamplingRate(rate: SamplingRate): Completable {
        return remoteStateApi.getDataFromTheDevice(audioProvider.setSamplingRateRequest(rate.value))
            .map { audioProvider.setSamplingRateResponse(it) }
            .doOnSuccess { gesture -> if (!gesture) throw ApiException(ATCommand.ERROR_SAMPLING_RATE_SET) }
            .ignoreElement()
    }

    override fun startRecording(): Completable {
        return remoteStateApi.getDataFromTheDevice(audioProvider.startRecordingRequest())
            .map { audioProvider.startRecordingResponse(it) }
            .doOnSuccess { gesture -> if (!gesture) throw ApiException(ATCommand.ERROR_RECORD_START_NO_MEMORY) }
            .ignoreElement()
    }

    override fun stopRecording(): Completable {
        return remoteStateApi.getDataFromTheDevice(audioProvider.stopRecordingRequest())
            .map { audioProvider.stopRecordingResponse(it) }
            .doOnSuccess { gesture -> if (!gesture) throw ApiException(ATCommand.ERROR_RECORD_STOP) }
            .ignoreElement()
    }

    override val recordList get(): Single<List<String>> {
        TODO("Not yet implemented")
    }

    override fun getRecord(path: String): Single<ByteArray> {
        TODO("Not yet implemented")
    }

    override fun deleteRecord(path: String): Completable {
        TODO("Not yet implemented")
    }

    /**
     * Not an override, so it is reachable only through RecordingDomain itself; it emits the
     * Boolean parsed by isRecordingResponse.
     */
    fun isRecording(): Single<Boolean> {
        return remoteStateApi.getDataFromTheDevice(audioProvider.isRecordingRequest())
            .map { audioProvider.isRecordingResponse(it) }
    }
}
