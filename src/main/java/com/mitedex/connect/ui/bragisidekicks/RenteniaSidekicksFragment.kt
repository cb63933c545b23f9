/*
 * Shows two transparency switches and a continue button, both inside device setup and outside it,
 * with args.isInSetup choosing the variant. Listeners are wired once in onActivityCreated. Each
 * onResume fetches audio and sidekick data and starts the ANC subscription, and onPause cancels
 * it, so the subscription lasts only while the screen is resumed. render copies the renteniaAnc
 * flags into the switches.
 */
package com.mitedex.connect.ui.bragisidekicks

import android.os.Bundle
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class RenteniaSidekicksFragment :
    StateFragment<AppState>(R.layout.bragisidekicks_fragment) {

    override val viewModel by viewModel<RenteniaSidekicksViewModel>()

    /**
     * Reads the arguments under a fixed key. A missing bundle, a value of another type, or an
     * exception while reading all fall back to the defaults, where isInSetup is false.
     */
    private val args by lazy {
        val default = RenteniaSidekicksFragmentArgs()
        try {
            val args = arguments?.getSerializable("com.milania.Coordinator.Args")
            if (args is RenteniaSidekicksFragmentArgs) args else default
        } catch (_: Exception) {
            default
        }
    }

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val callTransparencySwitch: SwitchMaterial by bindView(R.id.switch_trans_on_calls)
    private val transparencyPauseSwitch: SwitchMaterial by bindView(R.id.switch_trans_pause)
    private val btnContinue: MaterialButton by bindView(R.id.btnContinue)

    private var hasRendered = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Setup and non-setup visits get different view names, and the same flag picks the
        // telemetry target.
        viewModel.trackView(
            if (args.isInSetup)
                "Device Setup Transparency ANC"
            else
                "Device Transparency ANC",
            args.isInSetup
        )

        with(toolbar) {
            // Setup shows a back arrow and normal use shows a close icon, but both run the same
            // handler.
            val iconRes = if(args.isInSetup) R.drawable.toolbar_back else R.drawable.toolbar_close
            setNavigationIcon(iconRes)
            setNavigationOnClickListener { viewModel.navigationButtonClicked() }
        }

        btnContinue.setOnClickListener {
            viewModel.navigateToNext()
        }

        // The isPressed check matters because render sets isChecked in code, which also fires this
        // listener but with isPressed false. Only real taps are dispatched, so state updates are
        // not echoed back as changes.
        callTransparencySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) viewModel.setCallTransparencyOn(isChecked)
        }

        transparencyPauseSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) viewModel.setTransparencyPauseOn(isChecked)
        }
    }

    override fun onResume() {
        super.onResume()
        // These requests run on every resume, so returning to the screen refreshes its data.
        viewModel.getAudioData()
        viewModel.getSidekickdata()
        viewModel.subscribeToAnc()
    }

    override fun onPause() {
        super.onPause()
        // This must pair with subscribeToAnc in onResume, or the subscription would outlive the
        // visible screen.
        viewModel.cancelAncSubscription()
    }

    override fun render(state: AppState) {
        val ancState = state.renteniaAnc
        // While isLoading is true, the switches keep whatever they showed before.
        if (!ancState.isLoading) {
            callTransparencySwitch.isChecked = ancState.callTransparencyIsEnabled
            transparencyPauseSwitch.isChecked = ancState.transparencyPauseIsEnabled
        }
    }
}
