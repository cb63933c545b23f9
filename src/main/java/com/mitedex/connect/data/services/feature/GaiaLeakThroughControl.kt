package com.mitedex.connect.data.services.feature

/**
 * Leak-through on/off values (0 = off, 1 = on).
 */
object GaiaLeakThroughControl {
    /**
     * Plain Int constants, so they compare directly against raw integer values.
     */
    const val Disabled: Int = 0x00
    const val Enabled: Int = 0x01
}
