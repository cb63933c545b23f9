// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
// This client has no Bluetooth transport of its own here: requests that need the device are
// answered as failed, so the app's update flow reports the error.
package com.qualcomm.qti.gaiaclient.core

import android.content.Context
import com.qualcomm.qti.gaiaclient.core.requests.RequestManager
import com.qualcomm.qti.gaiaclient.core.subscribers.PublisherManager

object GaiaClientService {
    private val requestManager = RequestManager()
    private val publisherManager = PublisherManager()

    @JvmStatic
    fun prepare(context: Context) {}

    @JvmStatic
    fun getRequestManager(): RequestManager = requestManager

    @JvmStatic
    fun getPublisherManager(): PublisherManager = publisherManager
}
