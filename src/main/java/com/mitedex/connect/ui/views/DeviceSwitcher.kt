/*
 * Shows the current product name in a switcher row. Setting currentProductName first formats
 * ada_device_switcher_connected with the name as the accessibility description, then displays the
 * name.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.mitedex.connect.R

class DeviceSwitcher @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : LinearLayout(context, attrs) {

    private lateinit var nameView: TextView

    init {
        inflate(context, R.layout.device_switcher, this)
        findViewById<TextView>(R.id.name_view).also { nameView = it }
    }

    /**
     * The getter reads back the displayed text, so before the first set it returns whatever the
     * layout supplies.
     */
    var currentProductName: String
        get() = nameView.text.toString()
        set(currentProductName) {
            contentDescription = resources.getString(R.string.ada_device_switcher_connected, currentProductName)
            nameView.text = currentProductName
        }
}
