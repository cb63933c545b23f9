// Stand-in for the earbud chip vendor's link layer (com.lorvevel.liblinker.model): an SPP link's address.
package com.lorvevel.liblinker.model

class SppLinkParam(val linkAddress: String)
