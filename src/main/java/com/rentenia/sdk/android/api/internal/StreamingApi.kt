/*
 * Declares the internal voice streaming contract. Capture control calls each emit a Boolean parsed
 * from the device reply, audio is delivered as InputStream sources, and voice mode and state can
 * be read, set or observed as Rx streams.
 */
package com.rentenia.sdk.android.api.internal

import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.InputStream

internal interface StreamingApi {

    fun enableVoiceCapture(): Single<Boolean>

    fun disableVoiceCapture(): Single<Boolean>

    fun startVoiceCapture(): Single<Boolean>

    fun stopVoiceCapture(): Single<Boolean>

    fun getOpusStream(): Observable<InputStream>

    fun getPCMStream(): Single<InputStream>

    fun setVoiceMode(mode: Utils.VoiceMode): Completable

    fun getVoiceMode(): Single<Utils.VoiceMode>

    /**
     * Emits the raw text of each voice state event, while getVoiceState returns a parsed state.
     */
    fun observeVoiceState(): Observable<String>

    fun getVoiceState(): Single<Utils.State>

    /**
     * Listen to voice activation changes.
     *
     * @return true - if activation happened, false - if it was deactivated.
     */
    fun listenToVoiceActivation(): Observable<Boolean>

}
