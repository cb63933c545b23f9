package com.rentenia.sdk.android.requestor

import com.rentenia.sdk.android.ble.gatt.GattConstants
import com.rentenia.sdk.android.model.BlePacketResponse
import com.rentenia.sdk.android.requestor.transformators.TunnelTransformator
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * Splits outgoing data into tunnel packets tagged with the port fields and a shared sequence
 * number, and rebuilds incoming notifications into whole messages.
 */
class TunnelRequestor(
        mtuSize: Int,
        private val tunnelTransformator: TunnelTransformator
) : BleRequestor() {

    companion object {
        /**
         * Shared by all instances and holds the last number handed to the transformator, so sends
         * from any instance draw from one counter.
         */
        private var sequenceNumber = 0
    }

    /**
     * Passed with dstPort on every packet built by transformToPackets.
     */
    internal var srcPort = 0x45
    internal var dstPort = 0x45

    /***
     * Subscribe to the notifications of the connection and collect them into messages. Expects
     * to receive given number of messages.
     */
    override fun subscribeForNotification(expectedMessages: Int, characteristicUid: UUID?, serviceUid: UUID?): Observable<List<ByteArray>> {
        // Starts at -1 so no packet passes the sequence filter until a packet with
        // packetNumberBytes 1 sets the current message.
        var packetsTotal = 0x01
        var startPacketSequenceNumber = -0x01
        val received = arrayListOf<BlePacketResponse>()

        return connectableObservable
                .map { getSinglePacketFromNotify(it) }
                .map { BlePacketResponse(it) }
                .doOnNext {
                    // A packet with packetNumberBytes 1 starts a new message. Its sequence number
                    // and totalPackets become the reference, and any partial message collected so
                    // far is dropped.
                    if (it.packetNumberBytes == 1) {
                        startPacketSequenceNumber = it.sequenceNumber
                        packetsTotal = it.totalPackets
                        received.clear()
                    }
                }
                .filter { it.sequenceNumber == startPacketSequenceNumber }
                .doOnNext { received += it }
                .filter { received.size == packetsTotal }
                .map { received.map { it.payload } }
                .map { payloads -> received.clear(); mergePacketsToMessage(payloads) }
                .observeOn(AndroidSchedulers.mainThread())
                .buffer(expectedMessages)
    }

    /***
     * Send data packets provided in the completable and await expected number of response.
     */
    override fun receiveData(completable: Completable, expectedMessages: Int): Observable<List<ByteArray>> {
        var packetsTotal = 0x01
        var startPacketSequenceNumber = -0x01
        // Holds the current message's packets and is cleared once packetsTotal of them arrive or
        // a new message starts.
        val received = arrayListOf<BlePacketResponse>()
        // The notification stream is subscribed only after the completable finishes, so this chain
        // never sees notifications that arrive earlier.
        return completable.andThen(
                connectableObservable
                        .map { getSinglePacketFromNotify(it) }
                        .map { BlePacketResponse(it, true) }
                        .doOnNext {
                            if (it.packetNumberBytes == 1) {
                                startPacketSequenceNumber = it.sequenceNumber
                                packetsTotal = it.totalPackets
                                received.clear()
                            }
                        }
                        .filter { it.sequenceNumber == startPacketSequenceNumber }
                        .doOnNext { received += it }
                        .filter { received.size == packetsTotal }
                        .map { received.map { it.payload } }
                        .map { payloads -> received.clear(); mergePacketsToMessage(payloads) }
                        .buffer(expectedMessages)
        ).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Concatenates the payloads in list order. An empty list yields an empty array.
     */
    private fun mergePacketsToMessage(message: List<ByteArray>): ByteArray {
        return message.let {
            ByteArrayOutputStream().use {
                message.forEach { payload ->
                    it.write(payload)
                }
                it.toByteArray()
            }
        }
    }

    override fun getWriteCharacteristicUuid(): UUID =
        GattConstants.DATA_WRITE_V1_CHARACTERISTIC

    override fun getNotifyCharacteristicUuid(): UUID =
        GattConstants.DATA_AVAILABLE_V1_CHARACTERISTIC

    override fun getService(): UUID =
        GattConstants.TUNNEL_SERVICE_V1

    /**
     * The apply block stores the new number in the companion before passing it on, so each call
     * moves the shared counter forward by one.
     */
    override fun transformToPackets(data: ByteArray): List<ByteArray> =
            tunnelTransformator.encodeNetworkPackage(data, srcPort, dstPort,
                    nextPacketNumber.apply { sequenceNumber = this })

    /**
     * Reading this changes no state. It returns one past the stored number and wraps after 0xFF,
     * so a stored 0xFF gives 0 and a stored 0 gives 1.
     */
    private val nextPacketNumber: Int
        get() = if (Companion.sequenceNumber + 0x01 > 0xFF) {
            0
        } else {
            Companion.sequenceNumber + 0x01
        }

}
