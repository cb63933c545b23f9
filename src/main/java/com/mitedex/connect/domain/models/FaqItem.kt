/*
 * Holds an integer title and a URL string as one value with structural equality.
 */
package com.mitedex.connect.domain.models

data class FaqItem(
    val title: Int,
    val url: String
)
