/*
 * Holds usage figures for five storage categories: log, system, inbox, audio and records. Each
 * category is a triple of a text value and two longs. map builds a new instance from text lines
 * and never reads or changes the receiver's own fields, so any instance, including the default
 * one, can act as the parser.
 */
package com.rentenia.sdk.android.api.model

import com.rentenia.sdk.android.utils.Extensions

class GlobalStorageInfo(
        val log: Triple<String, Long, Long> = Triple("", 0L, 0L),
        val system: Triple<String, Long, Long> = Triple("", 0L, 0L),
        val inbox: Triple<String, Long, Long> = Triple("", 0L, 0L),
        val audio: Triple<String, Long, Long> = Triple("", 0L, 0L),
        val records: Triple<String, Long, Long> = Triple("", 0L, 0L)
) {
    override fun toString(): String {
        return "(log:$log, system:$system, inbox:$inbox, audio:$audio, records:$records)"
    }

    /**
     * Expects at least five lines in the fixed order log, system, inbox, audio, records, each with
     * at least three ", "-separated fields; fewer lines or fields throws
     * IndexOutOfBoundsException. For example, "x: 5, a, b" yields ("5", getLongValue("a"),
     * getLongValue("b")).
     */
    fun map(lines: List<String>): GlobalStorageInfo {
        return if (lines.isNotEmpty()) {
            val logF = lines[0].split(", ")
            val systemF = lines[1].split(", ")
            val inboxF = lines[2].split(", ")
            val audioF = lines[3].split(", ")
            val recordsF = lines[4].split(", ")

            // Only the piece after the first ": " is kept, so a first field lacking ": " throws,
            // and a second ": " cuts off the rest.
            val logUsed = logF[0].split(": ")[1]
            val logVol = Extensions.getLongValue(logF[1])
            val logMax = Extensions.getLongValue(logF[2])

            val systemUsed = systemF[0].split(": ")[1]
            val systemVol = Extensions.getLongValue(systemF[1])
            val systemMax = Extensions.getLongValue(systemF[2])

            val inboxUsed = inboxF[0].split(": ")[1]
            val inboxVol = Extensions.getLongValue(inboxF[1])
            val inboxMax = Extensions.getLongValue(inboxF[2])

            val audioUsed = audioF[0].split(": ")[1]
            val audioVol = Extensions.getLongValue(audioF[1])
            val audioMax = Extensions.getLongValue(audioF[2])

            val recordsUsed = recordsF[0].split(": ")[1]
            val recordsVol = Extensions.getLongValue(recordsF[1])
            val recordsMax = Extensions.getLongValue(recordsF[2])

            GlobalStorageInfo(Triple(logUsed, logVol, logMax),
                    Triple(systemUsed, systemVol, systemMax),
                    Triple(inboxUsed, inboxVol, inboxMax),
                    Triple(audioUsed, audioVol, audioMax),
                    Triple(recordsUsed, recordsVol, recordsMax)
            )

        } else {
            // An empty list gives empty text and zeros for all five categories.
            GlobalStorageInfo()
        }
    }
}
