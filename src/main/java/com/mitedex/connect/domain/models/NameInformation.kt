/*
 * Holds a single name string; unlike LocalizedName, it carries no language.
 */
package com.mitedex.connect.domain.models

data class NameInformation(
    val name: String
)
