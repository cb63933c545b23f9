/*
 * Three Int bands implementing java.io.Serializable, so it works with Java object serialization.
 */
package com.mitedex.connect.domain.models

import java.io.Serializable

data class EqData(
    val bass: Int,
    val mid: Int,
    val treble: Int
): Serializable
