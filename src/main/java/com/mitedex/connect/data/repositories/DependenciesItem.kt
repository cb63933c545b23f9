/*
 * Serializable record of a component, a comparator and a version to compare against.
 */
package com.mitedex.connect.data.repositories

import kotlinx.serialization.Serializable

@Serializable
data class DependenciesItem(
    val component: String,
    val comparator: String,
    val versionToCompare: String
)
