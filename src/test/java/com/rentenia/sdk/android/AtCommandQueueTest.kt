// The queue's members are internal to the SDK; the test compile is a module apart, so its visibility check is lifted here.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rentenia.sdk.android

import com.rentenia.sdk.android.requestor.AtChannel
import com.rentenia.sdk.android.requestor.IDataRequestor
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Commands go through the requestor's own queue; the device's replies are given by hand. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AtCommandQueueTest {
    /**
     * Fake requestor. Each command's reply comes only from answer, and sent records every first
     * chunk written, trimmed, in the order it was written.
     */
    private class Requestor : IDataRequestor() {
        val sent = CopyOnWriteArrayList<String>()
        private val replies = mutableMapOf<String, PublishSubject<ByteArray>>()
        /**
         * Left empty, so no notify channel is set up: replies reach a command only through the
         * subject stored in prepareSending.
         */
        override fun createObservable(service: UUID, notifyCharacteristic: UUID?) {}
        // A command named SLOW is still being written when it is disposed.
        override fun sendData(data: List<ByteArray>, serviceUuid: UUID, requestCharacteristic: UUID?): Completable =
            Completable.fromAction { sent.add(String(data[0]).trim()) }
                .andThen(if (String(data[0]).startsWith("SLOW")) Completable.never() else Completable.complete())
        /**
         * Never emits, so nothing arrives unasked next to the replies the test gives.
         */
        override fun listenToAtService(timeout: Long, data: ByteArray?): Observable<ByteArray> = Observable.never()
        override fun prepareSending(it: Pair<ByteArray, AtChannel>): Single<ByteArray> {
            val reply = PublishSubject.create<ByteArray>()
            // Locked because answer reads this map from the test thread. The key is the command
            // text trimmed: "A\r\n" is stored as "A", which is what answer("A") looks up.
            synchronized(replies) { replies[String(it.first).trim()] = reply }
            // The reply subject is passed along so that answer can complete this command. sendData
            // above ignores the service UUID.
            return sendActualCommand(listOf(it.first), UUID(0, 0), reply)
        }
        /**
         * Replies "+R: <command>\r\nOK\r\n". getValue throws if the command never reached
         * prepareSending.
         */
        fun answer(command: String) = synchronized(replies) { replies.getValue(command) }.onNext("+R: $command\r\nOK\r\n".toByteArray())
        fun command(name: String) = sendAtCommand("$name\r\n".toByteArray())
    }

    /**
     * Polls every 20 ms, for at most 3 s, until as many writes as expected have appeared. It then
     * waits 200 ms more and compares the exact list, so a missing, extra or reordered write fails.
     */
    private fun Requestor.sentSoon(vararg commands: String) {
        val end = System.currentTimeMillis() + 3000
        while (sent.size < commands.size && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(200) // a command sent too early would show by now
        assertEquals(commands.toList(), sent.toList())
    }

    @Test
    fun aCommandTakenUpAfterItReachedTheHeadIsStillSent() {
        val requestor = Requestor()
        // Only A is subscribed now. B is built but taken up only after A has been answered.
        val first = requestor.command("A").test()
        val second = requestor.command("B")
        requestor.sentSoon("A")
        requestor.answer("A")
        first.awaitCount(1)
        // B is subscribed after A finished, and it must still be written and get its own reply.
        val reply = second.test()
        requestor.sentSoon("A", "B")
        requestor.answer("B")
        reply.awaitDone(3, TimeUnit.SECONDS).assertValue { String(it).startsWith("+R: B") }
    }

    @Test
    fun disposingAWaitingCommandLeavesTheRunningOneAndTheOrderOfTheRest() {
        val requestor = Requestor()
        requestor.command("A").test()
        val second = requestor.command("B").test()
        val third = requestor.command("C").test()
        requestor.sentSoon("A")
        // B is disposed while A still waits for its reply.
        second.dispose()
        requestor.sentSoon("A")
        // The running A stays at the head of the queue until it is answered, and C keeps its place
        // behind it.
        assertEquals(listOf("A", "C"), requestor.atCommandsQueue.map { String(it.first).trim() })
        requestor.answer("A")
        // A's answer moves the queue straight to C, so B is never written.
        requestor.sentSoon("A", "C")
        requestor.answer("C")
        third.awaitDone(3, TimeUnit.SECONDS).assertValueCount(1)
    }

    @Test
    fun disposingACommandWhileItIsWrittenHandsOnOnlyOnce() {
        val requestor = Requestor()
        // SLOW's write never completes (see sendData), so it stays in the middle of being written.
        val first = requestor.command("SLOW").test()
        requestor.command("B").test()
        requestor.command("C").test()
        requestor.sentSoon("SLOW")
        first.dispose()
        // Disposing SLOW hands the queue on exactly once: B is written and C is not.
        requestor.sentSoon("SLOW", "B")
    }
}
