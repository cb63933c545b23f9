/*
 * Serializable screen arguments carrying a toolbar icon plus title and URL string resource ids.
 */
package com.mitedex.connect.ui.urlscreen

import androidx.annotation.StringRes
import com.mitedex.connect.R
import java.io.Serializable

data class UrlScreenArgs(
    val navigationIcon: Int = R.drawable.toolbar_close,
    @StringRes val title: Int = -1,
    @StringRes val url: Int = -1
) : Serializable
