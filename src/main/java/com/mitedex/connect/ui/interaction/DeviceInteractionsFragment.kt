/*
 * Shows a settings screen for a connected device's button interactions. It displays which action a
 * single, double or triple press triggers for media and for telephony, shows four on/off switches,
 * and forwards the user's taps to the view model. onActivityCreated attaches the fixed click
 * listeners and sets the firmware-dependent texts once per view. render runs with each AppState,
 * copies the deviceInteractionsState slice into the widgets, and attaches the switch listeners the
 * first time. The hasRendered flag it shares with onDestroyView controls that first time. The
 * arguments' isInSetup flag picks the tracked screen name, the navigation icon and whether the
 * next button shows.
 */
package com.mitedex.connect.ui.interaction

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.ControlType
import com.mitedex.connect.domain.models.PressNumber
import com.mitedex.connect.domain.models.toName
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Extends StateFragment typed on AppState with the device_interactions_fragment layout; render
 * below is the override that receives each state.
 */
class DeviceInteractionsFragment :
    StateFragment<AppState>(R.layout.device_interactions_fragment) {

    override val viewModel: DeviceInteractionsViewModel by viewModel()

    // Reads the coordinator arguments, falling back to the default when they are missing or of the wrong type
    private val args: DeviceInteractionArgs by lazy {
        val default = DeviceInteractionArgs()
        try {
            // The branch is picked from the type of the default instance, so it is fixed by how
            // DeviceInteractionArgs is declared, and Serializable is tested first. Missing
            // arguments or a missing key give null, which the elvis replaces with default. A
            // stored value of another class makes the cast throw, and the catch then returns
            // default.
            when (default as Any) {
                is Serializable -> arguments?.getSerializable(COORDINATOR_ARGS_KEY) as DeviceInteractionArgs? ?: default
                is Parcelable -> arguments?.getParcelable<Parcelable>(COORDINATOR_ARGS_KEY) as DeviceInteractionArgs? ?: default
                else -> default
            }
        } catch (e: Exception) {
            default
        }
    }

    /**
     * Each widget below is bound by id from the layout, so these are only usable while the
     * fragment has a view.
     */
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val singlePressMediaContainer : LinearLayout by bindView(R.id.lin_left_single_press_media)
    private val singlePressTelephonyContainer : LinearLayout by bindView(R.id.lin_left_single_press_telephony)
    private val doublePressMediaContainer : LinearLayout by bindView(R.id.left_double_press_media)
    private val doublePressTelephonyContainer : LinearLayout by bindView(R.id.left_double_press_telephony)
    private val triplePressMediaContainer : LinearLayout by bindView(R.id.left_triple_press_media)
    private val triplePressTelephonyContainer : LinearLayout by bindView(R.id.left_triple_press_telephony)
    private val rejectCallSwitch : SwitchMaterial by bindView(R.id.switch_reject_call)
    private val nextTrackSwitch : SwitchMaterial by bindView(R.id.switch_next_track)
    private val acceptCallSwitch : SwitchMaterial by bindView(R.id.switch_accept_call)
    private val soloModeSwitch : SwitchMaterial by bindView(R.id.switch_solo_mode)
    private val singlePressMediaTextView : TextView by bindView(R.id.tv_left_single_press_media)
    private val doublePressMediaTextView : TextView by bindView(R.id.tv_left_double_press_media)
    private val triplePressMediaTextView : TextView by bindView(R.id.tv_left_triple_press_media)
    private val singlePressTelephonyTextView : TextView by bindView(R.id.tv_left_single_press_telephony)
    private val doublePressTelephonyTextView : TextView by bindView(R.id.tv_left_double_press_telephony)
    private val triplePressTelephonyTextView : TextView by bindView(R.id.tv_left_triple_press_telephony)
    private val calibration: LinearLayout by bindView(R.id.lin_gesture_match)
    private val nextButton : MaterialButton by bindView(R.id.btn_next)
    private val ivInfoShakes : ImageView by bindView(R.id.ivInfoShake)
    private val ivInfoNod : ImageView by bindView(R.id.ivInfoNod)
    private val ivInfoSkipTrack : ImageView by bindView(R.id.ivInfoSkipTrack)


    /**
     * This guards the once-per-view listener attachment in render, which runs on every state update.
     */
    private var hasRendered = false

    /**
     * Clearing the flag lets the next view's first render attach listeners to its new switches.
     * Without this, switches in a recreated view would never report user changes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hasRendered = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The same flag is passed along with the name, so setup and non-setup visits are told
        // apart twice.
        viewModel.trackView(if (args.isInSetup) "Device Setup Interactions" else "Device Interactions", args.isInSetup)

        toolbar.apply {
            // In setup a back arrow is shown, otherwise a close icon; either one goes to the same
            // view model handler.
            setNavigationIcon(if (args.isInSetup) R.drawable.toolbar_back else R.drawable.toolbar_close)
            setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
        }

        // The six containers each send one fixed (PressNumber, ControlType) pair. For example, the
        // double-press telephony row sends DOUBLE with TELEPHONY, and the view model decides what
        // follows.
        singlePressMediaContainer.setOnClickListener {
                viewModel.onInteractionPressed(
                    PressNumber.SINGLE,
                    ControlType.MEDIA
                )
            }
        singlePressTelephonyContainer.setOnClickListener {
                viewModel.onInteractionPressed(
                    PressNumber.SINGLE,
                    ControlType.TELEPHONY
                )
            }
        doublePressMediaContainer.setOnClickListener {
                viewModel.onInteractionPressed(
                    PressNumber.DOUBLE,
                    ControlType.MEDIA
                )
            }
        doublePressTelephonyContainer.setOnClickListener {
                viewModel.onInteractionPressed(
                    PressNumber.DOUBLE,
                    ControlType.TELEPHONY
                )
            }
        triplePressMediaContainer.setOnClickListener {
                viewModel.onInteractionPressed(
                    PressNumber.TRIPLE,
                    ControlType.MEDIA
                )
            }
        triplePressTelephonyContainer.setOnClickListener {
                viewModel.onInteractionPressed(
                    PressNumber.TRIPLE,
                    ControlType.TELEPHONY
                )
            }

        calibration.setOnClickListener { viewModel.onCalibrationClicked() }

        nextButton.setOnClickListener {
            viewModel.navigateToNext()
        }

        // On newer firmware, the nod and shake labels get the 444plus texts. The skip-track info
        // icon is made INVISIBLE, which keeps its layout space. The skip-track label's compound
        // drawables are removed.
        if (CinemaStreamUtil().isFirmwareVersion444orMore()) {
            val nodTxtDevice = view!!.findViewById<TextView>(R.id.nodMovesDevice)
            nodTxtDevice.text = getString(R.string.nod_444plus)
            val shakeTxtDevice = view!!.findViewById<TextView>(R.id.shakeTxtDevice)
            shakeTxtDevice.text = getString(R.string.shake_444plus)
            ivInfoSkipTrack.visibility = View.INVISIBLE
             val skipTracktxt=  view!!.findViewById<TextView>(R.id.txtSkipTrackDeviceInteraction)
            skipTracktxt.setCompoundDrawables(null,null,null,null)
        }
        // The firmware check is repeated at tap time to pick the message; the title is the same on
        // either firmware.
        ivInfoNod.setOnClickListener { showInfo(requireContext(), R.string.nod_dialog, if (CinemaStreamUtil().isFirmwareVersion444orMore()) R.string.nod_info_444plus else R.string.nod_info)  }

        ivInfoShakes.setOnClickListener { showInfo(requireContext(), R.string.shake_dialog, if (CinemaStreamUtil().isFirmwareVersion444orMore()) R.string.shake_info_444plus else R.string.shake_info) }

        ivInfoSkipTrack.setOnClickListener{ showInfo(requireContext(), R.string.skip_track, R.string.skip_track_info) }


    }

    /**
     * The activity cast throws if this fragment is hosted by anything other than MainActivity. The
     * disconnect check receives the whole state, not just this screen's slice.
     */
    override fun render(state: AppState) {
        (activity as MainActivity).checkIfDisconnected(state)

        val deviceInteractionsState = state.deviceInteractionsState

        // While loading, the switches keep their previous values, so a partly loaded state does
        // not flip them.
        if (!deviceInteractionsState.isLoading) {
            rejectCallSwitch.isChecked = deviceInteractionsState.rejectCallEnabled
            nextTrackSwitch.isChecked = deviceInteractionsState.nextTrackEnabled
            acceptCallSwitch.isChecked = deviceInteractionsState.acceptCallEnabled
            soloModeSwitch.isChecked = deviceInteractionsState.soloModeEnabled
        }

        // Listeners are attached once; only user presses are forwarded, not programmatic state updates
        if (!hasRendered) {
            // Example: render sets this switch to true from state, so the listener fires, but
            // isPressed is false, so onRejectCall is not called. A user tap has isPressed true and
            // is forwarded.
            rejectCallSwitch.setOnCheckedChangeListener { view, isChecked ->
                if (view.isPressed) viewModel.onRejectCall(isChecked)
            }
            nextTrackSwitch.setOnCheckedChangeListener { view, isChecked ->
                if (view.isPressed) viewModel.onNextTrack(isChecked)
            }
            acceptCallSwitch.setOnCheckedChangeListener { view, isChecked ->
                if (view.isPressed) viewModel.onAcceptCall(isChecked)
            }
            soloModeSwitch.setOnCheckedChangeListener { view, isChecked ->
                if (view.isPressed) viewModel.onSoloMode(isChecked)
            }
            hasRendered = true
        }

        // Unlike the switches, the six labels are rewritten on every render, including while
        // loading. toName needs a context to turn each stored value into display text.
        singlePressMediaTextView.text = state.deviceInteractionsState.singlePressMedia.toName(requireContext())
        doublePressMediaTextView.text = state.deviceInteractionsState.doublePressMedia.toName(requireContext())
        triplePressMediaTextView.text = state.deviceInteractionsState.triplePressMedia.toName(requireContext())

        singlePressTelephonyTextView.text = state.deviceInteractionsState.singlePressTelephony.toName(requireContext())
        doublePressTelephonyTextView.text = state.deviceInteractionsState.doublePressTelephony.toName(requireContext())
        triplePressTelephonyTextView.text = state.deviceInteractionsState.triplePressTelephony.toName(requireContext())


        // The next button appears only in the setup flow, where its click calls navigateToNext.
        nextButton.visibility = if (args.isInSetup) View.VISIBLE else View.GONE
    }


    /**
     * The three requests run each time the screen comes back to the foreground, not only on first
     * display, so returning from another screen reloads solo mode, used gestures and device
     * commands.
     */
    override fun onResume() {
        super.onResume()

        viewModel.getSoloMode()
        viewModel.getUsedGestures()
        viewModel.getDeviceCommands()
    }

    /**
     * The dialog cannot be dismissed by tapping outside it or by pressing back; only the OK button
     * closes it. It is bound to this fragment's lifecycle through lifecycleOwner.
     */
    private fun showInfo(context: Context, title : Int, msg : Int) {
        MaterialDialog(context).show {
            title(title)
            message(msg)
            cancelable(false)
            positiveButton(R.string.ok) {
                dismiss()
            }
            lifecycleOwner(this@DeviceInteractionsFragment)
        }
    }

    companion object {
        /**
         * The caller must write its arguments under this exact key, or args falls back to the
         * default.
         */
        private const val COORDINATOR_ARGS_KEY = "com.milania.Coordinator.Args"
    }
}
