/*
 * Defines a closed set of seven filter instances numbered 0 to 6, and the private constructor
 * means no other instances can be created.
 */
package com.rentenia.sdk.android.api.model

class ANCFilter private constructor(val filterNumber: Int) {

    /**
     * Each constant is a single shared object, so setting its gain changes it for every holder of
     * that constant.
     */
    var gain: Double = 0.0

    companion object {
        val OFF = ANCFilter(0)
        val ANC1 = ANCFilter(1)
        val ANC2 = ANCFilter(2)
        val ANC3 = ANCFilter(3)
        val PASSTHROUGH4 = ANCFilter(4)
        val PASSTHROUGH5 = ANCFilter(5)
        val PASSTHROUGH6 = ANCFilter(6)

        internal fun values(): List<ANCFilter> {
            return listOf(OFF, ANC1, ANC2, ANC3, PASSTHROUGH4, PASSTHROUGH5, PASSTHROUGH6)
        }
    }
}
