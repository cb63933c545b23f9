/*
 * Declares the firmware update calls. prepareFota takes a battery-status Single, startUpdate turns
 * a File into a stream of Int values paired with a nullable FotaStatus, and cancel returns a
 * Completable.
 */
package com.rentenia.sdk.android.api.internal

import com.lorvevel.sdk.api.ota.LorvevelFOTAControl
import com.lorvevel.sdk.api.utils.FotaStatus
import com.rentenia.sdk.android.api.model.BatteryStatus
import com.rentenia.sdk.android.requestor.IClearable

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.io.File

interface FotaApi : IClearable
{
    /**
     * Prepares FOTA process
     */
    fun prepareFota(singleBattery: Single<BatteryStatus>): Completable

    /**
     * Starts FOTA update
     */
    fun startUpdate(file: File): Observable<Pair<Int, FotaStatus?>>

    /**
     * Cancels FOTA update
     */
    fun cancel(): Completable

    // Synchronous setter for the Lorvevel update controller.
    fun setFotaController(fotaControl: LorvevelFOTAControl)
}
