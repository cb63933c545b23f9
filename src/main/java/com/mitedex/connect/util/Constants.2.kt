package com.mitedex.connect.util

const val BLUETOOTH_ENABLED = "bluetooth_enabled"
/**
 * The two request codes differ so permission results can be told apart.
 */
const val PERMISSION_CODE = 9358
const val PERMISSION_CODE_WRITE = 9359

const val TERMS_VERSION = 1

// Drops the last two characters of the string
fun String.removeSuffix(): String = this.substring(0, this.length - 2)
