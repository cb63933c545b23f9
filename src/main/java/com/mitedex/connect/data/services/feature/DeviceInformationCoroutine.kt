/*
 * Turns an RxAndroidBle device-information read into a suspend call. The chain discovers services,
 * reads them with DeviceInformationReader, flattens the result with DeviceInformationListIdentity,
 * and hands it to a success or error consumer. Each consumer offers an Outcome into a channel
 * shared with this method, which the caller waits on.
 */
package com.mitedex.connect.data.services.feature

import android.annotation.SuppressLint
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.RxBleConnection
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

class DeviceInformationCoroutine(
    val service: RxDeviceInformationFeatureService,
    val device: MitedexProduct
) {
    @SuppressLint("CheckResult")
    suspend fun getDeviceInformation(connection: RxBleConnection): Outcome<*> {
        // Capacity 1 lets a consumer's offer succeed before receive is reached, so an early result
        // is buffered rather than dropped.
        val outcome = Channel<Outcome<*>>(1)
        connection
            .discoverServices()
            .map(DeviceInformationReader(connection))
            .flatMap(DeviceInformationListIdentity)
            .subscribe(
                DeviceInformationSuccessConsumer(this, outcome),
                DeviceInformationErrorConsumer(this, outcome)
            )
        return try {
            // This suspends until a consumer offers. Any exception, including cancellation, is
            // logged and returned as Outcome.Error.
            outcome.receive()
        } catch (e: Exception) {
            Timber.e(e, RxDeviceInformationFeatureService.DEVICE_INFO_ERROR + " ${e.localizedMessage}")
            Outcome.Error(e)
        }
    }
}
