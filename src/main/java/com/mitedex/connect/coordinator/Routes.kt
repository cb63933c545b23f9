package com.mitedex.connect.coordinator

import com.mitedex.connect.R
import com.milania.oskit.presentation.coordinator.CoordinatorAnimation

/**
 * Uses one resource for all four transition slots.
 */
private val noAnim = CoordinatorAnimation(
    R.anim.no_anim,
    R.anim.no_anim,
    R.anim.no_anim,
    R.anim.no_anim,
)

/**
 * Slot order, as in the other animations: open enter, open exit, close enter, close exit.
 */
internal val defaultAnim = CoordinatorAnimation(
    R.anim.activity_open_enter,
    R.anim.activity_open_close,
    R.anim.activity_close_enter,
    R.anim.activity_close_exit,
)

internal val slideFromBottomAnim = CoordinatorAnimation(
    R.anim.slide_from_bottom_open_enter,
    R.anim.slide_from_bottom_open_exit,
    R.anim.slide_from_bottom_close_enter,
    R.anim.slide_from_bottom_close_exit,
)

internal val slideFromRightAnim = CoordinatorAnimation(
    R.anim.slide_from_right_open_enter,
    R.anim.slide_from_right_open_exit,
    R.anim.slide_from_right_close_enter,
    R.anim.slide_from_right_close_exit,
)

/**
 * Opening and closing reuse the same fade-in and fade-out resources.
 */
internal val fadeAnim = CoordinatorAnimation(
    R.anim.fade_in,
    R.anim.fade_out,
    R.anim.fade_in,
    R.anim.fade_out,
)
