/*
 * Shows the passthrough state from AppState as a three-step level slider, an on/off switch, a
 * loading indicator and error toasts, and forwards user changes to PassthroughViewModel. Slider
 * positions 0, 1 and 2 map to Low, Medium and High in both directions. Each onResume asks the view
 * model to load the settings again. render redraws every control from state, so user input reaches
 * the device only through the listeners set in onActivityCreated.
 */
package com.mitedex.connect.ui.passthrough

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.Toast
import androidx.core.view.isVisible
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexPassthrough
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.passthrough.PassthroughError
import com.mitedex.connect.domain.state.passthrough.PassthroughLoadState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class PassthroughFragment : StateFragment<AppState>(R.layout.passthrough_fragment) {
    override val viewModel: PassthroughViewModel by viewModel()
    private val args by coordinatorArgs(PassthroughFragmentArgs())
    private val toolbar by bindView<Toolbar>(R.id.fragment_toolbar)
    private val loader by bindView<View>(R.id.loader)
    private val passthroughSlider by bindView<SeekBar>(R.id.passthrough_slider)
    private val passthroughToggle by bindView<Switch>(R.id.passthrough_toggle)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("Device Transparency")
        toolbar.setNavigationIcon(args.navigationIcon)
        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }

        passthroughSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // render assigns progress from state, which fires this listener with fromUser
                // false; returning here keeps that echo from being sent back as a change.
                if (!fromUser) return
                // Position 2 becomes High, and any position outside 0 to 2 falls back to Medium.
                viewModel.passthroughValueChanged(when (progress) {
                    0 -> MitedexPassthrough.Low
                    1 -> MitedexPassthrough.Medium
                    2 -> MitedexPassthrough.High
                    else -> MitedexPassthrough.Medium
                })
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // render() also sets isChecked from state; only a user's press is sent to the device.
        passthroughToggle.setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) viewModel.passthroughEnabledChanged(isChecked)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the screen fetches the settings again instead
        // of showing stale values.
        viewModel.loadPassthrough()
    }

    override fun render(state: AppState) {
        passthroughSlider.progress = when (state.passthrough.passthroughMode) {
            MitedexPassthrough.Low -> 0
            MitedexPassthrough.Medium -> 1
            MitedexPassthrough.High -> 2
        }

        // While passthrough is off the slider is disabled, though it still shows the stored level.
        passthroughSlider.isEnabled = state.passthrough.passthroughEnabled
        passthroughToggle.isChecked = state.passthrough.passthroughEnabled
        loader.isVisible = state.passthrough.loadState == PassthroughLoadState.LOADING

        // Pull errors show the read-failure message and Push errors the write-failure message;
        // other errors and a null error show nothing.
        state.passthrough.error?.let {
            when (it) {
                PassthroughError.PullEnabled,
                PassthroughError.PullMode -> {
                    Toast.makeText(requireContext(), R.string.passthrough_get_error, Toast.LENGTH_SHORT).show()
                }
                PassthroughError.PushEnabled,
                PassthroughError.PushMode -> {
                    Toast.makeText(requireContext(), R.string.passthrough_set_error, Toast.LENGTH_SHORT).show()
                }
                else -> { }
            }
        }
    }
}
