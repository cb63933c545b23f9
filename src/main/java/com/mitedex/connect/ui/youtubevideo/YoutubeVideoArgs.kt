/*
 * Serializable screen arguments for a YouTube video view; title and videoId default to -1, and the
 * icon defaults to the toolbar back drawable.
 */
package com.mitedex.connect.ui.youtubevideo

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mitedex.connect.R
import java.io.Serializable

data class YoutubeVideoArgs(
    @DrawableRes val navigationIcon: Int = R.drawable.toolbar_back,
    @StringRes val title: Int = -1,
    @StringRes val videoId: Int = -1
) : Serializable
