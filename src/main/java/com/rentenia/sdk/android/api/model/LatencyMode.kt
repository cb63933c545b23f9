/*
 * Latency setting: on, off, or permanently set.
 */
package com.rentenia.sdk.android.api.model

enum class LatencyMode {
    ON,
    OFF,
    PERMANENTLY
}
