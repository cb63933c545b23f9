/*
 * Shows one numbered instruction step. The step's text and number come from XML attributes when
 * the view is inflated, and setters can change them later. Two independent toggles show a
 * completed icon and a progress spinner; showing one never hides the other.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.mitedex.connect.R

class InstructionView(context: Context, attributeSet: AttributeSet? = null): LinearLayout(context, attributeSet){
    init {
        inflate(context, R.layout.instruction_item, this)

        val attributes = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.InstructionView,
            0,0
        )

        try {
            // A missing attribute gives null, which leaves that TextView empty.
            val instruction = attributes.getString(R.styleable.InstructionView_instruction)
            val stepNumber = attributes.getString(R.styleable.InstructionView_stepNumber)

            findViewById<TextView>(R.id.txt_instruction).text = instruction
            findViewById<TextView>(R.id.txt_step_number).text = stepNumber
        } finally {
            attributes.recycle()
        }
    }

    fun setInstructionText(instruction: String) {
        findViewById<TextView>(R.id.txt_instruction).text = instruction
    }

    /**
     * Appends a period, so setStepNumber(3) shows "3."; the XML attribute is shown exactly as
     * written.
     */
    fun setStepNumber(step: Int) {
        findViewById<TextView>(R.id.txt_step_number).text = "$step."
    }

    fun setIsCompleted(completed: Boolean) {
        findViewById<ImageView>(R.id.img_completed).visibility = if (completed) VISIBLE else GONE
    }

    fun setIsInProgress(inProgress: Boolean) {
        findViewById<ProgressBar>(R.id.progress_step).visibility = if (inProgress) VISIBLE else GONE
    }
}
