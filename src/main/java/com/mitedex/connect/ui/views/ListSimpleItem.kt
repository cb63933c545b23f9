/*
 * A single-label row that inflates a fixed layout and reads its label and top-margin flag using
 * the ListSectionHeader attribute indices, with the flag defaulting to true. The top margin of the
 * inflated container is captured once. applyTopMargin then replaces this view's params with
 * MATCH_PARENT by WRAP_CONTENT and applies that margin, or zero when the flag is off.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitedex.connect.R

class ListSimpleItem @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
  private val container: ConstraintLayout
  private val labelView: TextView
  private var hasTopMargin: Boolean
  private val topMargin: Int

  init {
    inflate(context, R.layout.list_simple_item, this)

    container = findViewById(R.id.container)
    labelView = findViewById(R.id.label)

    // Attribute indices within R.styleable.ListSectionHeader
    val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.ListSectionHeader, 0, 0)

    labelView.text = styledAttributes.getString(1)
    hasTopMargin = styledAttributes.getBoolean(0, true)
    topMargin = (container.layoutParams as? MarginLayoutParams)?.topMargin ?: 0

    applyTopMargin()

    styledAttributes.recycle()
  }

  fun setLabel(label: String) {
    labelView.text = label
  }

  fun setHasTopMargin(hasTopMargin: Boolean) {
    this.hasTopMargin = hasTopMargin
    applyTopMargin()
  }

  private fun applyTopMargin() {
    // Building fresh params each time drops any other margin or size set on this view earlier.
    val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    params.setMargins(0, if (hasTopMargin) topMargin else 0, 0, 0)
    layoutParams = params
  }
}
