/*
 * Maps an integer onto three contiguous passthrough levels that together cover 0..100.
 */
package com.mitedex.connect.domain.models

import kotlin.ranges.IntRange

enum class MitedexPassthrough (val range: IntRange){
        Low(0..35),
        Medium(36..72),
        High(73..100),
    }

    /**
     * Checks the levels in order; a value outside 0..100, such as 150, returns Low.
     */
    fun getPassthroughLevelForValue(value: Int): MitedexPassthrough {
        MitedexPassthrough.values().forEach {
            if(it.range.contains(value)) return it
        }
        return MitedexPassthrough.Low
    }
