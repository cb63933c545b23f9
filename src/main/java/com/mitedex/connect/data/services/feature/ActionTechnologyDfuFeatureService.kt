/*
 * Runs a firmware update over a BLE link that the connection service opens. beginDFU connects,
 * splits the file into packets sized to the link's MTU, and writes them one at a time to the write
 * characteristic. It then waits for a single notification on the read characteristic and turns its
 * first byte into a final status. Progress goes out through a BehaviorSubject that each call
 * replaces, so a late subscriber still gets the latest state. abortDFU disposes the running chain,
 * posts an error and disconnects in the background.
 */
package com.mitedex.connect.data.services.feature

import android.content.Context
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.milania.oskit.utils.Outcome
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Read in milliseconds by withTimeoutOrNull, so the abort disconnect gets up to 10 seconds and is
 * then cancelled without an error.
 */
private const val ABORT_TIMEOUT = 10000L

private const val BLE_UUID_SERVICE = "e49a25f8-f69a-11e8-8eb2-f2801f1b9fd1"
private const val BLE_UUID_SERVICE_WRITE = "e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1"
private const val BLE_UUID_SERVICE_READ = "e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1"

/**
 * Firmware update of the ActionTechnology speakers over their BLE OTA service: the image is
 * written in MTU-sized packets to the write characteristic, and the speaker answers on the read
 * characteristic with one status byte once it has checked the image (0 = accepted).
 */
class ActionTechnologyDfuFeatureService(private val appContext: Context) : DfuFeatureService {

    /**
     * Set by initWithConnectionService; beginDFU reads it without a check, so that call must come
     * first, while abortDFU checks isInitialized.
     */
    private lateinit var connectionService: RxConnectionFeatureService
    private val disposables = CompositeDisposable()
    /**
     * A fresh subject is made on every beginDFU, and abortDFU posts to whichever subject is
     * current.
     */
    private var progress: BehaviorSubject<PeripheralDfuStatus> = BehaviorSubject.create()

    fun initWithConnectionService(connectionService: RxConnectionFeatureService) {
        this.connectionService = connectionService
    }

    override suspend fun beginDFU(device: MitedexProduct, file: File): Observable<PeripheralDfuStatus> {
        // Cancels any upload still running from an earlier call before its subject is replaced.
        disposables.clear()
        progress = BehaviorSubject.createDefault(PeripheralDfuStatus.Connecting)
        // Local copy, so this run's callbacks keep writing to this run's subject even after a
        // later beginDFU replaces progress.
        val status = progress
        if (connectionService.connect(device) is Outcome.Error) {
            status.onNext(PeripheralDfuStatus.Error("Device Disconnected"))
            return status
        }
        val connection = connectionService.connection?.rxConnection
        if (connection == null) {
            status.onNext(PeripheralDfuStatus.Error("Device Disconnected"))
            return status
        }
        val image = file.readBytes()
        // Three bytes of the MTU go to the write header, so MTU 23 gives 20 and MTU 185 gives 182;
        // 20 is the floor.
        val packetSize = (connection.mtu - 3).coerceAtLeast(20)
        // The last chunk may be shorter: a 1000-byte image at 182 gives five packets of 182 and
        // one of 90.
        val packets = image.toList().chunked(packetSize).map { it.toByteArray() }
        status.onNext(PeripheralDfuStatus.PreUpload)
        // Notifications are enabled before the first write, so the answer cannot arrive unseen.
        // concatMapSingle starts each write only after the previous one succeeds. Progress is
        // (index+1)/size, so packet 3 of 6 reports 0.5.
        disposables.add(
            connection.setupNotification(UUID.fromString(BLE_UUID_SERVICE_READ))
                .flatMap { notifications ->
                    Observable.fromIterable(packets.withIndex())
                        .concatMapSingle { (index, packet) ->
                            connection.writeCharacteristic(UUID.fromString(BLE_UUID_SERVICE_WRITE), packet)
                                .doOnSuccess { status.onNext(PeripheralDfuStatus.UploadingFirmware((index + 1f) / packets.size)) }
                        }
                        .ignoreElements()
                        .doOnComplete { status.onNext(PeripheralDfuStatus.PostUpload) }
                        .andThen(notifications.take(1))
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ answer ->
                    if (answer.isNotEmpty() && answer[0].toInt() == 0) {
                        // Both states are emitted back to back, so a subscriber that joins
                        // afterwards sees only Rebooting.
                        status.onNext(PeripheralDfuStatus.UpgradeSuccessful)
                        status.onNext(PeripheralDfuStatus.Rebooting)
                    } else {
                        // Reached on an empty answer or on any non-zero first byte.
                        status.onNext(PeripheralDfuStatus.Error("Firmware rejected by device"))
                    }
                }, { error ->
                    Timber.e(error)
                    // A failed notification setup or a failed write ends the chain here, and the
                    // remaining packets are not sent.
                    status.onNext(PeripheralDfuStatus.Error(error.localizedMessage ?: "Could Not Upload Firmware"))
                })
        )
        // subscribeOn moves only the subscription; values still arrive on whichever thread calls
        // onNext.
        return status.subscribeOn(Schedulers.io())
    }

    /**
     * Stops sending packets and drops the link, so the speaker discards the partial image; the
     * disconnect is given ABORT_TIMEOUT to finish.
     */
    override fun abortDFU() {
        // Disposing stops the write chain, so it sends no further packets and emits no further
        // status.
        disposables.clear()
        // Posted even when no update is running, to the latest subject.
        progress.onNext(PeripheralDfuStatus.Error("Firmware update aborted"))
        if (::connectionService.isInitialized) {
            // abortDFU returns at once, and the result of the disconnect is not awaited.
            CoroutineScope(Dispatchers.IO).launch {
                withTimeoutOrNull(ABORT_TIMEOUT) { connectionService.disconnect() }
            }
        }
    }
}
