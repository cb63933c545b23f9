package com.mitedex.connect.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * SeekBar turned upright: the minimum is at the bottom and the maximum at the top. Dragging
 * reports through the usual OnSeekBarChangeListener, with fromUser true.
 */
class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private var listener: OnSeekBarChangeListener? = null

    override fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        listener = l
        super.setOnSeekBarChangeListener(l)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> listener?.onStartTrackingTouch(this)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val span = (height - paddingTop - paddingBottom).coerceAtLeast(1)
                val fraction = ((height - paddingBottom - event.y) / span).coerceIn(0f, 1f)
                val value = min + Math.round(fraction * (max - min))
                if (value != progress) {
                    // Moved with the listener detached, so it hears the change once, as the user's.
                    super.setOnSeekBarChangeListener(null)
                    super.setProgress(value)
                    super.setOnSeekBarChangeListener(listener)
                    onSizeChanged(width, height, 0, 0)
                    listener?.onProgressChanged(this, value, true)
                }
                if (event.action == MotionEvent.ACTION_UP) listener?.onStopTrackingTouch(this)
            }
            MotionEvent.ACTION_CANCEL -> listener?.onStopTrackingTouch(this)
        }
        return true
    }
}
