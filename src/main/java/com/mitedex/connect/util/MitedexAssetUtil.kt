/*
 * Takes a string's last character, which throws on an empty string, and rounds floats to tenths,
 * so 2.46 becomes 2.5.
 */
package com.mitedex.connect.util

import kotlin.math.round

fun String.getSuffix(): String = this.last().toString()

fun Float.roundToTenth(): Float = round(10.0f * this) / 10.0f
