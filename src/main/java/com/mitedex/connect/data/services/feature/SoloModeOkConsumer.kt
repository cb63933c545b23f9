/*
 * Rx success callback that maps a Utils.State to Outcome.Ok(true) only when it is ON; every other
 * state sends Ok(false) to the channel.
 */
package com.mitedex.connect.data.services.feature

import com.rentenia.sdk.android.utils.Utils
import com.milania.oskit.utils.Outcome

import io.reactivex.functions.Consumer

import kotlinx.coroutines.channels.Channel

class SoloModeOkConsumer(private val channel: Channel<Outcome<Boolean>>) :
    Consumer<Utils.State> {

    override fun accept(state: Utils.State) {
        channel.offer(Outcome.Ok(state == Utils.State.ON))
    }
}
