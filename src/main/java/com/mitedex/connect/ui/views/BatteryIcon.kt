/*
 * Battery gauge that sizes an inner level view against a background view inside an inflated
 * constraint layout. Each render rebuilds the constraints from the background's current width, so
 * a render runs both when batteryLevel is set and when the layout bounds change.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.mitedex.connect.R

class BatteryIcon(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private var batteryLevel = 1f
    private val container: ConstraintLayout
    private val background: View
    private val level: View

    init {
        View.inflate(context, R.layout.battery_icon_view, this)
        container = findViewById(R.id.container)
        background = findViewById(R.id.background)
        level = findViewById(R.id.level)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            renderBatteryLevel()
        }
    }

    fun setBatteryLevel(value: Float) {
        batteryLevel = value
        renderBatteryLevel()
    }

    private fun renderBatteryLevel() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        // The top, bottom and start insets each use the same fraction of the background width; for
        // example, a 110 px background gives 20 px margins.
        constraintSet.setMargin(R.id.level, ConstraintSet.TOP, (background.width * 0.18181819f).toInt())
        constraintSet.setMargin(R.id.level, ConstraintSet.BOTTOM, (background.width * 0.18181819f).toInt())
        constraintSet.setMargin(R.id.level, ConstraintSet.START, (background.width * 0.18181819f).toInt())
        // The level width is half the background width scaled by the fraction, so a 110 px
        // background at 0.5 gives 27 px.
        constraintSet.constrainWidth(R.id.level, (background.width * 0.5f * batteryLevel).toInt())
        constraintSet.applyTo(container)
    }
}
