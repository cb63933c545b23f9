/*
 * Pairs an image with its alt text as Ints, each defaulting to -1.
 */
package com.mitedex.connect.domain.models

data class SoftwareInstructionImage(
    val image: Int = -1,
    val altText: Int = -1
)
