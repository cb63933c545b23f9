/*
 * Sets a fragment view's translationZ from the z-adjustment of its transition animation, so the
 * intended fragment draws on top, while the returned animation still comes from the default
 * Fragment handling.
 */
package com.milania.oskit.presentation.base

import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment

/**
 * Base fragment that sets the view's translationZ according to the z-adjustment of its transition animation.
 */
open class BaseFragment : Fragment {
    constructor() : super()
    constructor(layoutId: Int) : super(layoutId)

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim)
        val anim = AnimationUtils.loadAnimation(requireContext(), nextAnim)
        // ZORDER_NORMAL and any other value fall to the else branch, where an entering view is
        // lifted to 100 and an exiting one drops to 0.
        when (anim.zAdjustment) {
            Animation.ZORDER_BOTTOM -> requireView().translationZ = 0f
            Animation.ZORDER_TOP -> requireView().translationZ = 100f
            else -> requireView().translationZ = if (enter) 100f else 0f
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }
}
