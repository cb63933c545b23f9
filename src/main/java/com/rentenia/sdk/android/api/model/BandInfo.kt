/*
 * Immutable record of one band's frequency, Q value, gain and integer type.
 */
package com.rentenia.sdk.android.api.model

data class BandInfo(
        val frequency: Float,
        val qValue: Float,
        val gain: Float,
        val type: Int)
