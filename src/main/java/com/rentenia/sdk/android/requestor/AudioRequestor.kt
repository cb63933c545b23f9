/*
 * Opens an RFCOMM Bluetooth socket to the BOS_AUDIO service record on the set device and publishes
 * that socket's input stream to subscribers. The connect runs on the io scheduler after a 200 ms
 * delay, and its result is cached in a socket map shared by every instance. Failed connects are
 * reported on failureSubject. bluetoothDevice must be set before a stream is requested. clear()
 * closes the cached sockets and cancels any pending connect.
 */
package com.rentenia.sdk.android.requestor

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket

import com.rentenia.sdk.android.logger.CommonLogger

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class AudioRequestor : IClearable {

    /**
     * BehaviorSubject replays the latest stream, so late subscribers still receive an already
     * opened stream.
     */
    private val subject = BehaviorSubject.create<InputStream>()
    var bluetoothDevice: BluetoothDevice? = null
    var disposable: Disposable? = null
    val failureSubject = PublishSubject.create<Boolean>()
    val isInit: Boolean get() = bluetoothDevice != null

    fun listenToDataStream(): Observable<InputStream> {
        // When a socket is already cached, no connect starts and subscribers get whatever stream
        // the subject already holds.
        if (sockets.containsKey(SppConstants.BOS_AUDIO)) CommonLogger.logWarning("createNewDataSocket cached data") else createNewDataSocket()
        // LATEST keeps only the newest stream for a slow consumer.
        return subject.toFlowable(BackpressureStrategy.LATEST).toObservable().observeOn(Schedulers.computation())
    }

    fun createNewDataSocket() {
        // disposable stays set after a successful connect, so further calls return here until
        // clear() or the error handler resets it.
        if (sockets.containsKey(SppConstants.BOS_AUDIO) || disposable != null) {
            CommonLogger.logWarning("createNewDataSocket cached data")
            return
        }
        CommonLogger.logWarning("createNewDataSocket")
        disposable = Single.just(0)
                .doOnDispose { CommonLogger.log("createNewDataSocket doOnDispose") }
                .observeOn(Schedulers.computation())
                .delay(200L, TimeUnit.MILLISECONDS)
                .doOnSuccess { CommonLogger.logWarning("createNewDataSocket doOnSuccess after delay") }
                .observeOn(Schedulers.io())
                .map {
                    CommonLogger.log("before createRfcommSocketToServiceRecord")
                    // A null bluetoothDevice throws here, and the error handler then logs it and
                    // resets disposable.
                    var socket: BluetoothSocket = bluetoothDevice!!.createRfcommSocketToServiceRecord(SppConstants.BOS_AUDIO)
                    CommonLogger.log("after createRfcommSocketToServiceRecord")
                    try {
                        socket.connect()
                    } catch (e: IOException) {
                        // On a failed connect, a socket that reports connected is cached anyway;
                        // otherwise an already cached connected socket is reused; otherwise
                        // failure is signalled and the error rethrown.
                        CommonLogger.logError("Connection already opened ${socket.isConnected} ${sockets[SppConstants.BOS_AUDIO]?.isConnected}")
                        if (socket.isConnected) sockets[SppConstants.BOS_AUDIO] = socket
                        else {
                            if (sockets[SppConstants.BOS_AUDIO] != null && sockets[SppConstants.BOS_AUDIO]!!.isConnected)
                                socket = sockets[SppConstants.BOS_AUDIO]!!
                            else {
                                failureSubject.onNext(true)
                                try { socket.close() } catch (ignored: IOException) { }
                                throw e
                            }
                        }
                    }
                    CommonLogger.log("after connect. socket will be closed ${disposable == null}")
                    // A null disposable means clear() has run meanwhile, so the socket is closed
                    // instead of being cached.
                    if (disposable != null) sockets[SppConstants.BOS_AUDIO] = socket else socket.close()
                    socket.inputStream
                }
                // retry when connect refused
                .retry { throwable->
                    CommonLogger.logWarning("retry ${throwable.message}")
                    // Only an exact "Connect refused" message retries, which resubscribes the
                    // whole chain including the 200 ms delay.
                    throwable.message == "Connect refused"
                }
                .subscribe(
                        { it ->
                            CommonLogger.log("before onNext hasComplete ${subject.hasComplete()} hasThrowable ${subject.hasThrowable()}")
                            subject.onNext(it) },
                        { CommonLogger.logError(it); disposable = null })
    }

    companion object {
        /**
         * Shared by all instances and keyed by service UUID; a concurrent map because the io
         * thread writes while clear() may run elsewhere.
         */
        private val sockets = ConcurrentHashMap<UUID, BluetoothSocket>()
    }

    override fun clear() {
        CommonLogger.logError("AudioRequestor clear socket")
        // Closes every cached socket, including sockets cached by other instances.
        sockets.forEach { (_, bluetoothSocket) ->
            bluetoothSocket.close()
        }
        disposable?.dispose()
        disposable = null
        sockets.clear()
    }
}
