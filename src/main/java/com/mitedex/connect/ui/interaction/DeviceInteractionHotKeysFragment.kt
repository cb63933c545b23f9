/*
 * Lists the interactions that can be assigned to one hot key (a press count plus a media or
 * telephony control), marks the one currently assigned, and reports the user's pick to the view
 * model. onActivityCreated fills the toolbar and label from the args, derives controlIndex and
 * attaches the adapter. Each render then takes the interaction list from the current device's
 * template, or from the product under setup, and flags selection by comparing items with the
 * stored assignment for controlIndex. Back navigation is delegated to the view model.
 */
package com.mitedex.connect.ui.interaction

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.ControlIndex
import com.mitedex.connect.domain.models.ControlType
import com.mitedex.connect.domain.models.InteractionCommands
import com.mitedex.connect.domain.models.MitedexInteractionType
import com.mitedex.connect.domain.models.controlTypeToControlIndex
import com.mitedex.connect.domain.models.toName
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceInteractionHotKeysFragment : StateFragment<AppState>(R.layout.interactions_hotkeys_fragment) {

    override val viewModel: DeviceInteractionsViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val interactionsContainer: RecyclerView by bindView(R.id.recycler_hot_key_container)
    private val type: TextView by bindView(R.id.txt_hot_key_type)

    /**
     * Stays SINGLE_MEDIA until onActivityCreated derives it from args, so a render before that
     * would compare against the single-press media assignment.
     */
    private var controlIndex = ControlIndex.SINGLE_MEDIA

    /**
     * The click handler recomputes the control index from args instead of reading controlIndex,
     * and sends it with the adapter's reported item to the view model.
     */
    private val interactionAdapter = DeviceInteractionsTypeAdapter {
        viewModel.setInteractionSelected(
            controlTypeToControlIndex(args.hotKeyType.pressNumber, args.hotKeyType.name), it
        )
    }

    /**
     * Falls back to a default DeviceInteractionHotKeysArgs when the coordinator supplies none.
     */
    private val args: DeviceInteractionHotKeysArgs by coordinatorArgs(DeviceInteractionHotKeysArgs())

    // ----------------------------------------------------------------
    // region LifeCycle
    // ----------------------------------------------------------------

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The tracked screen name embeds the lowercased string form of hotKeyType, so changing
        // that type's toString changes the analytics name.
        viewModel.trackView("Device ${args.hotKeyType.toString().toLowerCase()} Interaction Event List")

        toolbar.title = getString(R.string.hot_key_press, args.hotKeyType.pressNumber.toName(requireContext()))
        toolbar.setNavigationOnClickListener {
            viewModel.interactionDetailBackPressed()
        }

        type.text = args.hotKeyType.name.toName(requireContext())

        // Must be set before lists are built, because both list builders look up the current
        // assignment with this index.
        controlIndex = controlTypeToControlIndex(args.hotKeyType.pressNumber, args.hotKeyType.name)

        interactionsContainer.adapter = interactionAdapter
        interactionsContainer.addItemDecoration(
            DividerItemDecoration(
                requireContext(), DividerItemDecoration.VERTICAL
            )
        )
    }

    override fun render(state: AppState) {
        // The when is exhaustive over ControlType, so adding a control type requires a branch
        // here.
        interactionAdapter.setItems(
            when (args.hotKeyType.name) {
                ControlType.MEDIA -> getMediaList(state)
                ControlType.TELEPHONY -> getTelephonyList(state)
            }
        )
    }

    private fun getMediaList(state: AppState): List<MitedexInteractionType> {
        // The connected device takes priority; with no current device the product under setup
        // supplies the template, and with neither the list is empty.
        val product =
            state.devices.currentDevice
                ?: state.setup.productUnderSetup
        val mediaList = product?.template?.mediaInteractionTypes ?: listOf()
        val currentAssignment = getInteractionForControlIndex(state, controlIndex)
        // Selection is recomputed on every render, so an item stays marked only while its
        // interaction equals the stored assignment.
        mediaList.forEach { item ->
            item.isSelected = item.interaction == currentAssignment
        }

        return mediaList
    }

    private fun getTelephonyList(state: AppState): List<MitedexInteractionType> {
        val product =
            state.devices.currentDevice
                ?: state.setup.productUnderSetup
        val telephonyList = product?.template?.telephonyInteractionTypes ?: listOf()
        val currentAssignment = getInteractionForControlIndex(state, controlIndex)
        telephonyList.forEach { item ->
            item.isSelected = item.interaction == currentAssignment
        }

        return telephonyList
    }

    private fun getInteractionForControlIndex(
        state: AppState,
        controlIndex: ControlIndex
    ): InteractionCommands {
        // Maps each of the six control slots to its stored assignment field; a new ControlIndex
        // value needs a branch here.
        return when (controlIndex) {
            ControlIndex.SINGLE_MEDIA -> state.deviceInteractionsState.singlePressMedia
            ControlIndex.SINGLE_TELEPHONY -> state.deviceInteractionsState.singlePressTelephony
            ControlIndex.DOUBLE_MEDIA -> state.deviceInteractionsState.doublePressMedia
            ControlIndex.DOUBLE_TELEPHONY -> state.deviceInteractionsState.doublePressTelephony
            ControlIndex.TRIPLE_MEDIA -> state.deviceInteractionsState.triplePressMedia
            ControlIndex.TRIPLE_TELEPHONY -> state.deviceInteractionsState.triplePressTelephony
        }
    }
}
