/*
 * Connects a requestor to BLE characteristics in a set of registered services. It reads, writes
 * and subscribes to those characteristics by UUID, and turns their callback APIs into RxJava
 * Singles, Completables and Observables that run on the main thread. setServices must be called
 * first, because every lookup searches only the services registered there. Notifications go
 * through one hot, already-connected observable per characteristic UUID, kept in
 * connectableObservables; every listen method reads that shared stream, and clear disposes it. AT
 * replies are decoded item by item, while tunnel replies are put back together from several
 * packets that share one sequence number.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.ble.callbacks.BleCallbackListener
import com.rentenia.sdk.android.ble.characteristics.BaseCharacteristic
import com.rentenia.sdk.android.ble.characteristics.NotifiableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.ReadableCharacteristic
import com.rentenia.sdk.android.ble.characteristics.WritableCharacteristic
import com.rentenia.sdk.android.ble.services.Service
import com.rentenia.sdk.android.exceptions.BleCharacteristicNotFoundException
import com.rentenia.sdk.android.exceptions.CharacteristicsWriteException
import com.rentenia.sdk.android.exceptions.DescriptorReadException
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.model.BlePacketResponse
import com.rentenia.sdk.android.requestor.data.AtData
import com.rentenia.sdk.android.requestor.data.TunnelData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The requestor concrete implementation which handle the communication with the BLE
 * @param atData
 * @param tunnelData
 */
