/*
 * Supplies HomeFragment's equalizer telemetry label through a no-argument function call.
 */
package com.mitedex.connect.ui.home

object EqualizerTelemetryProvider : () -> String {
    override fun invoke(): String {
        return HomeFragment.TELEMETRY_EQUALIZER
    }
}
