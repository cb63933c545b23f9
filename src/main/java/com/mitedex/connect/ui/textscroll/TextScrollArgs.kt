/*
 * Serializable screen arguments; the fragment applies navigationIcon to its toolbar, defaulting to
 * the close drawable.
 */
package com.mitedex.connect.ui.textscroll

import com.mitedex.connect.R

import java.io.Serializable

data class TextScrollArgs(
    val navigationIcon: Int = R.drawable.toolbar_close,
    val title: Int = -1,
    val body: Int = -1,
    val file: Int = -1
) : Serializable
