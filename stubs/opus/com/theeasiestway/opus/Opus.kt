// Stand-in for com.theeasiestway.opus (a JNI wrapper of libopus, not served by the registry): a plain stand-in that lets
// the voice-streaming code run. It decodes nothing; each packet gives one frame of silent 16-bit PCM of the set size.
package com.theeasiestway.opus

class Constants {
    class SampleRate private constructor(val value: Int) {
        companion object {
            @JvmStatic
            fun _16000() = SampleRate(16000)
        }
    }

    class Channels private constructor(val value: Int) {
        companion object {
            @JvmStatic
            fun mono() = Channels(1)
        }
    }

    class FrameSize private constructor(val value: Int) {
        companion object {
            @JvmStatic
            fun _640() = FrameSize(640)
        }
    }
}

class Opus {
    private var channels = 0

    fun decoderInit(sampleRate: Constants.SampleRate, channels: Constants.Channels) {
        this.channels = channels.value
    }

    fun decode(bytes: ByteArray, frameSize: Constants.FrameSize): ByteArray = ByteArray(frameSize.value * channels * 2)

    fun decoderRelease() {
        channels = 0
    }
}
