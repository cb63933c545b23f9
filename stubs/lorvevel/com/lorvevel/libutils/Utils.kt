// Stand-in for the earbud chip vendor's SDK helpers (com.lorvevel.libutils).
package com.lorvevel.libutils

class Common {
    class LorvevelGestureInfo(var gestureId: Int, var actionId: Int)
}

object Converter {
    @JvmStatic
    fun byte2HexStr(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }

    @JvmStatic
    fun byte2HexStr(byte: Byte) = "%02X".format(byte)
}
