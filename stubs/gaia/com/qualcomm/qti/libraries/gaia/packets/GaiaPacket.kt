// Stand-in for the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia, not served): a GAIA
// packet as vendor id, command id and payload.
package com.qualcomm.qti.libraries.gaia.packets

import com.qualcomm.qti.libraries.gaia.GAIA

abstract class GaiaPacket(val vendor: Int, val commandId: Int, val payload: ByteArray) {
    /** The command without its acknowledgement bit, so an acknowledgement names the command it answers. */
    val command: Int get() = commandId and GAIA.ACKNOWLEDGMENT_MASK.inv()

    val isAcknowledgement: Boolean get() = commandId and GAIA.ACKNOWLEDGMENT_MASK != 0

    /** Status byte of an acknowledgement (first payload byte). */
    val status: Int get() = if (payload.isNotEmpty()) payload[0].toInt() and 0xFF else -1

    abstract val bytes: ByteArray
}
