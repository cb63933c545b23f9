/*
 * Holds three leak-through level constants, rising from Low (0x00) to High (0x02).
 */
package com.mitedex.connect.data.services.feature

object GaiaLeakThroughMode {
    const val Low: Int = 0x00
    const val Medium: Int = 0x01
    const val High: Int = 0x02
}
