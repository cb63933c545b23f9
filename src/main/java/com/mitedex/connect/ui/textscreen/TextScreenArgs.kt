/*
 * Serializable navigation arguments for the text screen, where -1 marks an unset resource.
 */
package com.mitedex.connect.ui.textscreen

import com.mitedex.connect.R
import java.io.Serializable

data class TextScreenArgs(
    val navigationIcon: Int = R.drawable.toolbar_close,
    val title: Int = -1,
    val body: Int = -1,
    val file: Int = -1) : Serializable
