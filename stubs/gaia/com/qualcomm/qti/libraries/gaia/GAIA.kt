// Stand-in for the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia, not served): the
// protocol constants the app uses.
package com.qualcomm.qti.libraries.gaia

object GAIA {
    const val VENDOR_QUALCOMM = 0x000A
    const val COMMAND_REGISTER_NOTIFICATION = 0x4001
    const val COMMAND_CANCEL_NOTIFICATION = 0x4002
    const val COMMAND_EVENT_NOTIFICATION = 0x4003
    const val ACKNOWLEDGMENT_MASK = 0x8000
    const val SUCCESS = 0x00
    const val NOT_SUPPORTED = 0x01

    object Transport {
        const val BLE = 0
        const val BR_EDR = 1
    }
}
