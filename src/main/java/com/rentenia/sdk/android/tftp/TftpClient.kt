/*
 * Moves files to and from a remote peer over a TFTP-style protocol, sending packets through an
 * IBftpRequestor and composing each step as RxJava streams. A read sends a read request and
 * expects an OACK carrying tsize. It then ACKs windows of DATA blocks and appends each in-order
 * block to a local file until a block shorter than 480 bytes arrives, and finishes with a closing
 * ACK. A write sends a write request and expects an OACK. It then sends 480-byte DATA blocks,
 * waits for a reply only after the last block of each window or after the final short block, and
 * checks that the ACK number matches. Both directions need requestor and fileProvider set first,
 * and report percentages to updateProgressListener.
 */
package com.rentenia.sdk.android.tftp

import com.rentenia.sdk.android.callbacks.UpdateListener
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.requestor.IBftpRequestor
import com.rentenia.sdk.android.tftp.model.OpCode
import com.rentenia.sdk.android.tftp.model.exceptions.ErrorMessageException
import com.rentenia.sdk.android.tftp.model.exceptions.InvalidMessageException
import com.rentenia.sdk.android.tftp.model.exceptions.MessageOrderException
import com.rentenia.sdk.android.tftp.model.messages.AckMessage
import com.rentenia.sdk.android.tftp.model.messages.DataMessage
import com.rentenia.sdk.android.tftp.model.messages.ErrorMessage
import com.rentenia.sdk.android.tftp.model.messages.Message
import com.rentenia.sdk.android.tftp.model.messages.MessageFactory
import com.rentenia.sdk.android.tftp.model.messages.OackMessage
import com.rentenia.sdk.android.tftp.model.messages.requests.Request
import com.rentenia.sdk.android.tftp.providers.FileProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import java.io.InputStream

class TftpClient(private val messageFactory: MessageFactory) {

    /**
     * Receives whole percentages from updateProgress; when null, progress is dropped silently.
     */
    var updateProgressListener: UpdateListener? = null

    /**
     * Must be assigned before read or write, both of which check isInitialized and return an error
     * Completable otherwise.
     */
    lateinit var fileProvider: FileProvider

    private lateinit var requestor: IBftpRequestor

    /**
     * Must be called before read or write; the unset state is detected through isInitialized
     * rather than by a null check.
     */
    fun setRequestor(requestor: IBftpRequestor) {
        this.requestor = requestor
    }

    /**
     * The initialization checks and getOutputFile run when read is called, not when the
     * Completable is subscribed.
     */
    fun read(localFilename: String, remoteFilename: String): Completable =
            if (!this::requestor.isInitialized)
                Completable.error(Exception("Requestor not initialized"))
            else if (!this::fileProvider.isInitialized)
                Completable.error(Exception("File provider not initialized"))
            else {
                val internalReadFile = fileProvider.getOutputFile(localFilename)
                // A null from getOutputFile is reported as an existing file.
                if (internalReadFile != null) {
                    Single.just(remoteFilename to internalReadFile)
                            .flatMapCompletable { (rmFile, file) ->
                                val output = file.outputStream()
                                // request.intWindowSize is later passed to receiveAllDataMessages
                                // as the number of DATA replies expected per ACK.
                                val request = messageFactory.createReadRequest(rmFile, windowsize = "5", timeout = "1")
                                updateProgress(0, 100)
                                // Only the first packet of the first response is parsed as the
                                // server's answer to the request.
                                return@flatMapCompletable requestor.sendRequestWithResponse(request.toBytes())
                                        .observeOn(Schedulers.io())
                                        .firstOrError()
                                        .map {
                                            updateProgress(1, 100)
                                            messageFactory.createMessage(it[0])
                                        }
                                        .map {
                                            // checkCast throws unless the reply is an OACK, so
                                            // tsize is read only from an OACK; a tsize of 0 turns
                                            // off per-block progress.
                                            checkCast(it, OpCode.OACK)
                                            (it as OackMessage).tsize
                                        }
                                        .flatMapObservable { receiveAllDataMessages(request.intWindowSize, output, it) }
                                        .flatMapSingle { sendLastAckMessage(it) }
                                        .firstOrError()
                                        .doOnSuccess { updateProgress(100, 100) }
                                        .doOnError {
                                            // Any failure closes the stream and deletes the
                                            // partial local file.
                                            output.close()
                                            file.delete()
                                        }
                                        .ignoreElement()
                            }
                } else
                    Completable.error(Exception("File already exists"))
            }

