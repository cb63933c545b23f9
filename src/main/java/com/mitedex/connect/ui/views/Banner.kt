/*
 * Horizontal-stack view that inflates banner_view into itself and fills its icon and text from the
 * Banner styleable attributes given in XML; setTitle can later replace the text with a plain
 * string.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mitedex.connect.R

class Banner(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val textView: TextView
    private val iconView: ImageView

    init {
        View.inflate(context, R.layout.banner_view, this)

        textView = findViewById(R.id.text) as TextView
        iconView = findViewById(R.id.icon) as ImageView

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.Banner,
                0, 0)

        // Styleable indices: 0 = icon image, 1 = text
        val text = typedArray.getResourceId(1, 0)
        val image = typedArray.getResourceId(0, 0)

        iconView.setImageResource(image)
        // A text id of 0 means the attribute was absent, so the text from the layout is kept.
        if (text != 0) {
            textView.setText(text)
        }

        // Recycling releases the typed array, so both ids must be read before this point.
        typedArray.recycle()
    }

    fun setTitle(title: String) {
        textView.setText(title)
    }
}
