package com.rentenia.sdk.android.api.exposed.interfaces

/**
 * This interface contains all components that are exposed to the user.
 */
interface Api {

    val device: Device
    val equalizer: EQ
    val audio: Audio
    val system: ISystem
    val key: Key
    val recording: Recording
    val voice: Voice
    val fota: Fota
    val voiceStreaming: VoiceStream
    val encryption: Encryption
    val ui: UI
    val gesture: Gesture
    val storage: Storage
    /**
     * Mimi, Dirac and Latency have no property of their own here; Api reaches them only through
     * thirdParty.
     */
    val thirdParty: ThirdParty

}
