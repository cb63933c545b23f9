package com.mitedex.connect.data.services.feature

private const val EQ_PARAMETER_FIRST_BYTE = 1

private const val EQ_PARAMETER_GAIN = 2

/**
 * A Float, so scaling by it gives Float arithmetic rather than integer division.
 */
private const val EQ_DB_MULTIPLIER = 30f
