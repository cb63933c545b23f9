/*
 * Describes a quick-start page through Int fields; video and altText default to -1.
 */
package com.mitedex.connect.domain.models

data class QuickStartPage(
    val title: Int,
    val image: Int,
    val video: Int = -1,
    val altText: Int = -1
)
