/*
 * Adds packet builders on top of GaiaManager, fixed to the BLE transport and the Qualcomm vendor
 * ID. It builds plain command packets, with or without a payload, and register or cancel
 * notification packets for a single event.
 */
package com.mitedex.connect.data.gaia

import com.qualcomm.qti.libraries.gaia.GAIA
import com.qualcomm.qti.libraries.gaia.GaiaException
import com.qualcomm.qti.libraries.gaia.GaiaManager
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacket
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacketBLE

abstract class MitedexGaiaManager : GaiaManager(GAIA.Transport.BLE) {
    private val hasChecksum = false
    private val vendor = GAIA.VENDOR_QUALCOMM

    /**
     * A null payload selects the two-argument GaiaPacketBLE constructor. Any non-null payload,
     * even an empty array, is passed through to the three-argument one.
     */
    fun createPacket(command: Int, payload: ByteArray? = null): GaiaPacketBLE {
        return when(payload) {
            null -> { GaiaPacketBLE(vendor, command) }
            else -> { GaiaPacketBLE(vendor, command, payload) }
        }
    }

    @Throws(GaiaException::class)
    fun buildGaiaNotificationPacket(event: Int): GaiaPacket {
        return GaiaPacketBLE.buildGaiaNotificationPacket(vendor, GAIA.COMMAND_REGISTER_NOTIFICATION, event, null, 0)
    }

    fun cancelNotification(event: Int): GaiaPacket {
        return GaiaPacketBLE.buildGaiaNotificationPacket(vendor, GAIA.COMMAND_CANCEL_NOTIFICATION, event, null, 0)
    }
}
