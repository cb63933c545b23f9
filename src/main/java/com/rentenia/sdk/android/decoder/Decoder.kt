/*
 * Decodes byte frames with an Opus decoder set up at construction for 16 kHz mono; clear releases
 * that decoder.
 */
package com.rentenia.sdk.android.decoder

import com.theeasiestway.opus.Constants
import com.theeasiestway.opus.Opus

internal class Decoder(private val codec: Opus) : IDecoder {

    init {
        codec.decoderInit(Constants.SampleRate._16000(), Constants.Channels.mono())
    }

    override fun decode(inputNotNullData: ByteArray): ByteArray = codec.decode(inputNotNullData, Constants.FrameSize._640())

    override fun clear() {
        codec.decoderRelease()
    }
}