    /**
     * Runs ACK/DATA rounds and emits the last received block number once a short block ends the
     * transfer. blockNumber starts at 0, so the first ACK is for block 0. It is then raised to the
     * next expected block, bumped once per accepted block and lowered by one at the end. Example:
     * ACK 0 makes it 1, blocks 1 to 5 raise it to 6, the decrement leaves 5, and the next round
     * ACKs 5.
     */
    internal fun receiveAllDataMessages(expectedMessages: Int, fileOutputStream: FileOutputStream,
                                        totalSize: Long = 0) =
            Observable.create<Short> { moduleEmitter ->
                var blockNumber: Short = 0
                // Size of the last block written; the repeat loop stops once this differs from
                // 480.
                var lastReceivedPacketSize = 0
                var receivedBytesNumbers = 0L
                // fromCallable is evaluated again on every repeat, so each round's ACK carries the
                // current blockNumber.
                Observable.fromCallable { messageFactory.createAckMessage((blockNumber).toShort()) }
                        .flatMap { ackMessage: AckMessage ->
                            blockNumber++
                            requestor.sendRequestWithResponse(ackMessage.toBytes(), expectedMessages)
                                    .map { list ->
                                        list.indices.forEach {
                                            var message: DataMessage? = null
                                            // An older block raises MessageOrderException and is
                                            // only logged and skipped without advancing
                                            // blockNumber; a newer block or an ERROR packet throws
                                            // out of the map and fails the stream.
                                            try {
                                                message = getDataMessage(list[it], blockNumber)
                                                blockNumber++
                                            } catch (e: MessageOrderException) {
                                                CommonLogger.logWarning(e, "Wrong message received")
                                            }
                                            message?.data?.let {
                                                // Progress is reported only when the OACK supplied a
                                                // nonzero size.
                                                if (totalSize != 0L) {
                                                    receivedBytesNumbers += it.size
                                                    updateProgress(receivedBytesNumbers, totalSize)
                                                }
                                                lastReceivedPacketSize = it.size
                                                fileOutputStream.write(it)
                                            }
                                        }
                                        // blockNumber now points one past the last accepted block,
                                        // so stepping back gives the block the next ACK confirms.
                                        blockNumber--
                                        return@map blockNumber
                                    }
                        }
                        .firstOrError()
                        // A data packet shorter than 480 bytes ends the transfer
                        .repeatUntil {
                            // 480 matches the buffer size used by createDataMessage, so any
                            // shorter block, including an empty one, is treated as the last.
                            lastReceivedPacketSize != 480
                        }
                        .subscribe ({
                            // The final block number emitted here is what read passes to
                            // sendLastAckMessage.
                            if (lastReceivedPacketSize != 480) moduleEmitter.onNext(blockNumber)
                        },
                                { moduleEmitter.onError(it) })
            }
            .doOnComplete { fileOutputStream.flush() }
            .doFinally { fileOutputStream.close() }

    internal fun updateProgress(bytesNumbers: Long, totalSize: Long) {
        // Computed in doubles and then truncated: 240 of 960 bytes gives 25.
        updateProgressListener?.progress(((bytesNumbers.toDouble() / totalSize.toDouble()) * 100).toInt())
    }

    /**
     * Announces the size as tsize after narrowing it to Int, with window size "5" and timeout "1"
     * passed as strings.
     */
    fun write(remoteFilename: String, stream: InputStream, inputStreamSize: Long): Completable =
            if (!this::requestor.isInitialized)
                Completable.error(Exception("Requester not initialized"))
            else if (!this::fileProvider.isInitialized)
                Completable.error(Exception("File provider not initialized"))
            else {
                Single.just(stream to remoteFilename)
                        .map { (stream, file) ->
                            val request = messageFactory.createWriteRequest(file, inputStreamSize.toInt().toString(), "5", "1")

                            request to stream
                        }
                        .flatMapCompletable { write(it) }
            }

    fun write(localFilename: String, remoteFilename: String): Completable =
            if (!this::requestor.isInitialized)
                Completable.error(Exception("Requester not initialized"))
            else if (!this::fileProvider.isInitialized)
                Completable.error(Exception("File provider not initialized"))
            else {
                // The file is looked up when write is called; its length becomes tsize and its
                // stream is opened only on subscription.
                val file = fileProvider.getInputFile(localFilename)

                Single.just(file to remoteFilename)
                        .map { (file, remoteFilename) ->
                            val request = messageFactory.createWriteRequest(remoteFilename, file.length().toInt().toString(), "5", "1")
                            val input = file.inputStream()

                            request to input
                        }
                        .flatMapCompletable { write(it) }
            }

