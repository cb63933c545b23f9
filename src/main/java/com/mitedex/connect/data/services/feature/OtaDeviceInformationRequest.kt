/*
 * Suspends the caller until a Bluetooth service discovery, mapped through ServicesToOtaVersions
 * and OtaListSingleIdentity, finishes. A one-slot channel bridges the Rx chain to the coroutine.
 * doOnSuccess posts the success and OtaDeviceInformationErrorConsumer posts the failure, and the
 * first outcome received is returned.
 */
package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection

import kotlinx.coroutines.channels.Channel

import timber.log.Timber

internal suspend fun RxBleConnection.getOtaDeviceInformation(
    service: RxDeviceInformationFeatureService
): Outcome<*> {
    // Capacity one lets the Rx callbacks hand over their outcome without blocking.
    val channel = Channel<Outcome<*>>(1)
    discoverServices()
        .map(ServicesToOtaVersions(this))
        .flatMap(OtaListSingleIdentity)
        .doOnSuccess { channel.offer(Outcome.Ok(it)) }
        .subscribe(OtaListConsumer, OtaDeviceInformationErrorConsumer(service, channel))

    // Cancellation or a closed channel during receive is logged and returned as an error outcome,
    // not thrown.
    return try {
        channel.receive()
    } catch(error: Exception) {
        Timber.e(error, RxDeviceInformationFeatureService.DEVICE_INFO_ERROR.plus(" ").plus(error.localizedMessage))
        Outcome.Error(error)
    }
}
