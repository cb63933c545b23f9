package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexGATT
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Observable
import io.reactivex.rxkotlin.Singles
import kotlinx.coroutines.channels.Channel
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Reads the OTA and DSP version characteristics of each DSP service; the values are discarded and
 * the result is one Unit per DSP service, or the failure.
 */
suspend fun RxBleConnection.getDSPOTADeviceInformation(c: RxDeviceInformationFeatureService) : Outcome<List<Unit>> {
    val connection = this
    // Capacity 1 lets offer in the error callback store the error even before receive is waiting.
    val deferred = Channel<Outcome<List<Unit>>>(1)

    discoverServices()
        .map { t ->
            return@map t
                .bluetoothGattServices
                .filter { it.uuid == MitedexGATT.Service.DSPService }
                .map { service ->
                    Singles.zip(
                        connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.OTAVersion)),
                        connection.readCharacteristic(service.getCharacteristic(MitedexGATT.Characteristic.DSPVersion))
                    ) { _, _ -> Unit }
                }
                .let { Observable.fromIterable(it).flatMapSingle { task -> task }.timeout(Constants.readTimoutSec, TimeUnit.SECONDS).toList() }
        }
        .flatMap {
            // Flattens the nested Single so the inner reads are subscribed and actually run.
            return@flatMap it
        }
        .subscribe ({
            // The read values are discarded; the list of results is sent to the channel.
            deferred.offer(Outcome.Ok(it))
        },
            {
                t ->
                deferred.offer(Outcome.Error(t))

                Timber.e(t, "${RxDeviceInformationFeatureService.DEVICE_INFO_ERROR} ${t.localizedMessage}")
            })


    try {
        return deferred.receive()
    }
    catch (t: Exception) {
        // CancellationException is also an Exception, so cancelling the caller returns
        // Outcome.Error too.
        Timber.e(t, "${RxDeviceInformationFeatureService.DEVICE_INFO_ERROR} ${t.localizedMessage}")
        return Outcome.Error(t)
    }
}
