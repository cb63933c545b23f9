/*
 * A list row that inflates a light or dark layout and shows a label, a value, an optional line
 * under the label, two optional icons, a trailing arrow and a switch. The constructor reads styled
 * attributes by their ListItem indices and routes most of them through the public setters. Text
 * setters rebuild the row's accessibility description. Icon and arrow setters recompute the value
 * view's end margin. Callers drive the switch through setOnCheckedChangeListener and
 * setToggleState, and this class never reads its checked state back.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R

class ListToggleItem @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

  enum class Height {
    Normal, Small
  }

  private val container: ConstraintLayout
  private val primaryIconView: ImageView
  private val secondaryIconView: ImageView
  private val labelView: TextView
  private val valueView: TextView
  private val valueUnderLabelView: TextView
  private val arrowView: View
  /**
   * Holds the switch found in the inflated layout. Only the two switch methods below touch it.
   */
  private val toggleListener: SwitchMaterial
  private var secondaryIconContentDescription: String = ""

  init {
    // Attribute indices within R.styleable.ListItem
    val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ListItem, 0, 0)

    // Defaults to 0 when absent. Values 0 and 2 give list_item_toggle, and every other value gives
    // list_item_toggle_dark.
    val themeColor: Int = ta.getInt(5, 0)
    val layoutResId: Int = when (themeColor) {
      0, 2 -> R.layout.list_item_toggle
      else -> R.layout.list_item_toggle_dark
    }
    inflate(context, layoutResId, this)

    container = findViewById(R.id.container)
    primaryIconView = findViewById(R.id.primary_icon)
    secondaryIconView = findViewById(R.id.secondary_icon)
    labelView = findViewById(R.id.title)
    valueView = findViewById(R.id.value)
    valueUnderLabelView = findViewById(R.id.under_label_value)
    arrowView = findViewById(R.id.arrow)
    toggleListener = findViewById(R.id.switch_auto_power)

    if (ta.hasValue(2)) {
      labelView.text = ta.getString(2)
    }

    if (ta.hasValue(6)) {
      valueView.text = ta.getString(6)
    }

    if (ta.hasValue(7)) {
      setUnderLabelValue(ta.getString(7) ?: "")
    }

    // Unqualified LayoutParams here resolve to LinearLayout.LayoutParams. 0 means the normal
    // height and 1 the short one, and any other value keeps the layout's own params.
    if (ta.hasValue(1)) {
      when (ta.getInt(1, 0)) {
        0 -> container.layoutParams = LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ta.resources.getDimensionPixelSize(R.dimen.list_item_height)
        )

        1 -> container.layoutParams = LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ta.resources.getDimensionPixelSize(R.dimen.list_item_height_short)
        )

        else -> {}
      }
    }

    // The label and value were assigned straight to their views above, so the description is built
    // here, before any secondary icon description exists.
    updateContentDescription()
    setPrimaryIcon(ta.getResourceId(3, 0))
    setSecondaryIcon(ta.getResourceId(4, 0))
    // The arrow is visible unless the attribute says otherwise. Because this call comes last, the
    // value margin reflects both final visibilities.
    setDisclosureIndicator(ta.getBoolean(0, true))

    ta.recycle()
  }

  /**
   * Adapts the Kotlin lambda to the platform listener interface. Passing null removes any listener
   * from the switch.
   */
  fun setOnCheckedChangeListener(listener: ((CompoundButton, Boolean) -> Unit)?) {
    toggleListener.setOnCheckedChangeListener(
      if (listener != null) {
        CompoundButton.OnCheckedChangeListener { view, isChecked -> listener(view, isChecked) }
      } else {
        null
      }
    )
  }

  /**
   * -1 returns at once and leaves both the checked and the enabled state untouched. 1 checks the
   * switch, and any other value, such as 0, unchecks it. A change made here fires a registered
   * checked-change listener just as a tap would.
   */
  fun setToggleState(toggleStatus: Int, enabled: Boolean) {
    if (toggleStatus == -1) {
      return
    }

    toggleListener.isChecked = (toggleStatus == 1)

    toggleListener.isEnabled = enabled
  }

  fun setHeight(height: Height) {
    when (height) {
      Height.Normal -> container.layoutParams = LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.list_item_height)
      )

      Height.Small -> container.layoutParams = LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.list_item_height_short)
      )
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
    // A whitespace-only value hides the line, yet the text is kept and still joins the
    // description.
    valueUnderLabelView.visibility = if (value.isNotBlank()) View.VISIBLE else View.GONE
    valueUnderLabelView.text = value
    updateContentDescription()
  }

  private fun updateContentDescription() {
    // Empty parts still get their ". " separator: label Power alone gives "Power. . . ".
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
    // The gap is list_item_text_padding, truncated to an int, when the arrow or the secondary icon
    // shows, and 0 otherwise. Cloning the container's current constraints first keeps every other
    // constraint as it is.
    constraintSet.setMargin(
      R.id.value, ConstraintSet.END, when (arrowView.visibility == View.VISIBLE || secondaryIconView.visibility == View.VISIBLE) {
        true -> resources.getDimension(R.dimen.list_item_text_padding).toInt()
        else -> 0
      }
    )
    constraintSet.applyTo(container)
  }

  /**
   * Keeps clickable and focusable tied to whether a listener is set, so clearing the listener also
   * stops the row from taking focus.
   */
  override fun setOnClickListener(l: OnClickListener?) {
    super.setOnClickListener(l)
    isClickable = l != null
    isFocusable = l != null
  }
}
