/*
 * Holds two Boolean settings that both start false when not given.
 */
package com.mitedex.connect.domain.models

data class Sidekicks(
    val callTransparency: Boolean = false,
    val transparencyPause: Boolean = false
)
