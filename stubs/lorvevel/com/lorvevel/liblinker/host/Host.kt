// Stand-in for the earbud chip vendor's link layer (com.lorvevel.liblinker.host): the host of one link and its listener.
package com.lorvevel.liblinker.host

import com.lorvevel.liblinker.model.SppLinkParam

class AbstractHost(val linkParam: SppLinkParam)

interface HostStateListener {
    fun onHostError(error: Int)
    fun onHostConnected()
    fun onHostDisconnected()
    fun onHostWaitingConnectable()
    fun onHostInitialized()
}
