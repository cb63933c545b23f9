/*
 * Groups four Int animation values (enter, exit, pop enter and pop exit) into one Serializable
 * value.
 */
package com.milania.oskit.presentation.coordinator

import java.io.Serializable

data class CoordinatorAnimation(
    val enter: Int,
    val exit: Int,
    val popEnter: Int,
    val popExit: Int,
) : Serializable
