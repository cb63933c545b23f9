package com.milania.oskit.utils

/** The bytes as upper-case hex digits, two per byte, with no separators. */
fun ByteArray.toHexString(): String = joinToString("") { String.format("%02X", it) }
