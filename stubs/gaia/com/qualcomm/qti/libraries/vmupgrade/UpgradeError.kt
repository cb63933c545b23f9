// Stand-in for the Qualcomm VM upgrade library (com.qualcomm.qti.libraries.vmupgrade, not
// served): an error reported during a firmware upgrade.
package com.qualcomm.qti.libraries.vmupgrade

class UpgradeError(val errorType: Int, val returnCode: Int = 0, val exception: Exception? = null) {

    /** Readable text of the error. */
    val string: String
        get() = when (errorType) {
            ERROR_BOARD_NOT_READY -> "The device is not ready for an upgrade"
            ERROR_WRONG_DATA_PARAMETER -> "The device asked for data outside the file"
            ERROR_RECEIVED -> "The device reported error 0x${Integer.toHexString(returnCode)}"
            ERROR_FILE -> "The firmware file could not be read: ${exception?.message}"
            else -> "Upgrade error $errorType"
        }

    companion object {
        const val ERROR_BOARD_NOT_READY = 1
        const val ERROR_WRONG_DATA_PARAMETER = 2
        const val ERROR_RECEIVED = 3
        const val ERROR_FILE = 4
    }
}
