package com.rentenia.sdk.android.api.exposed.interfaces

import io.reactivex.Observable
import java.io.InputStream

/**
 * This interface contains methods controlling voice stream related functionalities of the watch.
 */
interface VoiceStream {

    /**
     * Opus is delivered as InputStreams and PCM as ByteArrays.
     */
    fun observeOpus(): Observable<InputStream>

    fun observePCM(): Observable<ByteArray>

}
