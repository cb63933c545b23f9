/*
 * Runs the equalizer screen: a band editor, a preset list, a save button and a discard-changes
 * dialog, all driven by AppState. User input flows one way, to EqualizerViewModel, through
 * listeners set in onActivityCreated. The screen comes back through render, which redraws from the
 * state's equalizer slice on every call. onResume starts audio playback, re-registers the back
 * handler and then asks the view model to initialise the equalizer; onStop stops playback.
 */
package com.mitedex.connect.ui.equalizer

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexEqualizer
import com.mitedex.connect.domain.models.ModalState
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.EqualizerView
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.DummyAudioPlaybackUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class EqualizerFragment : StateFragment<AppState>(R.layout.equalizer_fragment) {
    override val viewModel: EqualizerViewModel by viewModel()
    private var backCallback: OnBackPressedCallback? = null
    /**
     * Reads the navigation args once, on first use. A missing bundle, a missing key or a value of
     * another type makes the safe cast yield null, which falls back to the defaults, as does any
     * exception from the read.
     */
    private val args by lazy {
        val defaultArgs = EqualizerFragmentArgs()
        try {
            arguments?.getSerializable("com.milania.Coordinator.Args") as? EqualizerFragmentArgs
                ?: return@lazy defaultArgs
        } catch (_: Exception) {
            return@lazy defaultArgs
        }
    }

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val equalizerView by bindView<EqualizerView>(R.id.equalizer)
    private val saveButton by bindView<View>(R.id.save_button)
    private val activityIndicator by bindView<ActivityIndicator>(R.id.activity_indicator)
    private val presetContainer by bindView<RecyclerView>(R.id.recycler_preset_container)

    /**
     * Tapping a preset hands it to the view model; the list itself changes only when render pushes
     * new items.
     */
    private val presetAdapter =
        EqualizerPresetAdapter { preset -> viewModel.presetChanged(preset) }

    /**
     * Held so render can tell whether the dialog is already up, and can close it once the state
     * goes Idle.
     */
    private var discardChangesModal: MaterialDialog? = null

    /* ******************************************************************************************
     * Lifecycle
     ****************************************************************************************** */

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("Device EQ")

        // Uses R.drawable.toolbar_back unless the caller passed another icon in the args.
        toolbar.setNavigationIcon(args.navigationIcon)
        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }
        saveButton.setOnClickListener { viewModel.saveButtonClicked() }

        val infoBtn = requireView().findViewById<ImageButton>(R.id.btnInfo)
        infoBtn.setOnClickListener {
            showInfoDialog()
        }

        // Only the end of a gesture is forwarded, and only the band that moved, bands[index];
        // positions during the drag stay in the view.
        equalizerView.setOnBandChangedListener { bands, index, userChangeComplete ->
            if (userChangeComplete) viewModel.bandChanged(bands[index])
        }

        presetContainer.adapter = presetAdapter
        presetContainer.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )
    }

    override fun onResume() {
        super.onResume()

        DummyAudioPlaybackUtil.startAudioPlayback(requireContext())

        // The callback is tied to this fragment's lifecycle, and back presses go through the view
        // model like the toolbar button. It is added again on each resume, so it sits above the
        // coordinator's, and the one added before is removed so they do not pile up.
        backCallback?.remove()
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            viewModel.navigationButtonClicked()
        }

        // Called after the back callback is registered, so a back press during initialisation
        // still goes through the view model.
        viewModel.initializeEq()
    }

    /* ******************************************************************************************
     * Render
     ****************************************************************************************** */

    override fun render(state: AppState) {
        val eqState = state.equalizerView
        (activity as MainActivity).checkIfDisconnected(state)

        activityIndicator.isVisible = eqState.isLoading

        // Hide the save button on the t5 anc
        saveButton.isVisible = state.devices.currentDevice?.template != t5ANCTrueWirelessDeviceTemplate

        // Handle Discard Changes Modal
        when (eqState.discardChangesModalState) {
            ModalState.Visible -> {
                // render runs on every state change while the modal stays Visible, so a dialog is
                // built only if none is showing, and discardChangesModalVisible is reported once
                // for each dialog shown.
                if (discardChangesModal?.isShowing != true) {
                    discardChangesModal = MaterialDialog(requireContext()).apply {
                        lifecycleOwner(this@EqualizerFragment)
                        title(R.string.modal_discard_changes_title)
                        message(R.string.modal_discard_changes_message)
                        positiveButton(R.string.modal_discard_changes_positive) { viewModel.discardChangesModalPositiveClicked() }
                        negativeButton(R.string.modal_discard_changes_negative) { viewModel.discardChangesModalNegativeClicked() }
                        // Cancelling by back press or outside tap is reported the same as the
                        // negative button.
                        onCancel { viewModel.discardChangesModalNegativeClicked() }
                        show()
                    }
                    viewModel.discardChangesModalVisible()
                }
            }
            // The safe call covers a dialog that was never created, so Idle can be rendered
            // repeatedly.
            ModalState.Idle -> discardChangesModal?.dismiss()
        }

        // While loading, the preset list keeps its previous items.
        if (!eqState.isLoading) {
            val presetItems = eqState.presets.map {
                EqualizerPresetAdapter.MitedexEqualizerPresetItem(
                    eq = MitedexEqualizer(it),
                    isSelected = eqState.eq.preset == it
                )
            }
            presetAdapter.setItems(presetItems)
        }

        // Bands are pushed on every render, loading or not, so the view is reset to the state's
        // values after each change.
        equalizerView.setBands(eqState.eq.bands)
    }

    /**
     * Info Dialog
     */
    private fun showInfoDialog() {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@EqualizerFragment)
            message(R.string.title_info_equalizer)
            // Back presses and outside taps cannot close it, so only the OK button does.
            cancelable(false)
            positiveButton(R.string.ok) {

            }

        }.show()
    }

    override fun onStop() {
        super.onStop()

        // Pairs with the start in onResume.
        DummyAudioPlaybackUtil.stopAudioPlayback()
    }


}
