/*
 * Sends AT commands one at a time through a thread-safe queue whose head is the command in flight.
 * A command that finds the queue empty is sent at once through prepareSending. Any other command
 * waits on publishSubject until invokeNextCommand removes the finished head and publishes the new
 * head. Subclasses supply the transport, and sendActualCommand writes the data and waits for a
 * final result code; its success, error and dispose hooks each advance the queue. Waiting commands
 * are matched with `==` on ByteArray, which compares array identity, so two equal-looking commands
 * held in different arrays stay distinct.
 */
package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.exceptions.atResponse.CommandBusyException
import com.rentenia.sdk.android.exceptions.atResponse.GeneralAtCommandException
import com.rentenia.sdk.android.exceptions.atResponse.NoAnswerException
import com.rentenia.sdk.android.exceptions.atResponse.NoCarrierException
import com.rentenia.sdk.android.logger.CommonLogger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Semaphore

/**
 * Queues AT commands and sends them one after another.
 */
abstract class IDataRequestor : IClearable {

    protected abstract fun createObservable(service: UUID, notifyCharacteristic: UUID? = null)
    protected abstract fun sendData(
        data: List<ByteArray>,
        serviceUuid: UUID,
        requestCharacteristic: UUID? = null
    ): Completable

    abstract fun listenToAtService(timeout: Long = 0L, data: ByteArray? = null): Observable<ByteArray>
    /**
     * Receives the entry at the head of the queue, both on the direct path and after a waiting
     * command is published.
     */
    abstract fun prepareSending(it: Pair<ByteArray, AtChannel>): Single<ByteArray>

    /**
     * Each entry keeps the channel value from the moment it was added, and it stays here until
     * invokeNextCommand removes it.
     */
    internal val atCommandsQueue: MutableList<Pair<ByteArray, AtChannel>> = CopyOnWriteArrayList()
    /**
     * Carries each new head of the queue; a waiting command takes the first emission whose array
     * is its own.
     */
    private val publishSubject = PublishSubject.create<Pair<ByteArray, AtChannel>>()

    open fun isInit(): Boolean = true

    /**
     * This is read only when a command is added, so changing it affects later commands only.
     */
    internal var channel: AtChannel = AtChannel.AT
    /**
     * Makes the add and the size check one step, so only a caller that found the queue empty sees
     * a size of 1.
     */
    private val semaphore = Semaphore(1, false)

    fun sendAtCommand(data: ByteArray): Single<ByteArray> {
        semaphore.acquire()
        val result = atCommandsQueue.add(Pair(data, channel))
        printQueueInfo(data, result, channel)

        // A size of 1 means this command is the head, so it is sent directly; this path returns
        // prepareSending's answer without the result-code mapping below.
        if (atCommandsQueue.size == 1) {
            CommonLogger.logWarning("Send single command from queue in ${this.javaClass.simpleName}")
            semaphore.release()
            return prepareSending(Pair(atCommandsQueue[0].first, atCommandsQueue[0].second))
        } else {
            semaphore.release()
            // Waits until this command reaches the head of the queue
            val singleWithAnswer =
                publishSubject.observeOn(Schedulers.io()).filter { it.first == data }.firstOrError()

            return Single.create<Pair<ByteArray, AtChannel>> { emitter ->
                emitter.setDisposable(singleWithAnswer.subscribe(
                    {
                        // If the caller disposed before this command reached the head, the command
                        // is dropped by advancing to the next one.
                        if (emitter.isDisposed) {
                            val commandName =
                                if (atCommandsQueue.isNotEmpty()) " (${String(atCommandsQueue[0].first)})" else ""
                            invokeNextCommand("sendAtCommand $commandName disposed, try next in ${this.javaClass.simpleName}")
                        } else {
                            emitter.onSuccess(it)
                        }
                    },
                    {
                        // A failure while waiting also advances the queue, so later commands are
                        // not blocked behind this one.
                        it.printStackTrace()
                        if (emitter.isDisposed) {
                            invokeNextCommand("sendAtCommand disposed, try next in ${this.javaClass.simpleName}")
                        } else {
                            invokeNextCommand("sendAtCommand error, try next in ${this.javaClass.simpleName}")
                        }
                    }
                ))
                // The command may have reached the head before this subscription listened
                atCommandsQueue.firstOrNull()?.takeIf { it.first == data }?.let { emitter.onSuccess(it) }
            }.doOnDispose {
                // A command still waiting leaves the queue; only one already at its head hands on
                if (atCommandsQueue.firstOrNull()?.first == data) {
                    invokeNextCommand("sendAtCommand disposed, try next in ${this.javaClass.simpleName}")
                } else {
                    atCommandsQueue.removeAll { it.first == data }
                }
            }
                .flatMap {
                    CommonLogger.logWarning("After publish send command\n${String(it.first)}${it.second}\ntotal commands ${atCommandsQueue.size}")
                    // The actual send happens only once this command is the head.
                    prepareSending(it)
                }
                .map {
                    // The checks run in order, so an answer containing both "BUSY" and "ERROR"
                    // becomes a CommandBusyException; an answer such as "OK" passes through
                    // unchanged.
                    val temp = String(it)
                    if (temp.contains("BUSY")) {
                        throw CommandBusyException("Couldn't get the response for ${String(data)}. Commands in queue ${atCommandsQueue.size}. The device is busy")
                    } else if (temp.contains("NO ANSWER")) {
                        throw NoAnswerException("Couldn't get the response for ${String(data)} command")
                    } else if (temp.contains("ERROR")) {
                        throw GeneralAtCommandException("Couldn't get the response for ${String(data)} command. Unknown reason")
                    } else if (temp.contains("NO CARRIER")) {
                        throw NoCarrierException("Couldn't get the response for ${String(data)} command. The link is down")
                    }
                    return@map it
                }
        }
    }

