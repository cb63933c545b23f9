/*
 * Reports a packet-size read failure by posting it to the one-slot channel as an error outcome,
 * then logging it with the shared prefix.
 */
package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome

import io.reactivex.functions.Consumer

import kotlinx.coroutines.channels.Channel

import timber.log.Timber

internal class OtaPacketSizeErrorConsumer(private val service: RxDeviceInformationFeatureService, private val channel: Channel<Outcome<*>>): Consumer<Throwable> {
    override fun accept(error: Throwable) {
        channel.offer(Outcome.Error(error))
        Timber.e(error, RxDeviceInformationFeatureService.DEVICE_INFO_ERROR.plus(" ").plus(error.localizedMessage))
    }
}
