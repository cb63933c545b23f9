package com.mitedex.connect.data.services.feature

/**
 * Declared as a Long so it fits Long-typed duration parameters without conversion.
 */
private const val CONNECTION_TIMEOUT_DURATION = 15000L
