/*
 * Battery levels for left, right and single units, each defaulting to UNAVAILABLE.
 */
package com.rentenia.sdk.android.api.model

data class BatteryStatus(val left: Int = UNAVAILABLE,
                         val right: Int = UNAVAILABLE,
                         val single: Int = UNAVAILABLE) {


    companion object {
        /**
         * Sentinel for a level that has no reading.
         */
        const val UNAVAILABLE = -1
    }
}
