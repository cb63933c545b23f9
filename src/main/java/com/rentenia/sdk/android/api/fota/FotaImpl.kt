/*
 * Runs a firmware update for the active classic Bluetooth device and turns the library's raw
 * (number, status) pairs into FotaProgress values. startUpdate gets a FotaApi, prepares it with
 * the battery status read from the active device, then maps each emitted pair. The completed flag
 * links that mapping to the error handler, so a timeout after a final status ends the stream
 * quietly. Both public methods need verifyData first, since they dereference activeClassicDevice
 * with !!.
 */
package com.rentenia.sdk.android.api.fota

import android.bluetooth.BluetoothDevice
import com.lorvevel.sdk.api.utils.FotaStatus as LorvevelFotaStatus
import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Device
import com.rentenia.sdk.android.api.exposed.interfaces.Fota
import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.model.FotaProgress
import com.rentenia.sdk.android.model.FotaStatus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class FotaImpl : BaseExposedApi(), Fota {


    /**
     * Reset on every subscription, set by a success or error status, and read only when the
     * timeout fires.
     */
    private var completed = false

    private fun fotaApi(device: BluetoothDevice): Single<FotaApi> =
        deviceDiscoveryFacade.getFotaApi(device.id, activeDevice?.id)

    /**
     * clearApi runs only after cancel completes; if cancel fails, the cached API is kept.
     */
    override fun dispose(): Completable {
        verifyData()
        return fotaApi(activeClassicDevice!!)
            .flatMapCompletable { it.cancel() }
            .doOnComplete { deviceDiscoveryFacade.clearApi(activeClassicDevice!!.id) }
    }

    /**
     * A null ExposedDevice still queries the facade, using the classic device id alone.
     */
    private fun deviceInformationApi(
        applicationApi: ExposedDevice?,
        classicDevice: BluetoothDevice? = activeClassicDevice,
    ): Single<Device> =
        deviceDiscoveryFacade.getApiForDevice(
            applicationApi?.id,
            applicationApi?.name,
            classicDevice?.id,
        ).map { it.getDeviceInformation() }

    override fun startUpdate(file: File): Observable<FotaProgress> {
        verifyData()
        analyticsManager.trackEvent("updateLocalFota", 1)
        // prepareFota returns a Completable, so startUpdate(file) is subscribed only after the
        // battery status is read and preparation completes.
        return fotaApi(activeClassicDevice!!)
            .doOnSubscribe { completed = false }
            .flatMapObservable { fotaApi: FotaApi ->
                deviceInformationApi(activeDevice)
                    .flatMap { it.batteryStatus }
                    .let { fotaApi.prepareFota(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .andThen(fotaApi.startUpdate(file))
            }
            .map { Pair(it.first.toFloat(), it.second) }
            .map { pair: Pair<Float, LorvevelFotaStatus?> ->
                if (pair.first != -1f) {
                    // Any first value other than -1 is a percentage: 42 becomes FotaProgress(42f,
                    // PROGRESS) and the status is ignored.
                    FotaProgress(pair.first, FotaStatus.PROGRESS)
                } else {
                    // A null status falls to the error branch, giving a null errorCode and
                    // message.
                    when (pair.second) {
                        LorvevelFotaStatus.STATUS_STARTED -> {
                            FotaProgress(0f, FotaStatus.STARTED)
                        }
                        LorvevelFotaStatus.STATUS_SUCCEED -> {
                            completed = true
                            FotaProgress(100f, FotaStatus.COMPLETED)
                        }
                        LorvevelFotaStatus.STATUS_REBOOT -> {
                            // Reported as 99, below the 100 that only success gives.
                            FotaProgress(99f, FotaStatus.DEVICE_REBOOTING)
                        }
                        else -> {
                            // An error status also sets completed, so a timeout after it ends the
                            // stream without an error.
                            completed = true
                            FotaProgress(
                                status = FotaStatus.ERROR,
                                errorCode = pair.second?.ordinal,
                                message = pair.second?.name,
                            )
                        }
                    }
                }
            }
            .timeout(7, TimeUnit.MINUTES)
            // A timeout after the update has finished ends the stream quietly
            .onErrorResumeNext(Function { t: Throwable ->
                if (t is TimeoutException && completed) {
                    Observable.just(FotaProgress(100F, FotaStatus.COMPLETED))
                        .filter { it.status != FotaStatus.COMPLETED }
                } else {
                    // The seven-minute limit is the wait for each next item; timeouts before a
                    // final status, and all other errors, pass through unchanged.
                    Observable.error(t)
                }
            })
            .doOnNext { fotaProgress: FotaProgress ->
                if (fotaProgress.status == FotaStatus.COMPLETED) {
                    // Only COMPLETED clears the cached FotaApi; errors and timeouts leave it.
                    deviceDiscoveryFacade.clearFotaApi(activeClassicDevice!!.id)
                }
            }
    }
}
