/*
 * Passes a failure from the device-information Rx chain into the waiting coroutine's channel as
 * Outcome.Error, then logs it.
 */
package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome
import io.reactivex.functions.Consumer
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

class DeviceInformationErrorConsumer(
    private val coroutine: DeviceInformationCoroutine,
    private val outcome: Channel<Outcome<*>>
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        outcome.offer(Outcome.Error(error))
        Timber.e(error, RxDeviceInformationFeatureService.DEVICE_INFO_ERROR + " ${error.localizedMessage}")
    }
}
