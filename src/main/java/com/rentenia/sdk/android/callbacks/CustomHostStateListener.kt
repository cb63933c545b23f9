/*
 * Logs host state events under a tag given at construction: constructing the listener logs the tag
 * as a warning, and each host callback logs the tag plus the event name.
 */
package com.rentenia.sdk.android.callbacks

import com.lorvevel.liblinker.host.HostStateListener
import com.rentenia.sdk.android.logger.CommonLogger

internal abstract class CustomHostStateListener(private val method: String) : HostStateListener{
    init {
        CommonLogger.logWarning(method)
    }
    /**
     * A subclass override that does not call super loses this log line.
     */
    override fun onHostError(error: Int) {
        CommonLogger.log("$method onHostError $error")
    }

    override fun onHostConnected() {
        CommonLogger.log("$method onHostConnected")
    }

    override fun onHostDisconnected() {
        CommonLogger.log("$method onHostDisconnected")
    }

    override fun onHostWaitingConnectable() {
        CommonLogger.log("$method onHostWaitingConnectable")
    }

    override fun onHostInitialized() {
        CommonLogger.log("$method onHostInitialized")
    }


}
