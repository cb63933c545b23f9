/*
 * Three Long memory figures, zero by default, parsed from text lines.
 */
package com.rentenia.sdk.android.model

import com.rentenia.sdk.android.utils.Extensions

class SystemMemoryInfo(val total: Long = 0, val free: Long = 0, val mini: Long = 0) {

    fun map(lines: List<String>): SystemMemoryInfo {
        return SystemMemoryInfo(
                total = Extensions.getLongValue(lines[1]),
                free = Extensions.getLongValue(lines[2]),
                mini = Extensions.getLongValue(lines[3])
        )
    }

    override fun toString(): String {
        return "(total:$total, free:$free, mini:$mini)"
    }
}
