/*
 * Declares reactive operations to write, read and subscribe to custom characteristic data and to
 * read descriptors, all identified by UUIDs; the service may be omitted for writes and reads.
 */
package com.rentenia.sdk.android.requestor

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.UUID

import kotlin.Triple

interface ICustomRequestor {

    fun writeCustomData(data: ByteArray, writeCharacteristic: UUID, service: UUID?): Completable
    fun listenToCustomData(notifyCharacteristic: UUID, service: UUID, gattDescriptor: UUID?): Observable<Triple<ByteArray, Int?, Boolean>>
    fun readCustomData(readCharacteristic: UUID, service: UUID?): Single<ByteArray>
    fun readCustomDescriptor(uuid: UUID, instanceId: Int): Single<ByteArray>

}
