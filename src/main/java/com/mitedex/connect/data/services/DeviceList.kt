/*
 * Groups Mitedex device names as compile-time constants, in a class that is private to this file
 * and cannot be instantiated.
 */
package com.mitedex.connect.data.services

private abstract class DeviceList private constructor() {
    companion object {
        /**
         * Each suffix starts with a space, so TRUE_WIRELESS plus L gives exactly TRUE_WIRELESS_L.
         */
        const val L = " L"
        const val R = " R"
        const val TRUE_WIRELESS = "Mitedex T5 True Wireless"
        const val TRUE_WIRELESS_L = "Mitedex T5 True Wireless L"
        const val TRUE_WIRELESS_R = "Mitedex T5 True Wireless R"
        const val T5_WIRELESS = "Mitedex T5 Wireless"
        const val T5_NECKBAND = "Mitedex T5 Neckband"
        const val UNKNOWN = "Unknown"
    }
}
