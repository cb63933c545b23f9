/*
 * Shows the broadcast mode step of device setup, with a Lottie animation that plays on each resume
 * and a header naming the product. The back arrow, the continue button and the skip text each call
 * the shared DeviceSetupFivesViewModel. Continue picks its action from the current app state at
 * the moment of the click.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class BroadcastModeFragment : StateFragment<AppState>(R.layout.broadcastmode) {
    override val viewModel: DeviceSetupFivesViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val continueButton: MaterialButton by bindView(R.id.btn_continue)
    private val skitText: TextView by bindView(R.id.txt_skip_broadcast)
    private val animationView: LottieAnimationView by bindView(R.id.iv_broadcast_animation)

    private val TELE_BroadcastMode = "${CinemaStreamUtil().isNameOfFivesSevensNines()} - Broadcast Mode"
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_BroadcastMode)
        toolbar.setNavigationOnClickListener {
            viewModel.back()
        }
        continueButton.setOnClickListener {
            // The product is looked up when continue is clicked, because render does nothing with
            // the state it receives.
            val appState = AppStateRelay().getState()
            // With a product under setup, continue opens the registration prompt; with none, it
            // goes to help.
            if (appState.setup.productUnderSetup != null) {
                viewModel.registrationPromptClicked()
            } else {
                viewModel.helpButtonClicked()
            }
        }
        skitText.setOnClickListener {
            viewModel.learnMoreClicked(requireContext())
        }

        //put the product name into the header
        val deviceName = CinemaStreamUtil().isNameOfFivesSevensNines()
        try {
            // view!! throws if the fragment has no view; the catch then prints the trace, and the
            // header keeps its layout text.
            val header: TextView = view!!.findViewById(R.id.header)
            header.text = getString(R.string.header_broadcast,deviceName)

        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on each resume, so the animation starts again whenever the screen comes back to
        // the front.
        animationView.playAnimation()
    }

    /**
     * Left empty: everything on this screen is set up once in onActivityCreated and never
     * refreshed from state.
     */
    override fun render(state: AppState) {

    }
}
