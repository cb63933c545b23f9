/*
 * Pairs one GEvents and one HEvents value with a State.
 */
package com.rentenia.sdk.android.model

import com.rentenia.sdk.android.utils.Utils

data class GEventStatus(
        val gEvent: Utils.GEvents,
        val hEvent: Utils.HEvents,
        val status: Utils.State)
