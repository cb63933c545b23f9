/*
 * Holds one firmware release offer, including a SHA-1 string; installOrder is the only field that
 * can be reassigned after construction.
 */
package com.mitedex.connect.domain.repositories

import com.mitedex.connect.domain.utils.SemVer

data class NewFirmware(
    val version: SemVer,
    val downloadUrl: String,
    val sha1: String,
    val otaable: Boolean,
    val component: String,
    var installOrder: Int,
    val releaseNotes: String
)
