/*
 * Holds an integer title and an integer video id as one value.
 */
package com.mitedex.connect.domain.models

data class HowToVideo(
    val title: Int,
    val videoId: Int
)
