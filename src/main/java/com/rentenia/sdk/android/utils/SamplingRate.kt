/*
 * Lists the supported sample rates, each holding its value in hertz.
 */
package com.rentenia.sdk.android.utils

enum class SamplingRate(val value : Int) {
    RATE_48000(48000),
    RATE_32000(32000),
    RATE_16000(16000)
}
