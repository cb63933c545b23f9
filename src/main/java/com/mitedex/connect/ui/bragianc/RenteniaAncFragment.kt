/*
 * Shows and changes the earbuds' noise mode (ANC, transparency or off), the two mode levels and
 * two transparency switches, drawing everything from the renteniaAnc part of AppState in render.
 * Each user change goes to one view-model setter and first shows a busy indicator for one second.
 * The applyingState flag and the isPressed checks keep render's own updates from being sent back
 * to the view model. Data is fetched in onResume and the subscription cancelled in onPause. The
 * setup flag in the arguments picks the telemetry name, the navigation icon and whether the next
 * button shows.
 */
package com.mitedex.connect.ui.bragianc

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.bragianc.RenteniaAncState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.FadeAnimationGroup
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class RenteniaAncFragment : StateFragment<AppState>(R.layout.bragianc_fragment) {

    override val viewModel: RenteniaAncViewModel by viewModel()

    /**
     * Lazy, so the arguments bundle is read on first use, after the fragment is attached.
     */
    private val args: RenteniaAncFragmentArgs by lazy { argsOrDefault() }

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val buttonGroup: MaterialButtonToggleGroup by bindView(R.id.btn_toggle_group)
    private val ancModeSeekBar: SeekBar by bindView(R.id.seek_mode_anc)
    private val transparencyModeSeekBar: SeekBar by bindView(R.id.seek_mode)
    private val callTransparencySwitch: SwitchMaterial by bindView(R.id.switch_trans_on_calls)
    private val transparencyPauseSwitch: SwitchMaterial by bindView(R.id.switch_trans_pause)
    private val nextButton: MaterialButton by bindView(R.id.btn_next)

    private val connectionIndicator: ActivityIndicator by bindView(R.id.activity_indicator_connection)
    /**
     * lateinit and set in onActivityCreated; if it is used earlier, the exception is caught in
     * showIndicatorOnChangeANCTransparency.
     */
    private lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup

    /**
     * postDelayed reads this as milliseconds, so the indicator hides one second after it is shown.
     */
    private val WAIT_SEC: Long = 1000

    /**
     * True only while render checks a toggle button itself, so the toggle listener skips that
     * event instead of sending the mode back to the view model.
     */
    private var applyingState = false

    // Arguments passed in by the coordinator, or the defaults when missing or of another type
    private fun argsOrDefault(): RenteniaAncFragmentArgs {
        val default = RenteniaAncFragmentArgs()
        return try {
            arguments?.getSerializable("com.milania.Coordinator.Args") as? RenteniaAncFragmentArgs ?: default
        } catch (e: Exception) {
            default
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(if(args.isInSetup) TELEMETRY_SETUP_TRANS_ANC else TELEMETRY_TRANS_ANC, args.isInSetup)
		val screenLayout = listOf(R.id.activity_indicator_connection)
		// The group wraps only the indicator's id, so toggling isVisible fades just that view.
		connectionIndicatorAnimGroup = FadeAnimationGroup(requireView(), viewIds = screenLayout)

        toolbar.setNavigationIcon(if (args.isInSetup) R.drawable.toolbar_back else R.drawable.toolbar_close)
        toolbar.setNavigationOnClickListener {
            viewModel.navigationButtonClicked()
        }

        nextButton.setOnClickListener {
            viewModel.navigateToNext()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    override fun onResume() {
        super.onResume()
        // Paired with cancelAncSubscription in onPause, so data is fetched again each time the
        // screen returns.
        viewModel.fetchData()
    }

    override fun onPause() {
        super.onPause()
        viewModel.cancelAncSubscription()
    }

    override fun render(state: AppState) {
        (activity as MainActivity).checkIfDisconnected(state)
		
		val renteniaAnc = state.renteniaAnc

        // Set and cleared around check() only, because the toggle listener runs synchronously
        // inside that call.
        applyingState = true
        buttonGroup.check(renteniaAnc.getAncMode())
        applyingState = false
        // Only the active mode's slider is usable; for example, ancEnabled true with
        // transparencyEnabled false enables the ANC slider and disables the other.
        ancModeSeekBar.isEnabled = renteniaAnc.ancEnabled
        transparencyModeSeekBar.isEnabled = renteniaAnc.transparencyEnabled
        // Setting progress here sends nothing, because the slider listeners act only in
        // onStopTrackingTouch.
        ancModeSeekBar.progress = renteniaAnc.ancLevel
        transparencyModeSeekBar.progress = renteniaAnc.transparencyLevel

		// While loading, the switches keep their current values; the values set here send nothing,
		// since the switch listeners need isPressed.
		if (!renteniaAnc.isLoading) {
			callTransparencySwitch.isChecked = renteniaAnc.callTransparencyIsEnabled
			transparencyPauseSwitch.isChecked = renteniaAnc.transparencyPauseIsEnabled
		}

        nextButton.visibility = if (args.isInSetup) View.VISIBLE else View.GONE
    }

    /**
     * ANC wins when both flags are true; with both false the off button is chosen.
     */
    private fun RenteniaAncState.getAncMode(): Int {
        return when {
            ancEnabled -> R.id.grp_btn_anc
            transparencyEnabled -> R.id.grp_btn_transparency
            else -> R.id.grp_btn_off
        }
    }

    private fun setListeners() {
        buttonGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked || applyingState) return@addOnButtonCheckedListener
            when (checkedId) {
                R.id.grp_btn_anc -> {
                    showIndicatorOnChangeANCTransparency()
                    viewModel.setAncOn()
                }
                R.id.grp_btn_transparency -> {
                    showIndicatorOnChangeANCTransparency()
                    viewModel.setTransparencyOn()
                }
                R.id.grp_btn_off -> {
                    showIndicatorOnChangeANCTransparency()
                    viewModel.setAncOff()
                }
            }
        }

        // isPressed tells a user tap from render setting isChecked.
        callTransparencySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                showIndicatorOnChangeANCTransparency()
                viewModel.setCallTransparencyOn(isChecked)
            }
        }

        transparencyPauseSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                showIndicatorOnChangeANCTransparency()
                viewModel.setTransparencyPauseOn(isChecked)
            }
        }

        // The level is sent once per drag, when the touch ends, not on every progress step.
        transparencyModeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(parent: SeekBar, pos: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seek: SeekBar) {}
            override fun onStopTrackingTouch(seek: SeekBar) {
                showIndicatorOnChangeANCTransparency()
                viewModel.setTransparencyLevel(seek.progress)
            }
        })

		ancModeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(parent: SeekBar, pos: Int, fromUser: Boolean) {
			}
			override fun onStartTrackingTouch(seek: SeekBar) {}
			override fun onStopTrackingTouch(seek: SeekBar) {
				showIndicatorOnChangeANCTransparency()
				viewModel.setAncGainLevel(seek.progress)
			}
		})
    }

	/**
	 * Each call posts its own hide, so with quick changes the first hide posted ends the indicator
	 * one second after the first change.
	 */
	private fun showIndicatorOnChangeANCTransparency() {
		try {
			val show = getString(R.string.fives_progressbar_text)
			connectionIndicator.setTitle(show)
			connectionIndicatorAnimGroup.isVisible = true

			Handler(Looper.getMainLooper()).postDelayed({
				connectionIndicatorAnimGroup.isVisible = false
			}, WAIT_SEC)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

    companion object {
        /**
         * Screen names for trackView, chosen by whether the screen runs in setup.
         */
        val TELEMETRY_TRANS_ANC = "Device Transparency ANC"
        val TELEMETRY_SETUP_TRANS_ANC = "Device Setup Transparency ANC"
    }
}
