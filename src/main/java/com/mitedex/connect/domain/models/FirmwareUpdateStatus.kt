/*
 * Groups string status constants in a companion object, readable without an instance.
 */
package com.mitedex.connect.domain.models

class FirmwareUpdateStatus {
    companion object {
        const val START = "START"
        const val PROCESS = "PROCESS"
        const val NOT_STARTED = "NOT_STARTED"
        const val DONE = ""
    }
}
