/*
 * Callback pair marking the start and end of a discovery run.
 */
package com.rentenia.sdk.android.callbacks

internal interface DiscoveryListener {
    fun discoveryFinished()

    fun discoveryStarted()
}
