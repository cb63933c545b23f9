/*
 * Declares voice controls. Voice state and mode are read as Singles, and state changes stream as
 * Strings. Mode changes, enabling, disabling and starting or stopping the stream each return a
 * Completable.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.utils.Utils.State
import com.rentenia.sdk.android.utils.Utils.VoiceMode
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * This interface contains methods controlling voice and TWS related functionalities of watch.
 */
interface Voice {

    val voiceState: Single<State>
    val voiceMode: Single<VoiceMode>

    /**
     * Emits String values, while voiceState yields a State, so the stream and the one-shot getter
     * use different types.
     */
    fun observeVoiceState(): Observable<String>

    fun setVoiceMode(mode: VoiceMode): Completable

    fun disableVoice(): Completable

    fun enableVoice(): Completable

    fun startStream(): Completable

    fun stopStream(): Completable

}
