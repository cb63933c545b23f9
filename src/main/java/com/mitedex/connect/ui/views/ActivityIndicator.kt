package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Busy indicator: a spinning progress wheel with a line of text under it. Screens show it while a
 * device or network call is running and set the text to what is being done.
 */
class ActivityIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(ProgressBar(context))
        titleView = TextView(context).apply { gravity = Gravity.CENTER }
        addView(titleView)
    }

    var title: String
        @JvmName("titleText") get() = titleView.text.toString()
        @JvmName("titleTextSet") set(value) = setTitle(value)

    fun setTitle(title: String) {
        titleView.text = title
        contentDescription = title
    }

    fun setText(text: String) = setTitle(text)
}
