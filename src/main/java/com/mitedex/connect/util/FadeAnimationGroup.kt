package com.mitedex.connect.util

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Class to manage grouped visibility fade animations with an associated view
 *
 * ```
 *      // Declaration
 *      private val _fadeGroup by lazy {
 *          FadeAnimationGroup(
 *              view = rootView,
 *              viewIds = listOf(R.id.field1, R.id.field2)
 *          )
 *      }
 *
 *      // Using the group
 *      _fadeGroup.isVisible = shouldShow
 * ```
 *
 * ids specified may be a subset of total views on the view. Toggling the
 * group visibility will perform animations on all child views with matching ids
 *
 */
class FadeAnimationGroup(
    private val view: View,
    private val duration: Long = 400L,
    viewIds: List<Int>
) {
    /**
     * Null until the first assignment, so the first set always runs, even when it sets false.
     */
    private var previousVisibility: Boolean? = null

    /**
     * The cast throws if any id is not found under view.
     */
    private val views = viewIds.map { view.findViewById(it) as View }

    var isVisible = false
        set(value) {
            // Setting the same value again does nothing, so a running fade is not restarted.
            if (value == previousVisibility)
                return

            previousVisibility = value

            views.forEach { viewToAnimate ->
                viewToAnimate.animate()
                    .setDuration(duration)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .alpha(if (value) 1f else 0f)
                    .withStartAction {
                        // Shown before fading in and hidden only after fading out. INVISIBLE keeps
                        // the layout space.
                        if (value)
                            viewToAnimate.visibility = View.VISIBLE
                    }
                    .withEndAction {
                        if (!value)
                            viewToAnimate.visibility = View.INVISIBLE
                    }
            }

            field = value
        }
}
