/*
 * Runs a firmware-over-the-air update through an external FOTA controller, which must be handed in
 * through setFotaController before a transfer can start. prepareFota connects through the manager
 * and fails if the device is not connected or either battery side is too low. startUpdate waits
 * for the controller, starts a dual-target transfer and emits pairs of progress with a null
 * status, or -1 with a status. STATUS_REBOOT schedules applyNewFirmware five seconds later on the
 * main looper, and STATUS_SUCCEED completes the stream.
 */
package com.rentenia.sdk.android.api.fota.domain

import android.os.Handler
import android.os.Looper
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl
import com.lorvevel.sdk.api.ota.FotaSettings
import com.lorvevel.sdk.api.utils.FotaStatus
import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.api.internal.IConnectable
import com.rentenia.sdk.android.api.model.BatteryStatus
import com.rentenia.sdk.android.exceptions.NotEnoughBatteryLevelException
import com.rentenia.sdk.android.logger.ICommonLogger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.Pair

internal class FotaDomain(private val manager: IConnectable,
                          private val logger: ICommonLogger) : FotaApi {

    companion object {
        /**
         * Used both by the local check in prepareFota and as the controller's batteryLevelThrd, so
         * a side reading exactly 50 is already rejected.
         */
        const val BATTERY_THRESHOLD = 50
    }

    /**
     * Any code that touches this before setFotaController throws, which is why cancel and
     * initFotaControl check whether it is initialized first.
     */
    private lateinit var fotaControl: LorvevelFOTAControl

    override fun setFotaController(fotaControl: LorvevelFOTAControl) {
        this.fotaControl = fotaControl
    }

    override fun clear() {
        // Only disconnects the manager; the controller stays set and no transfer is stopped here.
        manager.disconnect()
    }

    override fun startUpdate(file: File): Observable<Pair<Int, FotaStatus?>> {
        val startUpdate = Observable.create<Pair<Int, FotaStatus?>> { emitter ->
            var lastProgress = -1
            // Declared before it is assigned so the listener can pass itself to
            // unregisterOTAStatusListener.
            var onFotaStatusChanged: LorvevelFOTAControl.LorvevelFOTAStatusListener? = null

            onFotaStatusChanged = object : LorvevelFOTAControl.LorvevelFOTAStatusListener {

                // Set on success so that status callbacks arriving after onComplete emit nothing.
                private var completed = false

                override fun onFotaStatusChanged(newStatus: FotaStatus) {

                    if (completed) {
                        return
                    }

                    logger.logWarning("onFotaStatusChanged $newStatus $fotaControl")

                    // Progress -1 marks a status event, so subscribers can tell it apart from
                    // progress events, which carry a null status.
                    emitter.onNext(Pair(-1, newStatus))

                    if (newStatus == FotaStatus.STATUS_REBOOT) {
                        // Posted to the main looper rather than run inline, and calls the
                        // controller with 50 after 5000 ms.
                        Handler(Looper.getMainLooper()).postDelayed({
                            logger.log("onFotaStatusChanged applyNewFirmware")
                            fotaControl.applyNewFirmware(50)
                        }, 5000)
                    }

                    if (newStatus == FotaStatus.STATUS_SUCCEED) {
                        completed = true
                        fotaControl.unregisterOTAStatusListener(onFotaStatusChanged)
                        emitter.onComplete()
                    }
                }

                override fun onFotaProgressChanged(progress: Int) {
                    if (lastProgress != progress) {
                        lastProgress = progress
                        emitter.onNext(Pair(progress, null))
                    }
                }
            }

            // The same absolute path is passed for both file arguments of the Dual target.
            val fotaModeEnum = FotaSettings(
                    FotaSettings.FotaTypeEnum.Typical,
                    FotaSettings.FotaTargetEnum.Dual,
                    file.absolutePath,
                    file.absolutePath)

            fotaModeEnum.fotaMode = FotaSettings.FotaModeEnum.Active
            fotaModeEnum.batteryLevelThrd = BATTERY_THRESHOLD

            fotaControl.startDataTransfer(fotaModeEnum, onFotaStatusChanged)
        }

        // andThen holds back the transfer until the controller is set, and nothing runs until the
        // result is subscribed.
        return initFotaControl().andThen(startUpdate)
    }

    // Completes once the FOTA controller has been set, polling every second until then
    private fun initFotaControl(): Completable {
        return Observable.fromCallable { isInitialized() }
                .flatMapCompletable {
                    // Each pass re-reads isInitialized into result after the delay, and
                    // repeatUntil stops repeating once it reads true.
                    if (!it) {
                        var result = false
                        return@flatMapCompletable Observable
                                .fromCallable { result = isInitialized() }
                                .delay(1000, TimeUnit.MILLISECONDS)
                                .repeatUntil { result }
                                .ignoreElements()
                    } else {
                        // The controller is already set, so this completes at once without
                        // emitting.
                        return@flatMapCompletable Observable
                                .just(0)
                                .ignoreElements()
                    }
                }
    }

    internal fun isInitialized(): Boolean {
        return this::fotaControl.isInitialized
    }

    override fun prepareFota(map: Single<BatteryStatus>): Completable {
        // Only the first emission counts, and a value of -1 is treated as not connected.
        return manager.connect("prepareDownload", 1000)
                .firstOrError()
                .flatMapCompletable {
                    if (it != -1) {
                        return@flatMapCompletable map.doOnSuccess {
                            // Either side alone at or below the threshold fails the whole
                            // preparation.
                            if (it.left <= BATTERY_THRESHOLD || it.right <= BATTERY_THRESHOLD) {
                                throw NotEnoughBatteryLevelException("Not enough battery level for FOTA")
                            }
                        }.ignoreElement()
                    } else {
                        return@flatMapCompletable Completable
                                .error(Exception("Device not connected"))
                    }

                }
    }

    override fun cancel(): Completable {
        logger.logWarning("cancel")
        // With no controller there is no transfer to stop, so cancelling completes at once.
        if (!this::fotaControl.isInitialized) {
            return Completable.complete()
        } else {
            // fromAction delays the stop call until the Completable is subscribed.
            return Completable.fromAction { fotaControl.stopDataTransfer() }
        }
    }

}