    /**
     * The reply to the request must be an OACK, because checkCast throws otherwise, so the filter
     * never actually drops it. The stream is closed if this handshake fails.
     */
    private fun write(p: Pair<Request, InputStream>): Completable {
        return Single.just(p)
                .flatMapMaybe { (request, stream) ->
                    return@flatMapMaybe requestor.sendRequestWithResponse(request.toBytes())
                            .observeOn(Schedulers.io())
                            .firstOrError()
                            .map { messageFactory.createMessage(it[0]) }
                            .filter { checkCast(it, OpCode.OACK) }
                            .map { request.intWindowSize to stream }
                            .doOnError { stream.close() }
                }
                .flatMapCompletable { (windowSize, stream) ->
                    var blockNumber: Short = 1
                    var sentMessages = 0
                    var lastSentPacketSize = 0

                    // Each repeat reads the next chunk of up to 480 bytes from the stream.
                    return@flatMapCompletable Observable.fromCallable { createDataMessage(stream, blockNumber) }
                            .map {
                                lastSentPacketSize = it.data.size
                                return@map it.toBytes()
                            }
                            .flatMap { byteArray: ByteArray? ->
                                sentMessages++
                                blockNumber++
                                CommonLogger.log("Send message sentMessages=$sentMessages blockNumber=$blockNumber")
                                // Only the block that closes a window or the file waits for a
                                // response; other blocks use sendRequest, whose Completable
                                // becomes an empty Observable, so take(1) completes without an
                                // item.
                                return@flatMap if (checkIfLastSentMessage(lastSentPacketSize, sentMessages, windowSize)) {
                                    requestor.sendRequestWithResponse(byteArray!!)
                                            .map { it[0] }
                                } else requestor.sendRequest(byteArray!!).toObservable()
                            }
                            .take(1)
                            .repeatUntil {
                                // Inner loop: keep sending blocks until the window is full or a
                                // short block was sent.
                                return@repeatUntil checkIfLastSentMessage(lastSentPacketSize, sentMessages, windowSize)
                            }
                            .flatMapMaybe {
                                // Resets the count for the next window and expects an ACK for the
                                // last block sent. Example: after blocks 1 to 5, blockNumber is 6
                                // and ACK 5 is required.
                                sentMessages = 0
                                getAcknowledgeMessage(it, (blockNumber - 1).toShort())
                            }
                            .take(1)
                            .repeatUntil { lastSentPacketSize != 480 }
                            .doOnTerminate { stream.close() }
                            .ignoreElements()
                }
    }

    internal fun checkIfLastSentMessage(lastSentPacketSize: Int, sentMessages: Int, windowSize: Int): Boolean {
        // True when the last block was short (end of data) or the window is full. Example with
        // window 5: a 480-byte block as the third send gives false, and a 200-byte block gives
        // true.
        val result = !(lastSentPacketSize == 480 && sentMessages != windowSize)
        CommonLogger.log("checkIfLastSentMessage $result")
        return result
    }

    /**
     * Sends the closing ACK without waiting for a reply and emits 0 once the send completes.
     */
    internal fun sendLastAckMessage(blockNumber: Short) =
            Single.just(AckMessage(blockNumber))
                    .map { it.toBytes() }
                    .flatMap {
                        Single.create<Int> { emitter ->
                            requestor.sendRequest(it).subscribe(
                                    { emitter.onSuccess(0) },
                                    { emitter.onError(it) })
                        }
                    }


    /**
     * checkErrorMessage and checkCast each either pass or throw, and checkOrder returns true only
     * for the expected block and throws otherwise. So this returns the DATA message or throws; the
     * null branch is not reached through them.
     */
    internal fun getDataMessage(bytes: ByteArray, blockNumber: Short): DataMessage? {
        return messageFactory.createMessage(bytes.copyOfRange(0, bytes.size))
                .run {
                    if (!checkErrorMessage(this) && checkCast(this, OpCode.DATA) && checkOrder(this as AckMessage, blockNumber))
                        this
                    else null
                } as DataMessage?
    }

    /**
     * Yields the ACK if its block matches. An ERROR packet, a non-ACK packet or a wrong block
     * number makes the checks throw, so the Maybe fails instead of ending empty.
     */
    internal fun getAcknowledgeMessage(byteArray: ByteArray, blockNumber: Short) =
            Single.just(messageFactory.createMessage(byteArray.copyOfRange(0, byteArray.size)))
                    .filter { !checkErrorMessage(it) }
                    .filter { checkCast(it, OpCode.ACK) }
                    .map { it as AckMessage }
                    .filter { checkOrder(it, blockNumber) }

    internal fun createDataMessage(fileInputStream: InputStream, blockNumber: Short): DataMessage {
        val bytes = ByteArray(480)
        // read returns -1 at end of stream, which yields an empty DATA block; a 960-byte file
        // therefore goes out as blocks of 480, 480 and 0 bytes.
        val receivedBytes = fileInputStream.read(bytes)
        return messageFactory.createDataMessage(blockNumber, if (receivedBytes >= 0) {
            // Trim the buffer to the bytes actually read
            bytes.copyOfRange(0, receivedBytes)
        } else ByteArray(0))
    }

    private fun checkErrorMessage(msg: Message): Boolean =
            if (msg.opCode == OpCode.ERROR) throw ErrorMessageException(msg as ErrorMessage) else false


    private fun checkOrder(msg: AckMessage, blockNumber: Short) =
            when {
                msg.block < blockNumber -> throw MessageOrderException("${msg.opCode!!.name} Message out of order. Expected $blockNumber Received ${msg.block}")
                msg.block > blockNumber -> throw InvalidMessageException("${msg.opCode!!.name} Message has a wrong block code Expected $blockNumber Received ${msg.block}")
                else -> true
            }

    internal fun checkCast(msg: Message, code: OpCode) =
            if (msg.opCode != code) throw InvalidMessageException("Invalid message in stream") else true
}
