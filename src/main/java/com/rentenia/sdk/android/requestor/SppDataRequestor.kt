/*
 * Connects to a Bluetooth device over classic RFCOMM sockets and exchanges AT-style byte commands
 * with it through RxJava. Assigning a non-null bluetoothDevice calls createObservable, which opens
 * and connects a socket for the AT service UUID and publishes its incoming bytes as a shared hot
 * stream. sendData writes commands to the stored socket once it is ready, and listenToAtService
 * subscribes to the published stream to collect replies. Sockets and streams live in
 * companion-level maps, so all instances share them, and clear tears them down.
 */
package com.rentenia.sdk.android.requestor

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket

import com.rentenia.sdk.android.exceptions.DeviceNotInitializedException
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.utils.BufferUntil
import com.rentenia.sdk.android.utils.clear

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class SppDataRequestor : IDataRequestor() {
    override fun isInit(): Boolean = bluetoothDevice != null

    override fun listenToAtService(timeout: Long, data: ByteArray?): Observable<ByteArray> {
        // Without a published stream for the AT service, callers get DeviceNotInitializedException
        // at once.
        return if (connectableObservables.containsKey(SppConstants.BOS_AT)) {
            var timeout = timeout
            // A timeout of 0 becomes Long.MAX_VALUE milliseconds, so the reply stream waits with
            // no practical limit.
            if (timeout == 0L) {
                timeout = Long.MAX_VALUE
            }
            CommonLogger.log("listenToSpp $timeout")
            // BufferUntil groups incoming chunks with a predicate that is true once a chunk
            // contains a carriage return, so one reply may span several socket reads.
            connectableObservables[SppConstants.BOS_AT]!!.second.observeOn(Schedulers.io())
                    .lift(BufferUntil { it.lastIndexOf('\r'.toByte()) != -1 }).timeout(timeout, TimeUnit.MILLISECONDS)
                    .map {
                        // Joins one group's chunks in arrival order, e.g. "OK" and "\r\n" become
                        // "OK\r\n".
                        var allBytes = ByteArray(0)
                        for (bytes in it) {
                            allBytes = allBytes.plus(bytes)

                        }
                        if (data != null) {
                            CommonLogger.logWarning(
                                    "listen To SPP Service received\n" + String(allBytes) + "for command " + String(data)
                            )
                        } else {
                            CommonLogger.logWarning(
                                    "listen To SPP Service received\n" + String(allBytes)
                            )
                        }
                        allBytes
                    }.doOnError {
                        if (data != null) {
                            CommonLogger.logWarning(
                                    "Failed to receive response for\n" + String(data)
                            )
                        }
                    }
        } else {
            Observable.error(DeviceNotInitializedException("Please initialize classic connection first"))
        }
    }

    override fun prepareSending(it: Pair<ByteArray, AtChannel>): Single<ByteArray> {
        // The reply stream allows 900 ms and uses the command bytes only for logging.
        val dataList = listOf(it.first)
        return sendActualCommand(
                dataList,
                SppConstants.BOS_AT,
                listenToAtService(900, dataList[0])
        )
    }

    override fun sendData(data: List<ByteArray>, serviceUuid: UUID, requestCharacteristic: UUID?): Completable {
        // Writes wait for the AT service socket, whatever serviceUuid is passed. Each command
        // becomes its own write with a 1000 ms timeout.
        return waitForSocketInitialization().flatMapCompletable {
            val list = data.map { bluetoothCommand ->
                Completable.fromAction {
                    CommonLogger.log(
                            "try to sendData (${sockets[serviceUuid] != null}) to SPP ${String(bluetoothCommand)}"
                    )
                    // If no socket is stored for serviceUuid, the safe calls skip the write and
                    // the Completable still completes.
                    sockets[serviceUuid]?.outputStream?.write(bluetoothCommand)
                }.timeout(
                        1000,
                        TimeUnit.MILLISECONDS
                ).doOnError {
                    CommonLogger.logError("Failed to write SPP data")
                }
            }

            // Concatenation starts each write only after the previous one completes and stops at
            // the first failure.
            Completable.concat(list).observeOn(Schedulers.io())
        }
    }

    // Polls every 50 ms until the socket for the AT service has an output stream
    private fun waitForSocketInitialization(): Observable<Int> {
        val serviceUuid = SppConstants.BOS_AT
        return Observable.fromCallable{
            // If a socket is already stored, 0 is emitted at once; otherwise polling starts.
            sockets.containsKey(serviceUuid)
        } .flatMap {

            if (!it) {
                // result is shared by the callable and repeatUntil: each poll updates it,
                // repeatUntil resubscribes after another 50 ms until it is true, and filter drops
                // the false polls so only one 0 is emitted.
                var result = false
                Observable.fromCallable {
                    result = sockets[serviceUuid]?.outputStream != null

                }.delay(50, TimeUnit.MILLISECONDS).repeatUntil { result }.filter { result }.map { 0 }
            } else {
                Observable.just(0)
            }
        }
    }

    override fun createObservable(service: UUID, notifyCharacteristic: UUID?) {
        CommonLogger.log("createObservable ${!connectableObservables.containsKey(service)} ${bluetoothDevice != null}")

        if (!connectableObservables.containsKey(service) && bluetoothDevice != null) {

            // Each subscription, including each retry, creates a fresh RFCOMM socket from the
            // device.
            val downMessage = Observable.create<BluetoothSocket> {
                try {
                    with(bluetoothDevice!!.createRfcommSocketToServiceRecord(service)) {
                        if (!it.isDisposed) it.onNext(this)
                    }

                } catch (e: IOException) {
                    if (bluetoothDevice == null) {
                        CommonLogger.logWarning(e, "SppDataRequestor IOException ${it.isDisposed}")
                    }
                    it.tryOnError(e)
                }
            }.doOnNext {
                CommonLogger.log("Create new spp socket service to $service")
                // connect blocks until the link is up or fails; if the device was cleared
                // meanwhile and no socket was stored, the new socket is closed.
                try {
                    it.connect()
                    CommonLogger.logWarning("Socket initialized. BT device is $bluetoothDevice")
                    if (bluetoothDevice == null && !sockets.containsKey(service)) {
                        it.close()
                    }
                } catch (e: Exception) {
                    CommonLogger.logError("Connection failed. BT device is $bluetoothDevice $this")
                    val failedSocket = it
                    // The failed socket is closed and the error rethrown only while the service
                    // still has a registered stream, so after clear the exception is swallowed.
                    // The retry resubscribes only for this message; RxJava counts retries from 1,
                    // so count < 10 allows at most 10 connection attempts.
                    connectableObservables[service]?.let {
                        try {
                            failedSocket.close()
                        } catch (ignored: IOException) {
                        }
                        throw Exception("Connection failed ${e.message}")
                    }
                }
            }.retry({ count, exception ->
                count < 10 && exception.message?.startsWith("Connection failed") == true
            }).flatMap {
                // Storing the socket here is what waitForSocketInitialization and sendData look
                // for.
                sockets[service] = it
                val mmSocket = it
                val mmBuffer = ByteArray(1024)
                Observable.create<ByteArray> {
                    CommonLogger.logError("Create new spp listener")
                    // The read blocks an io thread; the loop ends only when a read throws, as when
                    // clear closes the socket.
                    while (true) {
                        try {
                            mmSocket.inputStream.read(mmBuffer)
                        } catch (e: IOException) {
                            if (!it.isDisposed) {
                                CommonLogger.logWarning("Failed to read data from socket. Connection might be closed")
                            }
                            return@create
                        }
                        // Cut the frame after the byte following the last CR if a zero byte comes next,
                        // otherwise at the first zero byte
                        val endIndex = mmBuffer.lastIndexOf('\r'.toByte())
                        val bytes = when {
                            // endIndex < size - 2 keeps endIndex+2 inside the buffer. Example:
                            // "OK\r\n" then zeros gives endIndex 2 and a zero at 4, so "OK\r\n" is
                            // emitted; "AB" then zeros is cut at index 2; a buffer with no zero is
                            // emitted whole.
                            endIndex != -1 && endIndex < ( mmBuffer.size - 2) && mmBuffer[endIndex+2] == 0x00.toByte() -> mmBuffer.copyOfRange(0, endIndex+2)
                            mmBuffer.indexOf(0x0.toByte())!=-1 -> mmBuffer.copyOfRange(0, mmBuffer.indexOf(0.toByte()))
                            else -> mmBuffer.copyOf()
                        }
                        it.onNext(bytes)
                        // The buffer is reused, so clear runs after each frame is copied out and
                        // before the next read.
                        mmBuffer.clear()
                    }
                }
            }.observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).publish()

            // publish makes the stream hot and connect starts socket creation now; the Disposable
            // is kept for clear. Later subscribers see only bytes read after they subscribe.
            val disposable = downMessage.connect()

            connectableObservables[service] = Pair<Disposable, ConnectableObservable<ByteArray>>(disposable, downMessage)

        }
    }

    override fun clear() {
        CommonLogger.log("SppDataRequestor clear")
        super.clear()
        connectableObservables.forEach {
            it.value.first.dispose()
        }
        // Closing a socket makes its pending blocking read throw, which ends the reader loop.
        sockets.forEach { (_, socket) -> socket.close() }
        sockets.clear()
        connectableObservables.clear()
        // Assigning null creates no stream, because the setter acts only on non-null values.
        bluetoothDevice = null
    }

    var bluetoothDevice: BluetoothDevice? = null
        set(value) {
            field = value
            value?.let {
                createObservable(SppConstants.BOS_AT)
            }
        }

    init {
        channel = AtChannel.SPP
    }

    companion object {
        /**
         * Keyed by service UUID and touched from io threads, hence concurrent maps.
         */
        private val connectableObservables = ConcurrentHashMap<UUID, Pair<Disposable, ConnectableObservable<ByteArray>>>()
        private val sockets = ConcurrentHashMap<UUID, BluetoothSocket>()
    }
}
