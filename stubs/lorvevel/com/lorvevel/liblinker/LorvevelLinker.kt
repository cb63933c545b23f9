// Stand-in for the earbud chip vendor's link layer (com.lorvevel.liblinker): which addresses have a live link.
package com.lorvevel.liblinker

import com.lorvevel.liblinker.host.AbstractHost
import com.lorvevel.liblinker.model.SppLinkParam

class LorvevelLinker {
    internal val connected = mutableSetOf<String>()

    fun isConnected(address: String?) = address in connected

    fun getHost(linkAddress: String) = AbstractHost(SppLinkParam(linkAddress))
}
