/*
 * Integer codes for speaker positions, numbered 0 to 10.
 */
package com.mitedex.connect.data.services.feature

internal object Position {
    const val None = 0
    const val Left = 1
    const val Right = 2
    const val Center = 3
    const val LeftSurround = 4
    const val RightSurround = 5
    const val LeftBack = 6
    const val LeftHeight = 7
    const val RightHeight = 8
    const val Sub1 = 9
    const val Sub2 = 10
    /**
     * Has the same value 6 as LeftBack, so a received 6 cannot tell the two apart.
     */
    const val RightBack = LeftBack
}
