/*
 * Shows a device's battery level as a circular outline, a percentage label, a side caption and a
 * coloured icon, all inflated from one layout. Callers set either percentRemaining, a fraction
 * from 0 to 1, or batteryLevelNashville, which is already a percentage. Both setters drive the
 * same CircleView sweep and label, and both rebuild the accessibility description. The side
 * caption comes from the sideText XML attribute. Only the fraction setter recolours the outline
 * and swaps the icon.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mitedex.connect.R
import kotlin.math.round as rint

class DeviceBatteryIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : LinearLayout(context, attrs) {

    private val progressView: CircleView
    private val progressText: TextView
    private val sideTextView: TextView

    private val batteryIconView: ImageView

    init {
        inflate(context, R.layout.device_battery_indicator_view, this)

        findViewById<CircleView>(R.id.percent_outline).also { progressView = it }
        findViewById<TextView>(R.id.percent_text).also { progressText = it }
        findViewById<TextView>(R.id.txt_side).also { sideTextView = it }
        findViewById<ImageView>(R.id.battery_icon).also { batteryIconView = it }
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

        // Without XML attributes, the side caption keeps whatever text the layout gives it. The
        // typed array is recycled even if reading the attribute fails.
        attrs?.also {
            context.theme.obtainStyledAttributes(it, R.styleable.DeviceBatteryIndicator, 0, 0)
                .apply {
                    try {
                        sideTextView.text = getString(R.styleable.DeviceBatteryIndicator_sideText)
                    } finally {
                        recycle()
                    }
                }
        }
    }

    var percentRemaining: Float
        get() = progressView.sweepAngle
        set(percentage) {
            // Maps the fraction onto degrees: 0.456 gives a 164.16° sweep and, after rounding, a
            // label built from 46.
            progressView.sweepAngle = 360f * percentage
            progressText.text = batteryLevel(percentage)
            // A value of zero or below counts as unknown: the label becomes "--" and the
            // description uses the unknown string with only the side caption.
            contentDescription = if (percentage > 0f) {
                resources.getString(R.string.ada_battery_indicator, sideTextView.text, batteryLevel(percentage))
            } else {
                resources.getString(R.string.ada_battery_indicator_unknown, sideTextView.text)
            }

            if (percentage > 0f) {
                // Recolouring uses the rounded percent: 0.20 gives 20 and red, and 0.21 gives 21
                // and green. An unknown level, or one that rounds above 100, leaves the colour and
                // icon as they were.
                when (batteryLevelValue(percentage)) {
                    in 0..20 -> {
                        progressView.setOutlineColor(ContextCompat.getColor(context, R.color.batteryRedColor))
                        batteryIconView.setImageResource(R.drawable.battery_red_icon)
                    }
                    in 21..100 -> {
                        progressView.setOutlineColor(ContextCompat.getColor(context, R.color.batteryGreenColor))
                        batteryIconView.setImageResource(R.drawable.battery_green_icon)
                    }
                }
            }
        }

    private fun batteryLevel(percentage: Float): CharSequence {
        return if (percentage > 0f)
            // kotlin.math.round rounds to the nearest integer, and ties go to the even neighbour.
            resources.getString(R.string.device_battery_indicator, rint(percentage * 100).toInt())
        else
            "--"
    }

    private fun batteryLevelValue(percentage: Float): Int {
        return if (percentage > 0f) (rint(percentage * 100).toInt()) else 0
    }

    // Nashville devices report the level already as a percentage
    private fun batteryLevelNashville(percentage: Float): CharSequence {
        return if (percentage > 0f)
            resources.getString(R.string.device_battery_indicator, rint(percentage).toInt())
        else
            "--"
    }

    var batteryLevelNashville: Float
        get() = progressView.sweepAngle
        set(batteryLevel) {
            // Takes 0..100 directly, so 75 gives a 270° sweep and a label built from 75.
            progressView.sweepAngle = 360f * batteryLevel / 100f
            progressText.text = batteryLevelNashville(batteryLevel)
            // Clears the side caption for good, so later percentRemaining descriptions also carry
            // an empty caption.
            sideTextView.text = ""
            contentDescription = if (batteryLevel > 0f) {
                resources.getString(R.string.ada_battery_indicator, "", batteryLevelNashville(batteryLevel))
            } else {
                resources.getString(R.string.ada_battery_indicator_unknown, "")
            }

        }
}
