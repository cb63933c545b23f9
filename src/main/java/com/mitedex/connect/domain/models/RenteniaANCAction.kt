/*
 * Wraps a single Int field named something.
 */
package com.mitedex.connect.domain.models

data class RenteniaANCAction(
    val something: Int
)
