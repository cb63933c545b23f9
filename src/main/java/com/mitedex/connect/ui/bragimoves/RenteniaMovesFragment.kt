/*
 * Shows the gesture-settings screen, with three switches for reject call, next track and accept
 * call, plus info icons that open explanatory dialogs. onActivityCreated wires the toolbar, the
 * next button, the info icons and the switch listeners to the view model, and it adjusts labels
 * when the firmware check passes. Each onResume asks the view model to reload data. render then
 * copies the loaded flags back into the switches, and the listeners send only user presses back to
 * the view model.
 */
package com.mitedex.connect.ui.bragimoves

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class RenteniaMovesFragment :
    StateFragment<AppState>(R.layout.setup_rentenia_moves_fragment) {

    override val viewModel: RenteniaMovesViewModel by viewModel()

    // Coordinator arguments, falling back to the defaults when missing or of the wrong type
    private val args: RenteniaMovesFragmentArgs by lazy {
        val default = RenteniaMovesFragmentArgs()
        try {
            arguments?.getSerializable("com.milania.Coordinator.Args") as? RenteniaMovesFragmentArgs ?: default
        } catch (e: Exception) {
            default
        }
    }
    private val toolbar by bindView<Toolbar>(R.id.setup_toolbar)
    private val rejectCallSwitch by bindView<SwitchMaterial>(R.id.switch_reject_call)
    private val nextTrackSwitch by bindView<SwitchMaterial>(R.id.switch_next_track)
    private val acceptCallSwitch by bindView<SwitchMaterial>(R.id.switch_accept_call)
    private val nextButton by bindView<MaterialButton>(R.id.btn_next)
    private val animationViewYes by bindView<LottieAnimationView>(R.id.animation_view_yes)
    private val animationViewNo by bindView<LottieAnimationView>(R.id.animation_view_no)
    private val ivInfoNod by bindView<ImageView>(R.id.ivInfoNod)
    private val ivInfoShakes by bindView<ImageView>(R.id.ivInfoShakes)
    private val ivInfoSkipTrack by bindView<ImageView>(R.id.ivInfoSkipTrack)
    private var hasRendered = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The screen name depends on the setup flag: isInSetup true logs "Device Setup
        // Interactions", otherwise "Device Interactions".
        viewModel.trackView(
            if (args.isInSetup) "Device Setup Interactions"
            else "Device Interactions",
            args.isInSetup
        )

        toolbar.setNavigationIcon(R.drawable.toolbar_back)
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }

        nextButton.setOnClickListener { viewModel.navigateToNext() }

        animationViewYes.playAnimation()
        animationViewNo.playAnimation()

        // When the firmware check passes, the nod and shake labels switch to their 444plus
        // strings. The skip-track info icon becomes INVISIBLE, which keeps its layout space, and
        // the skip-track text loses its compound drawables.
        if (CinemaStreamUtil().isFirmwareVersion444orMore()) {
            requireView().findViewById<TextView>(R.id.nodMoves).apply {
                text = getString(R.string.nod_444plus)
            }
            requireView().findViewById<TextView>(R.id.shakeTxt).apply {
                text = getString(R.string.shake_444plus)
            }
            ivInfoSkipTrack.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txtSkipTrack)
                .setCompoundDrawables(null, null, null, null)
        }

        // The firmware check runs again on each click, with a new CinemaStreamUtil, so the dialog
        // text follows the current result rather than the one from setup.
        ivInfoNod.setOnClickListener {
            showInfo(
                requireContext(),
                R.string.nod_dialog,
                if (CinemaStreamUtil().isFirmwareVersion444orMore()) R.string.nod_info_444plus
                else R.string.nod_info
            )
        }
        ivInfoShakes.setOnClickListener {
            showInfo(
                requireContext(),
                R.string.shake_dialog,
                if (CinemaStreamUtil().isFirmwareVersion444orMore()) R.string.shake_info_444plus
                else R.string.shake_info
            )
        }
        ivInfoSkipTrack.setOnClickListener {
            showInfo(requireContext(), R.string.skip_track, R.string.skip_track_info)
        }

        // render sets isChecked in code, and that also fires this listener. The isPressed guard
        // lets only a user's touch reach the view model, so rendered state is not sent back as a
        // change.
        rejectCallSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) viewModel.onRejectCall(isChecked)
        }

        nextTrackSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) viewModel.onNextTrack(isChecked)
        }

        acceptCallSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) viewModel.onAcceptCall(isChecked)
        }
    }

    /**
     * Reloads on every resume, so values changed while the screen was away show up, and the
     * results arrive through render.
     */
    override fun onResume() {
        super.onResume()
        viewModel.apply {
            getSoloMode()
            getUsedGestures()
            getDeviceCommands()
        }
    }

    override fun render(state: AppState) {
        val deviceState = state.deviceInteractionsState
        // While loading, the switches keep their previous positions instead of showing default
        // flags.
        if (!deviceState.isLoading) {
            rejectCallSwitch.isChecked = deviceState.rejectCallEnabled
            nextTrackSwitch.isChecked = deviceState.nextTrackEnabled
            acceptCallSwitch.isChecked = deviceState.acceptCallEnabled
        }
    }

    private fun showInfo(context: Context, title: Int, msg: Int) {
        MaterialDialog(context).show {
            title(res = title)
            message(res = msg)
            // The dialog can't be dismissed by back or outside touch, so only the OK button closes
            // it; lifecycleOwner ties it to this fragment's lifecycle.
            cancelable(false)
            positiveButton(R.string.ok) {
                dismiss()
            }
            lifecycleOwner(this@RenteniaMovesFragment)
        }
    }
}
