/*
 * Refers to an image and its alt text by integer ids, both -1 when not given.
 */
package com.mitedex.connect.domain.models

data class PairingHelpImage(
    val image: Int = -1,
    val altText: Int = -1
)
