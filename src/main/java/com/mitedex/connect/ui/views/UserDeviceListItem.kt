/*
 * List row view that inflates a swipeable device item into itself and routes clicks to the swipe
 * container rather than to this row. Battery level and connection state are stored, and each
 * setter then calls updateViewVisibility so the view can be refreshed from both values.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.mitedex.connect.R

class UserDeviceListItem : LinearLayout {

    private val container: SwipeRevealLayout
    private val itemView: LinearLayout

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.user_device_list_item, this)

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ListItem, 0, 0)
        container = this.findViewById(R.id.container)
        itemView = findViewById(R.id.lin_item)
        typedArray.recycle()
    }

    /**
     * Overridden so a click listener set on the row lands on the container inside the inflated
     * layout.
     */
    override fun setOnClickListener(listener: OnClickListener?) = container.setOnClickListener(listener)

    fun setLabel(value: String) {
    }

    fun setCategoryIcon(res: Int) {
    }

    private var batteryLevel: Float = 0f

    private var isConnected: Boolean = false

    fun setBatteryLevel(level: Float) {
        batteryLevel = level
        updateViewVisibility()
    }

    fun setConnected(connected: Boolean) {
        isConnected = connected
        updateViewVisibility()
    }

    private fun updateViewVisibility() {
    }

    companion object {
        const val BatteryUnknown: Float = -1f
    }

}
