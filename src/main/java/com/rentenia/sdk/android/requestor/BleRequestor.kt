/*
 * Sends byte requests to a BLE peripheral and reads or listens for its answers as RxJava streams,
 * while subclasses supply the UUIDs, the packet split and the notification handling. Call
 * setServices first: it stores the services and starts one shared notification stream, which
 * subclasses read from connectableObservable. A write finds the writable characteristic in the
 * configured service and sends the packets in order, calling updateData after each one. A read
 * searches one service or all of them for the readable characteristic.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.ble.callbacks.BleCallbackListener
import com.rentenia.sdk.android.ble.characteristics.BaseCharacteristic
import com.rentenia.sdk.android.ble.services.Service
import com.rentenia.sdk.android.exceptions.CharacteristicsReadException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable
import java.util.UUID
import java.util.concurrent.TimeUnit

abstract class BleRequestor : IBftpRequestor {
    // Created and connected once the services are set.
    protected lateinit var connectableObservable: ConnectableObservable<Try<ByteArray>>
    /**
     * Set when the notification stream is subscribed; until then stopListener and disableListener
     * do nothing.
     */
    internal var notifyCallback: BleCallbackListener? = null
    /**
     * Services from every setServices call; being a HashSet, it keeps equal services once.
     */
    private val list = HashSet<Service>()

    override fun sendRequest(data: ByteArray): Completable {
        return sendData(transformToPackets(data))
    }

    override fun sendRequestWithResponse(data: ByteArray, expectedMessages: Int): Observable<List<ByteArray>> {
        // The packets are built at once, but nothing is written until the Completable passed to
        // receiveData is subscribed.
        return receiveData(sendData(transformToPackets(data)), expectedMessages)
    }

    fun sendRequestWithoutData(expectedMessages: Int = 1,
                               characteristicUid: UUID? = null,
                               serviceUid: UUID? = null): Observable<List<ByteArray>> {
        return subscribeForNotification(expectedMessages, characteristicUid, serviceUid)
    }

    fun stopListener() {
        notifyCallback?.stopListening()
    }

    fun disableListener() {
        notifyCallback?.disableListener()
    }

    protected abstract fun getWriteCharacteristicUuid(): UUID

    /**
     * The default throws when readData is called, before any stream exists, because the UUID is
     * read while the pipeline is built.
     */
    protected open fun getReadableUuid(): UUID {
        throw NotImplementedError("Please use other requestor to read data")
    }

    protected abstract fun getNotifyCharacteristicUuid(): UUID

    protected abstract fun getService(): UUID

    protected abstract fun subscribeForNotification(
            expectedMessages: Int, characteristicUid: UUID?,
            serviceUid: UUID?): Observable<List<ByteArray>>

    fun setServices(list: List<Service>) {
        this.list.addAll(list)
        // Each call builds and connects a new shared stream and replaces the field.
        connectableObservable = subscribeForCharacteristic(getNotifyCharacteristicUuid(), getService()).publish()
        connectableObservable.connect()
    }

    private fun subscribeForCharacteristic(notifiableUuid: UUID, serviceUuid: UUID): Observable<Try<ByteArray>> {
        // Waits 500 ms after the lookup, then listens on the main thread; a missing characteristic
        // ends the stream with one empty packet instead of an error.
        return findCharacteristics(notifiableUuid, serviceUuid)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(BleRequestorFilterNotifiable)
                .map(BleRequestorFirstNotifiable)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(BleRequestorListenNotify(this))
                .onErrorReturn(BleRequestorNotFoundRecovery)
    }

    /**
     * A Failure is printed and rethrown as CharacteristicsReadException with the same message; a
     * Success returns its bytes.
     */
    protected fun getSinglePacketFromNotify(notifyResponse: Try<ByteArray>): ByteArray {
        when (notifyResponse) {
            is Try.Failure -> {
                val e = notifyResponse.exception
                e.printStackTrace()
                throw CharacteristicsReadException(e.message)
            }
            is Try.Success -> {
                return try {
                    notifyResponse.value
                } catch (e: Throwable) {
                    e.printStackTrace()
                    throw CharacteristicsReadException(e.message)
                }
            }
        }
    }

    private fun findCharacteristics(characteristic: UUID, serviceUuid: UUID): Observable<List<BaseCharacteristic>> {
        // The service is looked up now, not on subscription, so a stream built before setServices
        // reports the characteristic as not found.
        val service = list.find { it.uuid == serviceUuid }
        return Observable.fromCallable(BleRequestorFindCharacteristicsCallable(service, characteristic, serviceUuid))
    }

    /**
     * Services that lack the UUID add an empty list, so the result can be empty. Example: two
     * services where only the second has it give [[], [c]], which flattens to [c].
     */
    private fun findCharacteristics(characteristic: UUID): Single<List<BaseCharacteristic>> {
        return Observable
                .fromIterable(list)
                .flatMap { service ->
                    findCharacteristics(characteristic, service.uuid)
                            .onErrorReturn(BleRequestorEmptyOnError)
                }
                .toList()
                .map(BleRequestorFlattenList)
    }

    private fun sendData(data: List<ByteArray>): Completable {
        // A not-found error fails the Completable before any packet is written.
        return findCharacteristics(getWriteCharacteristicUuid(), getService())
                .firstOrError()
                .map(BleRequestorFilterWritable)
                .map(BleRequestorFirstWritable)
                .flatMapCompletable(BleRequestorSendPackets(this, data))
    }

    fun readData(particularService: Boolean, serviceUuid: UUID? = null): Single<ByteArray> {
        // Searches one service only when the flag is set and a UUID is given; otherwise the first
        // readable match in the set's iteration order is used.
        return (if (particularService && serviceUuid != null) {
            findCharacteristics(getReadableUuid(), serviceUuid).firstOrError()
        } else {
            findCharacteristics(getReadableUuid())
        })
                .map(BleRequestorFilterReadable)
                .map(BleRequestorFirstReadable)
                .flatMap(BleRequestorReadCharacteristic)
    }

    /**
     * Receives a zero-based packet index and the packet count; the default does nothing.
     */
    protected open fun updateData(completed: Int, total: Int) {}

    internal abstract fun transformToPackets(data: ByteArray): List<ByteArray>

    internal class WriteProgressConsumer(
            private val packet: ByteArray,
            private val sendPackets: BleRequestorSendPackets) : Consumer<Try<Unit>> {
        override fun accept(unused: Try<Unit>) {
            // indexOf matches this exact array instance. Example: three packets give (0, 3), (1,
            // 3), (2, 3). It runs before the result mapper, so a failed write is also reported.
            sendPackets.requestor.updateData(sendPackets.data.indexOf(packet), sendPackets.data.size)
        }
    }
}
