package com.mitedex.connect.data.services.feature

import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection

import kotlinx.coroutines.channels.Channel

import timber.log.Timber

internal suspend fun RxBleConnection.getOtaPacketSize(
    service: RxDeviceInformationFeatureService
): Outcome<*> {
    // The read list or the failure is sent to the channel.
    val channel = Channel<Outcome<*>>(1)
    // The returned Disposable is not kept, so the chain runs until it ends by itself.
    discoverServices()
        .map(OtaPacketSizeServicesMapper(service, this))
        .flatMap(OtaPacketSizeFlatMapper)
        .doOnSuccess { channel.offer(Outcome.Ok(it)) }
        .subscribe(OtaPacketSizeListConsumer, OtaPacketSizeErrorConsumer(service, channel))

    // Returns once an outcome is posted; cancellation while waiting is caught and returned as an
    // error outcome.
    return try {
        channel.receive()
    } catch(error: Exception) {
        Timber.e(error, RxDeviceInformationFeatureService.DEVICE_INFO_ERROR.plus(" ").plus(error.localizedMessage))
        Outcome.Error(error)
    }
}