    private fun printQueueInfo(data: ByteArray, result: Boolean, channel: AtChannel) {
        // Drops the last two bytes for the log line; data shorter than two bytes makes copyOfRange
        // throw.
        val commandName = String(data.copyOfRange(0, data.size - 2))
        CommonLogger.log(" \nQueue command ${commandName} $result${channel}\ntotal commands ${atCommandsQueue.size}${this.javaClass.simpleName}")
        CommonLogger.log("Commands in queue in ${this.javaClass.simpleName}:")
        atCommandsQueue.forEach { CommonLogger.log("${String(it.first)}") }
        CommonLogger.log(" ")
    }

    /**
     * Writes every chunk, then waits on the response stream for the first chunk that holds a final
     * result code.
     */
    protected open fun sendActualCommand(
        data: List<ByteArray>,
        service: UUID,
        response: Observable<ByteArray>,
        requestCharacteristic: UUID? = null
    ): Single<ByteArray> {
        // The dispose hook further down hands on to the next command, also while data is written.
        val sddData = sendData(data, service, requestCharacteristic)
            .doOnDispose {
                CommonLogger.log("after sendData disposed")
            }

        // andThen subscribes to response only after sendData completes; intermediate chunks
        // without a result code are filtered out, and a response stream that ends without one
        // makes firstOrError fail into the doOnError path.
        return sddData.andThen(response).filter {
            val answer = String(it)
            val result = answer.contains("OK") ||
                    answer.contains("ERROR") ||
                    answer.contains("BUSY") ||
                    answer.contains("NO ANSWER") ||
                    answer.contains("NO CARRIER")
            return@filter result

        }
            .firstOrError().doOnSuccess {
                invokeNextCommand("One command executed")
            }
            .doOnDispose {
                // Only the first chunk names the command in the log, with its last two bytes
                // stripped.
                val commandName = String(data[0].copyOfRange(0, data[0].size - 2))
                invokeNextCommand("One command disposed ($commandName${this.javaClass.simpleName}. Execute next")
            }.doOnError {
                it.printStackTrace()
                val commandName = String(data[0].copyOfRange(0, data[0].size - 2))
                invokeNextCommand("One command failed ($commandName${this.javaClass.simpleName}")
            }
    }


    /**
     * Callers must call this once per finished head, because it always removes index 0 whether or
     * not that entry belongs to the caller.
     */
    internal fun invokeNextCommand(s: String) {
        if (atCommandsQueue.isNotEmpty()) {
            atCommandsQueue.removeAt(0)
            CommonLogger.log("$s. Left ${atCommandsQueue.size}")
            if (atCommandsQueue.isNotEmpty()) {
                // Wakes the waiting command whose array is the new head.
                publishSubject.onNext(atCommandsQueue[0])
            }
        } else {
            // With an empty queue nothing is removed or published; only an error is logged.
            CommonLogger.logError("Failed to invoke new command. Queue is empty in ${this.javaClass.simpleName}")
        }
    }



    override fun clear() {
        // Commands still waiting get no further head emission once the queue is cleared.
        atCommandsQueue.clear()
    }

}
