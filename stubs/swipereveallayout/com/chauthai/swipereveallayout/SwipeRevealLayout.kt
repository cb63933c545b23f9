// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (not served): a small working
// replacement. The first child is the action view lying behind, at the right; the second child is
// the row on top. Dragging the row to the left slides it open to show the action; dragging it back
// or a tap while open closes it.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startOffset = 0f
    private var dragging = false

    /** Called when this row opens, so a ViewBinderHelper can close the others. */
    internal var onOpened: ((SwipeRevealLayout) -> Unit)? = null
    internal var onClosed: (() -> Unit)? = null

    var isOpened: Boolean = false
        private set

    private val secondaryView: View? get() = if (childCount > 1) getChildAt(0) else null
    private val mainView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val revealWidth: Float get() = (secondaryView?.width ?: 0).toFloat()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The action view sits at the right edge, under the row.
        secondaryView?.let { it.layout(width - it.measuredWidth, 0, width, it.measuredHeight.coerceAtLeast(height)) }
        mainView?.translationX = if (isOpened) -revealWidth else 0f
    }

    fun open(animation: Boolean) = settle(true, animation)

    fun close(animation: Boolean) = settle(false, animation)

    private fun settle(open: Boolean, animation: Boolean) {
        val target = if (open) -revealWidth else 0f
        val wasOpened = isOpened
        isOpened = open
        mainView?.let { if (animation) it.animate().translationX(target).setDuration(150).start() else it.translationX = target }
        if (open && !wasOpened) onOpened?.invoke(this)
        if (!open && wasOpened) onClosed?.invoke()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startOffset = mainView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startOffset = mainView?.translationX ?: 0f
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                mainView?.translationX = (startOffset + ev.x - downX).coerceIn(-revealWidth, 0f)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val offset = mainView?.translationX ?: 0f
                if (!dragging && abs(ev.x - downX) <= touchSlop) {
                    if (isOpened) close(true) else performClick()
                } else {
                    settle(offset < -revealWidth / 2, true)
                }
                dragging = false
                return true
            }
        }
        return super.onTouchEvent(ev)
    }
}
