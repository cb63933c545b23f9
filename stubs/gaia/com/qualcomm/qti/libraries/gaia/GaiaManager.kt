// Stand-in for the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia, not served): sends
// requests through sendGAIAPacket, matches acknowledgements to them and hands other packets to
// manageReceivedPacket.
package com.qualcomm.qti.libraries.gaia

import com.qualcomm.qti.libraries.gaia.packets.GaiaPacket
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacketBLE
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule

abstract class GaiaManager(val transport: Int) {

    private val timer = Timer("GaiaManager", true)
    private val pending = mutableMapOf<Int, TimerTask>()

    /** How long a request waits for its acknowledgement, in ms. */
    var acknowledgementTimeout: Long = 5000L

    protected abstract fun manageReceivedPacket(packet: GaiaPacket?): Boolean
    protected abstract fun receiveSuccessfulAcknowledgement(packet: GaiaPacket?)
    protected abstract fun receiveUnsuccessfulAcknowledgement(packet: GaiaPacket?)
    protected abstract fun hasNotReceivedAcknowledgementPacket(packet: GaiaPacket?)
    protected abstract fun onSendingFailed(packet: GaiaPacket?)
    protected abstract fun sendGAIAPacket(bytes: ByteArray?): Boolean

    /** Sends the packet and waits for its acknowledgement. */
    fun createRequest(packet: GaiaPacket) {
        synchronized(pending) {
            pending.remove(packet.command)?.cancel()
            pending[packet.command] = timer.schedule(acknowledgementTimeout) {
                synchronized(pending) { pending.remove(packet.command) }
                hasNotReceivedAcknowledgementPacket(packet)
            }
        }
        if (!sendGAIAPacket(packet.bytes)) {
            synchronized(pending) { pending.remove(packet.command)?.cancel() }
            onSendingFailed(packet)
        }
    }

    /** Handles bytes received from the device. */
    fun onReceiveGAIAPacket(data: ByteArray) {
        val packet = try {
            GaiaPacketBLE.fromBytes(data)
        } catch (e: GaiaException) {
            return
        }
        if (packet.isAcknowledgement) {
            synchronized(pending) { pending.remove(packet.command)?.cancel() }
            if (packet.status == GAIA.SUCCESS) receiveSuccessfulAcknowledgement(packet)
            else receiveUnsuccessfulAcknowledgement(packet)
        } else if (!manageReceivedPacket(packet)) {
            // Unhandled commands are answered as not supported, as the protocol asks.
            sendGAIAPacket(GaiaPacketBLE(packet.vendor, packet.commandId or GAIA.ACKNOWLEDGMENT_MASK, byteArrayOf(GAIA.NOT_SUPPORTED.toByte())).bytes)
        } else if (packet.command == GAIA.COMMAND_EVENT_NOTIFICATION) {
            sendGAIAPacket(GaiaPacketBLE(packet.vendor, packet.commandId or GAIA.ACKNOWLEDGMENT_MASK, byteArrayOf(GAIA.SUCCESS.toByte())).bytes)
        }
    }

    /** Forgets every request still waiting for its acknowledgement. */
    fun reset() {
        synchronized(pending) {
            pending.values.forEach { it.cancel() }
            pending.clear()
        }
    }
}
