/*
 * ApiStrategy with a settable connect timeout and retry count; the offline timeout, scan interval
 * and scan window return 0, and reset does nothing.
 */
package com.rentenia.sdk.android.model

import com.lorvevel.sdk.api.device.ApiStrategy

class TestDeviceStrategy : ApiStrategy() {

    /**
     * Evaluates to 90000; returned by getConnectTimeout.
     */
    var mConnectTimeoutMs = 90 * 1000
    var mMaxRetryOnFail = 3

    override fun getConnectTimeout(): Int {
        return mConnectTimeoutMs
    }

    override fun getOfflineTimeout(): Int {
        return 0
    }

    override fun getMaxRetryOnFail(): Int {
        return mMaxRetryOnFail
    }

    override fun getNextScanInterval(): Int {
        return 0
    }

    override fun getNextScanWindow(): Int {
        return 0
    }

    override fun reset() {

    }
}
