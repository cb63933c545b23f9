// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served): its
// entry point, handing out the request and publisher managers. Requests reach the device over the
// client's GATT link (bluetooth/GattLink.kt).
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
