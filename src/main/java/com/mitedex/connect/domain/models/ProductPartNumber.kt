/*
 * Holds a part number with its label and region, each defaulting to empty.
 */
package com.mitedex.connect.domain.models

data class ProductPartNumber(
    val label: String = "",
    val partNumber: String = "",
    val region: String = ""
)
