/*
 * A list row that inflates one of two layouts into itself and fills a label, a value, an optional
 * line under the label, two optional icons and a trailing arrow, either from XML attributes or
 * from the setters. Each text setter rebuilds the accessibility description from the texts
 * currently shown. The icon and arrow setters recompute the value view's end margin from whichever
 * trailing views are visible. The constructor reads its attributes once, applies most of them
 * through those same setters, and recycles the array at the end.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.mitedex.connect.R

class ListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

  enum class Height {
    Normal,
    Small
  }

  private val container: ConstraintLayout
  private val primaryIconView: ImageView
  private val secondaryIconView: ImageView
  private val labelView: TextView
  private val valueView: TextView
  private val valueUnderLabelView: TextView
  private val arrowView: View
  /**
   * Stays empty until setSecondaryIconContentDescription runs, which stores null as an empty
   * string, so this segment never reads as the text null.
   */
  private var secondaryIconContentDescription: String = ""

  init {
    // Attribute indices within R.styleable.ListItem
    val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ListItem, 0, 0)

    // A missing attribute reads as 0. Values 0 and 2 pick list_item, and any other value picks
    // list_item_dark.
    val themeColor: Int = ta.getInt(5, 0)
    val layoutResId: Int = when (themeColor) {
      0, 2 -> R.layout.list_item
      else -> R.layout.list_item_dark
    }
    inflate(context, layoutResId, this)

    container = findViewById(R.id.container)
    primaryIconView = findViewById(R.id.primary_icon)
    secondaryIconView = findViewById(R.id.secondary_icon)
    labelView = findViewById(R.id.title)
    valueView = findViewById(R.id.value)
    valueUnderLabelView = findViewById(R.id.under_label_value)
    arrowView = findViewById(R.id.arrow)

    if (ta.hasValue(2)) {
      labelView.text = ta.getString(2)
    }

    if (ta.hasValue(6)) {
      valueView.text = ta.getString(6)
    }

    if (ta.hasValue(7)) {
      setUnderLabelValue(ta.getString(7) ?: "")
    }

    // 0 gives the normal row height and 1 the short one, as in Height. Any other value, or no
    // attribute, keeps the container's params from the layout.
    if (ta.hasValue(1)) {
      when (ta.getInt(1, 0)) {
        0 -> container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ta.resources.getDimensionPixelSize(R.dimen.list_item_height))
        1 -> container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ta.resources.getDimensionPixelSize(R.dimen.list_item_height_short))
        else -> {
        }
      }
    }

    // The label and value above were set directly on their views, so the description is built once
    // here, while the secondary icon description is still empty.
    updateContentDescription()
    setPrimaryIcon(ta.getResourceId(3, 0))
    setSecondaryIcon(ta.getResourceId(4, 0))
    // The secondary icon call and then the arrow call each recompute the value margin, and this
    // last call sees both final visibilities.
    setDisclosureIndicator(ta.getBoolean(0, true))

    ta.recycle()
  }

  fun setHeight(height: Height) {
    when (height) {
      Height.Normal -> container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.list_item_height))
      Height.Small -> container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.list_item_height_short))
    }
  }

  fun setLabel(value: String) {
    labelView.text = value
    updateContentDescription()
  }

  fun setValue(value: String) {
    valueView.text = value
    updateContentDescription()
  }

  fun setUnderLabelValue(value: String) {
    // Text that is only whitespace hides the line with GONE, but the text is still stored and
    // still goes into the description.
    valueUnderLabelView.visibility = if (value.isNotBlank()) View.VISIBLE else View.GONE
    valueUnderLabelView.text = value
    updateContentDescription()
  }

  private fun updateContentDescription() {
    // Segments are always joined by ". ", even when empty: label Battery and value 80% with
    // nothing else give "Battery. 80%. . ".
    contentDescription =
      "${labelView.text}. ${valueView.text}. $secondaryIconContentDescription. ${valueUnderLabelView.text}"
  }

  fun setPrimaryIcon(res: Int) {
    primaryIconView.setImageResource(res)
    primaryIconView.visibility = if (res != 0) View.VISIBLE else View.GONE
  }

  fun setPrimaryIconAlpha(alpha: Float) {
    primaryIconView.alpha = alpha
  }

  fun setSecondaryIcon(res: Int) {
    secondaryIconView.setImageResource(res)
    secondaryIconView.visibility = if (res != 0) View.VISIBLE else View.GONE
    updateValueMargin()
  }

  fun setSecondaryIconContentDescription(value: String?) {
    secondaryIconContentDescription = value ?: ""
    updateContentDescription()
  }

  fun setDisclosureIndicator(value: Boolean) {
    arrowView.visibility = if (value) View.VISIBLE else View.GONE
    updateValueMargin()
  }

  private fun updateValueMargin() {
    val constraintSet = ConstraintSet()
    constraintSet.clone(container)
    // When the arrow or the secondary icon is visible, the end gap is list_item_text_padding
    // truncated to whole pixels, so 16.5px gives 16. Otherwise the gap is 0.
    constraintSet.setMargin(R.id.value, ConstraintSet.END, when (arrowView.visibility == View.VISIBLE || secondaryIconView.visibility == View.VISIBLE) {
      true -> resources.getDimension(R.dimen.list_item_text_padding).toInt()
      else -> 0
    })
    constraintSet.applyTo(container)
  }

  /**
   * Passing null turns clickable and focusable off, because super.setOnClickListener alone leaves
   * the row clickable.
   */
  override fun setOnClickListener(l: OnClickListener?) {
    super.setOnClickListener(l)
    isClickable = l != null
    isFocusable = l != null
  }

}
