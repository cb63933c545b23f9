/*
 * Shows one night-mode setup step. After the activity is created it logs a screen view and wires
 * the toolbar back arrow to viewModel.back() and the continue button to redirectToSetupEQ(). Each
 * time the fragment resumes it picks a Lottie animation by device model and plays it, and any
 * exception only prints a stack trace. The state passed to render is ignored.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class NightModeFragment : StateFragment<AppState>(R.layout.nightmode) {

    override val viewModel: DeviceSetupFivesViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val continueButton: MaterialButton by bindView(R.id.btn_continue)
    private val animationView: LottieAnimationView by bindView(R.id.animation_view_night_mode)
    /**
     * Built once, when the fragment instance is constructed, as the product name plus a fixed
     * suffix, and used as the tracked view name.
     */
    private val TELE_NIGHT_MODE = CinemaStreamUtil().isNameOfFivesSevensNines() + " - Night Mode"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_NIGHT_MODE)

        toolbar.setNavigationOnClickListener { viewModel.back() }
        continueButton.setOnClickListener { viewModel.redirectToSetupEQ() }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Pick the animation matching the connected device model
            when {
                Constants.isCurrentDeviceTheOnePlus() -> {
                    animationView.setAnimation(R.raw.night_mode_one)
                }
                Constants.isCurrentDeviceTheThreePlus() -> {
                    animationView.setAnimation(R.raw.night_mode_three)
                }
                else -> {
                    animationView.setAnimation(R.raw.night_mode)
                }
            }

            // Placed in onResume so the animation restarts whenever the user comes back to this
            // screen.
            animationView.playAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun render(state: AppState) {
    }
}
