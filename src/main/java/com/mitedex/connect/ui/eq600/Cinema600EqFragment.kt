/*
 * Shows the soundbar EQ presets in a list, turns a tap on a preset into command bytes with
 * getBytesForEQMode and passes them to the view model, and marks and scrolls to the preset that
 * matches the state's eqMode. The list and adapter are built in onActivityCreated. onResume asks
 * the view model to fetch the current mode. Each AppState render copies
 * deviceBleInteractionsState.eqMode into selectedEQMode and then runs updateEQPresets.
 */
package com.mitedex.connect.ui.eq600

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForEQMode
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.eq.OnCinema600EqClickListener
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.AppCenterErrorReporter
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class Cinema600EqFragment : StateFragment<AppState>(R.layout.cinema600_eq_fragment),
    OnCinema600EqClickListener {
    override val viewModel: Cinema600EqViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    // Coordinator arguments, falling back to the defaults when missing or unreadable
    private val args: Cinema600EqFragmentArgs by lazy {
        val default = Cinema600EqFragmentArgs()
        try {
            (arguments?.getSerializable("com.milania.Coordinator.Args") as Cinema600EqFragmentArgs?) ?: default
        } catch (e: Exception) {
            default
        }
    }
    /**
     * Holds the last eqMode seen in render. It starts at 0, the id of the first preset built by
     * setDeviceEqData600.
     */
    private var selectedEQMode: Int = 0
    private val eqContainer: RecyclerView by bindView(R.id.eq_container)
    private lateinit var deviceEqAdapter: CinemaEqAdapter
    private val cinemaStreamUtil = CinemaStreamUtil()
    /**
     * This is the list handed to the adapter in onActivityCreated. updateEQPresets finds entries
     * in it by eqId and sets their flag.
     */
    private lateinit var eqPresentList: ArrayList<Cinema600EqModel>

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Looking up the device name can throw. The error is only printed, so the rest of the
        // screen setup still runs.
        try {
            toolbar.title = cinemaStreamUtil.getCurrentDeviceName()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        requireView().findViewById<ImageButton>(R.id.btnInfo).visibility = View.VISIBLE

        requireView().findViewById<ImageButton>(R.id.btnInfo).setOnClickListener {
            val category = "Cinema Soundbar - EQ Screen - Info Tapped"
            cinemaStreamUtil.sendCinemaBarTelemetry(category)

            showInfoDialog()
        }

        // The icon comes from args, which falls back to the default Cinema600EqFragmentArgs value
        // when the arguments are missing or unreadable.
        toolbar.setNavigationIcon(args.navigationIcon)

        toolbar.setNavigationOnClickListener {
            viewModel.onNavigationButtonClicked()
        }

        // eqPresentList and deviceEqAdapter are lateinit and are used by updateEQPresets, so
        // touching them before these lines throws.
        eqPresentList = setDeviceEqData600(requireContext())
        deviceEqAdapter = CinemaEqAdapter(eqPresentList, requireContext(), this)
        eqContainer.adapter = deviceEqAdapter
        eqContainer.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
    }

    override fun onResume() {
        super.onResume()
        viewModel.fetchEQMode()
    }

    override fun render(state: AppState) {
        (activity as MainActivity).checkIfDisconnected(state)

        val deviceState = state.deviceBleInteractionsState
        (activity as MainActivity).checkForFactoryReset(state)

        // Every render applies the mode again. For example, eqMode 3 matches the fourth entry,
        // whose eqId is 3, and scrolls the list to it.
        selectedEQMode = deviceState.eqMode
        updateEQPresets()
    }

    private fun setScrollPosition(eqId: Int) {
        try {
            // An error from the position lookup or the scroll is reported with its message and
            // printed, not rethrown.
            val position = deviceEqAdapter.getSelectedPosition(eqId)
            eqContainer.layoutManager?.scrollToPosition(position)
        } catch (e: Exception) {
            AppCenterErrorReporter.trackError("Cinemabar - View Page - EQ", e.message)
            e.printStackTrace()
        }
    }

    private fun showInfoDialog() {
        val dialog = MaterialDialog(requireContext())
        dialog.lifecycleOwner(this)
        dialog.message(R.string.title_info_equalizer_600)
        // Because the dialog cannot be cancelled, only the OK button closes it.
        dialog.cancelable(false)
        dialog.positiveButton(R.string.ok) { _ ->
            // Nothing to do; the button only closes the dialog
        }
        dialog.show()
    }

    override fun onDevice600EqClick(eqObject: Cinema600EqModel) {
        // The tapped preset's eqId is turned into device command bytes before it reaches the view
        // model.
        viewModel.onEQModeChanged(getBytesForEQMode(eqObject.eqId))
    }

    private fun updateEQPresets() {
        // The loop stops at the first entry whose eqId matches. If nothing matches, for example id
        // 9, no flag is set and no scroll happens.
        for (i in eqPresentList.indices) {
            if (eqPresentList[i].eqId == selectedEQMode) {
                eqPresentList[i].isEqSelected = true
                deviceEqAdapter.updateDeviceInputData(selectedEQMode)
                setScrollPosition(selectedEQMode)
                break
            }
        }
    }
}
