/*
 * Declares recording control. The sampling rate and the list of records are read as Singles, and
 * recording starts and stops through Completables. A single record is fetched as bytes or deleted
 * by a path String.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.utils.SamplingRate
import io.reactivex.Completable
import io.reactivex.Single

/**
 * This interface contains methods controlling records on the watch.
 */
interface Recording {

    val samplingRate: Single<SamplingRate>
    val recordList: Single<List<String>>

    fun setSamplingRate(rate: SamplingRate): Completable

    fun startRecording(): Completable

    fun stopRecording(): Completable

    fun getRecord(path: String): Single<ByteArray>

    fun deleteRecord(path: String): Completable
}
