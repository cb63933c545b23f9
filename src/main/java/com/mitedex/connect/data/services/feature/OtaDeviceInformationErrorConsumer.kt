/*
 * Reports a device-information read failure by posting it to the waiting one-slot channel as an
 * error outcome, then logging it.
 */
package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome

import io.reactivex.functions.Consumer

import kotlinx.coroutines.channels.Channel

import timber.log.Timber

internal class OtaDeviceInformationErrorConsumer(private val service: RxDeviceInformationFeatureService, private val channel: Channel<Outcome<*>>): Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // offer never suspends; if the channel already holds an outcome, this error is not added.
        channel.offer(Outcome.Error(error))
        Timber.e(error, RxDeviceInformationFeatureService.DEVICE_INFO_ERROR.plus(" ").plus(error.localizedMessage))
    }
}