class BleDataRequestor(
    private val atData: AtData, private val tunnelData: TunnelData
) : IDataRequestor(), ICustomRequestor {

    /**
     * Collects the listener returned by each listenToNotify registration made in createObservable.
     */
    private var listeners: MutableList<BleCallbackListener> = mutableListOf()
    /**
     * Set of services searched by every characteristic lookup; until setServices fills it, every
     * lookup yields an empty list.
     */
    private var list = hashSetOf<Service>()

    /**
     * Adds to the services already registered rather than replacing them.
     */
    fun setServices(list: List<Service>) {
        this.list.addAll(list)

    }

    /**
     * Read custom value form service and request characteristic
     *
     * @param readCharacteristic the requested service characteristic
     * @param service the read service
     * @return an ByteArray
     */
    override fun readCustomData(readCharacteristic: UUID, service: UUID?): Single<ByteArray> {
        // With a service UUID, the lookup is limited to that service; firstOrError always gets one
        // list, because the two-argument findCharacteristics emits exactly one, possibly empty.
        // Without one, all services are searched. If nothing readable matches, it[0] fails the
        // Single with an index error. The read callback's Try is passed as it is to atData's
        // decodePackage.
        return (service?.let { findCharacteristics(readCharacteristic, it).firstOrError() }
            ?: findCharacteristics(readCharacteristic))
            .map { list -> list.filterIsInstance(ReadableCharacteristic::class.java) }
            .map { it[0] }
            .observeOn(AndroidSchedulers.mainThread()).flatMap { characteristic ->
                Single.create<Try<ByteArray>> { emitter ->
                    characteristic.read { emitter.onSuccess(it) }
                }.map { callback -> atData.transformator.decodePackage(callback) }
            }
    }

    /**
     * Write custom value to service and request characteristic
     *
     * @param data the requested ByteArray
     * @param writeCharacteristic the requested service characteristic
     * @param service the requested service
     * @return a Completable
     */
    override fun writeCustomData(
        data: ByteArray, writeCharacteristic: UUID, service: UUID?
    ): Completable {
        // Finds a writable characteristic the same way readCustomData finds a readable one. A
        // write callback that reports failure ends the Completable with
        // CharacteristicsWriteException.
        return (service?.let { findCharacteristics(writeCharacteristic, it).firstOrError() }
            ?: findCharacteristics(writeCharacteristic)).map { list -> list.filterIsInstance(WritableCharacteristic::class.java) }
            .map { it[0] }.observeOn(AndroidSchedulers.mainThread()).flatMap { characteristic ->
                Single.create<Try<Unit>> { emitter ->
                    characteristic.write(data) { emitter.onSuccess(it) }
                }.map { callback ->
                    when (callback) {
                        is Try.Failure -> {
                            // Keeps only the message of the underlying exception, not its type.
                            throw CharacteristicsWriteException(callback.exception.message)
                        }
                        is Try.Success -> {
                            try {
                                callback.value.hashCode()
                            } catch (throwable: Throwable) {
                                throw CharacteristicsWriteException(throwable.message)
                            }
                        }
                    }
                }
            }.ignoreElement()
    }

    // BLE Communication
    /**
     * Get observable from notification characteristic to receive Bluetooth data
     *
     * @return an observable of ByteArray
     */
    override fun listenToAtService(delay: Long, data: ByteArray?): Observable<ByteArray> {
        // Call setServices before this, because createObservable can only find the response
        // characteristic among registered services.
        CommonLogger.logWarning("subscribe for BLE data change")
        // Must run before the first{} lookup below, which throws NoSuchElementException if no
        // entry exists for the UUID.
        createObservable(atData.service, atData.responseCharacteristic)
        var timeout = delay
        // A delay of 0 means no practical timeout. Otherwise, for example with 900 from
        // prepareSending, the stream fails with a TimeoutException if 900 ms pass before the first
        // item or between two items.
        if (delay == 0L) {
            timeout = Long.MAX_VALUE
        }
        // Subscribes to the shared hot stream, so notifications that arrived before this
        // subscription are not replayed.
        return connectableObservables.first { observe -> observe.uuid == atData.responseCharacteristic }.emitData.observeOn(Schedulers.io())
            .map { atData.transformator.decodePackage(it.first) }.doOnNext { bleData ->
                if (data != null) CommonLogger.logWarning(
                    "listen To BLE Service received\n" + String(
                        bleData
                    ) + "for command " + String(data)
                )
                else CommonLogger.logWarning("listen To BLE Service received\n" + String(bleData))
            }.timeout(timeout, TimeUnit.MILLISECONDS)

    }

    /**
     * Get observable from notification characteristic to receive Bluetooth data
     *
     * @return an observable of ByteArray
     */
    fun listenToTunnelService(delay: Long = 0): Observable<ByteArray> {
        // Uses the same lazy set-up and delay rule as listenToAtService, but on the tunnel
        // characteristics and the tunnel transformator.
        createObservable(tunnelData.service, tunnelData.responseCharacteristic)
        var timeout = delay
        if (delay == 0L) {
            timeout = Long.MAX_VALUE
        }
        // These three variables are captured per call, so each returned Observable keeps its own
        // reassembly state.
        val resultPackets: MutableList<BlePacketResponse> = mutableListOf()
        // Starts with no sequence accepted, so packets are dropped until one with
        // packetNumberBytes 1 arrives.
        var amountOfPackets = 1
        var acceptedSequenceNumber = -1
        // Example: a packet with packetNumberBytes 1, sequenceNumber 5 and totalPackets 3 resets
        // the buffer and accepts 5. The next packets with sequenceNumber 5 are added until there
        // are three. Their payloads are then merged in arrival order, and packets with other
        // sequence numbers are dropped.
        return connectableObservables.first { observe -> observe.uuid == tunnelData.responseCharacteristic }.emitData.observeOn(Schedulers.io())
            .map { tunnelData.transformator.decodePackage(it.first) }
            .doOnNext { tunnelResponse ->
                if (tunnelResponse.packetNumberBytes == 1) {
                    // A packet with packetNumberBytes 1 starts a new message, so anything
                    // half-collected from an earlier message is thrown away.
                    acceptedSequenceNumber = tunnelResponse.sequenceNumber
                    amountOfPackets = tunnelResponse.totalPackets
                    resultPackets.clear()
                }
            }.filter { it.sequenceNumber == acceptedSequenceNumber }
            .timeout(timeout, TimeUnit.MILLISECONDS).doOnNext { resultPackets.add(it) }
            .filter { resultPackets.size == amountOfPackets }.map { resultPackets.map { it.payload } }
            .map { mergePacketsToMessage(it.apply { resultPackets.clear() }) }.doOnNext {
                // The timeout sits after the sequence filter, so only accepted packets reset its
                // timer. The buffer is cleared once the payloads have been copied into a new list,
                // so the next message starts empty.
                CommonLogger.logWarning("listenToTunnelService received\n" + String(it))
            }
    }

    /**
     * Joins the chunks in list order; for example, [01 02] and [03] become 01 02 03.
     */
    private fun mergePacketsToMessage(message: List<ByteArray>): ByteArray {
        return ByteArrayOutputStream().use { output ->
            message.forEach { byteArray ->
                output.write(byteArray)
            }
            output.toByteArray()
        }
    }

    /**
     * Find all characteristics for the given UUID within own services
     *
     * @return a Single of List<BaseCharacteristic>
     */
    private fun findCharacteristics(characteristic: UUID): Single<List<BaseCharacteristic>> {
        // Searches every registered service and turns a per-service error into an empty list. The
        // result is one flat list in set iteration order, which decides which match callers take
        // as it[0].
        return Observable.fromIterable(list).flatMap { service ->
            findCharacteristics(characteristic, service.uuid).onErrorReturn { listOf() }
        }.toList().map { it.flatten() }
    }

    /**
     * Send data
     *
     * @param data the requested ByteArray list
     * @param serviceUuid the designated service uuid
     * @param requestCharacteristic the designated requestCharacteristic
     * @return the response
     */
    override fun sendData(
        data: List<ByteArray>, serviceUuid: UUID, requestCharacteristic: UUID?
    ): Completable {
        // Each chunk is written to the first writable match and must succeed before the next chunk
        // starts. The first failure or timeout ends the Completable and skips the remaining
        // chunks.
        return findCharacteristics(requestCharacteristic, serviceUuid).firstOrError()
            .map { list ->
                list.filterIsInstance(WritableCharacteristic::class.java)
            }
            .map { it[0] }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { characteristic ->
                data.map {
                    // Single.create is lazy, so this write only runs when concat subscribes to it;
                    // that is why the chunks go out in order, one after another.
                    Single.create<Try<Unit>> { emitter ->
                        CommonLogger.log(
                            "sendData write BLE " + String(it)
                        )
                        // The write has 1000 ms to report back before a TimeoutException fails
                        // this chunk.
                        characteristic.write(it) { emitter.onSuccess(it) }
                    }
                        .map { callback ->
                            when (callback) {
                                is Try.Failure -> {
                                    throw CharacteristicsWriteException(callback.exception.message)
                                }
                                is Try.Success -> {
                                    try {
                                        callback.value.hashCode()
                                    } catch (throwable: Throwable) {
                                        throw CharacteristicsWriteException(throwable.message)
                                    }
                                }
                            }
                        }
                        .timeout(1000, TimeUnit.MILLISECONDS)
                        .doOnError {
                            // Runs on a write failure or a timeout, before the error reaches the
                            // caller.
                            characteristic.clear()
                            CommonLogger.logError("Failed to write BLE data")
                        }
                }
                    .run { Single.concat(this).ignoreElements() }
            }
            .doOnDispose {
                // Logs only when the subscriber disposes, not when the stream completes or fails.
                CommonLogger.log("sendData disposed")
            }
            .observeOn(Schedulers.io())
    }

    /**
     * Find the characteristic with requested UUID within the service corresponding with the uuid
     *
     * @param characteristic the requested characteristic
     * @param serviceUuid the requested service
     * @return the observable List<BaseCharacteristic>
     */
    private fun findCharacteristics(
        characteristic: UUID?, serviceUuid: UUID
    ): Observable<List<BaseCharacteristic>> {
        // For each service with a matching UUID, collects at most one notifiable, one readable and
        // one writable characteristic under this UUID. Emits exactly one flattened list, which is
        // empty when nothing matches.
        return Observable.fromIterable(list.filter { it.uuid == serviceUuid })
            .map { service ->
                listOfNotNull(
                    service.notifiableCharacteristics[characteristic],
                    service.readableCharacteristics[characteristic],
                    service.writableCharacteristics[characteristic]
                )
            }
            .toList().map { it.flatten() }.toObservable().map { it.toList() }
    }

    // Creates and connects one shared hot observable per notify characteristic
    override fun createObservable(service: UUID, notifyCharacteristic: UUID?) {
        // Entries are keyed only by characteristic UUID, so a second service with the same
        // characteristic UUID reuses the first stream.
        if (connectableObservables.find {
                it.uuid == notifyCharacteristic
            } == null) {
            CommonLogger.logError("Create new hot observable $notifyCharacteristic")
            // Notifications are registered 200 ms apart, so three characteristics are set up at
            // about 0, 200 and 400 ms. Each notification is emitted with the instanceId of its
            // characteristic so that listeners can tell the sources apart.
            val observable = findCharacteristics(notifyCharacteristic, service)
                .map { list -> list.filterIsInstance(NotifiableCharacteristic::class.java) }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { characteristics: List<NotifiableCharacteristic> ->
                    // register the notifications 200 ms apart from each other
                    Observable.zip(
                        Observable.fromIterable(characteristics),
                        Observable.interval(0, 200, TimeUnit.MILLISECONDS),
                        BiFunction<NotifiableCharacteristic, Long, NotifiableCharacteristic> { characteristic, _ -> characteristic }
                    )
                }.flatMap { characteristic ->
                    Observable.create<Pair<Try<ByteArray>, Int?>> { emitter ->
                        CommonLogger.logError("Create new notification")
                        // The inner Observable never completes, so the shared stream stays open
                        // until its disposable is disposed.
                        listeners.add(characteristic.listenToNotify { byteArray ->
                            emitter.onNext(byteArray to characteristic.instanceId)
                        })
                    }
                }.onErrorReturn {
                    // A not-found error turns into one item with an empty payload and a null
                    // instanceId, and the stream then completes. Any other error is rethrown to
                    // subscribers.
                    if (it is BleCharacteristicNotFoundException) {
                        Try.Success(ByteArray(0)) to null
                    } else {
                        throw it
                    }
                }.publish()
            // Connecting right away starts the notifications before anyone subscribes. The
            // disposable kept here is what clear later disposes.
            val connectable = observable.connect()
            connectableObservables.add(ObserveData(connectable, observable, notifyCharacteristic))
        }
    }

    /**
     * Each notification is decoded with atData's transformator, even when it comes from another
     * service. The Boolean is true only when a registered notifiable characteristic with the
     * emitted instanceId has a descriptor whose UUID equals gattDescriptor.
     */
    override fun listenToCustomData(
        notifyCharacteristic: UUID, service: UUID, gattDescriptor: UUID?
    ): Observable<Triple<ByteArray, Int?, Boolean>> {
        createObservable(service, notifyCharacteristic)
        return connectableObservables.first { observe -> observe.uuid == notifyCharacteristic }.emitData.observeOn(Schedulers.io())
            .map { atData.transformator.decodePackage(it.first) to it.second }.map { pair ->
                val characteristic =
                    list.asSequence().mapNotNull { service ->
                        service.notifiableCharacteristics.values.find { it.instanceId == pair.second }
                    }.firstOrNull()
                val descriptor = characteristic?.descriptors?.find { it.uuid == gattDescriptor }
                Triple(pair.first, pair.second, descriptor != null)
            }
    }

    /**
     * Both branches call their listen method before sendActualCommand runs, so the hot response
     * stream exists, with a 900 ms timeout, before the command is sent.
     */
    override fun prepareSending(it: Pair<ByteArray, AtChannel>) =
        when (it.second) {
            AtChannel.AT -> {
                sendActualCommand(
                    atData.transformator.encodePackage(it.first),
                    atData.service,
                    listenToAtService(900),
                    atData.requestCharacteristic
                )
            }
            else -> {
                // Any channel other than AT goes through the tunnel, and takes a new packet number
                // each time this branch runs.
                sendActualCommand(
                    tunnelData.transformator.encodeAtPackage(
                        it.first, getNextPacketNumber()
                    ),
                    tunnelData.service,
                    listenToTunnelService(900),
                    tunnelData.requestCharacteristic
                )
            }
        }

    /**
     * Counts upward and wraps at one byte, so 254 becomes 255 and 255 becomes 0; since the counter
     * starts at 0, the first number handed out is 1.
     */
    private fun getNextPacketNumber(): Int {
        val nextSequenceNumber = if (sequenceNumber + 1 > 0XFF) 0x00 else sequenceNumber + 1
        sequenceNumber = nextSequenceNumber
        return nextSequenceNumber
    }

    /**
     * Disposing the connections and emptying the list makes the next createObservable build new
     * streams instead of reusing ones that are already stopped.
     */
    override fun clear() {
        super.clear()
        connectableObservables.forEach { it.disposable.dispose() }
        connectableObservables.clear()
    }

    /**
     * Looks only among notifiable characteristics, by instanceId, such as one emitted by
     * listenToCustomData.
     */
    override fun readCustomDescriptor(uuid: UUID, instanceId: Int): Single<ByteArray> {
        return Single.create { emitter ->
            val characteristic =
                list.asSequence().mapNotNull { service ->
                    service.notifiableCharacteristics.values.find { it.instanceId == instanceId }
                }.firstOrNull()

            if (characteristic == null) {
                emitter.onError(IllegalArgumentException("No characteristic found with id $instanceId"))
            } else {
                // The descriptor arrives through a callback, which settles the Single with the
                // value or with a DescriptorReadException.
                characteristic.listenForDescriptorRead(uuid) { callback ->
                    when (callback) {
                        is Try.Failure -> {
                            val throwable = callback.exception
                            CommonLogger.logError(throwable)
                            // tryOnError does not pass the error to the global RxJava handler when
                            // the Single is already disposed or finished.
                            emitter.tryOnError(DescriptorReadException(throwable.message))
                        }
                        is Try.Success -> {
                            try {
                                emitter.onSuccess(callback.value)
                            } catch (throwable: Throwable) {
                                CommonLogger.logError(throwable)
                                emitter.tryOnError(DescriptorReadException(throwable.message))
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Lives in the companion, so every instance shares one packet counter.
         */
        private var sequenceNumber = 0
    }

    /**
     * Holds one entry per notify characteristic UUID. createObservable adds to it, the listen
     * methods look entries up by UUID, and clear empties it.
     */
    private val connectableObservables = mutableListOf<ObserveData>()
}
