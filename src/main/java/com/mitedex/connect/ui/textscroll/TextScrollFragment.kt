/*
 * Shows firmware release notes, choosing the layout once the activity is created. Devices flagged
 * in Constants get one list row per pending update, read from DeviceFirmwareFragmentFives; others
 * get a single text block from the app state's available firmware. Toolbar navigation is delegated
 * to TextScrollViewModel, and render only watches for disconnection.
 */
package com.mitedex.connect.ui.textscroll

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFives
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs

import org.koin.androidx.viewmodel.ext.android.viewModel

class TextScrollFragment : StateFragment<AppState>(R.layout.text_scroll_fragment) {

    private val args by coordinatorArgs(TextScrollArgs())

    override val viewModel: TextScrollViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val updateWhatsNewBodyText: TextView by bindView(R.id.txt_whats_new_text)
    private val settingsContainer: RecyclerView by bindView(R.id.settings_container)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.title = resources.getString(R.string.title_release_notes)

        toolbar.navigationIcon = args.navigationIcon
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }

        // These devices list release notes per available update; others show a single text block
        if(Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device()){
            val items = ArrayList<ListItemAdapter.Entry>()
            // Must already be filled by DeviceFirmwareFragmentFives before this screen opens; a
            // null list throws here.
            val newFirmwareItems = DeviceFirmwareFragmentFives.availableUpdateItemList!!
            for(firmware in newFirmwareItems){
                items.add(ListItemAdapter.Entry.SimpleItem(firmware.releaseNotes, false))
            }
            // Passing true makes RecyclerView remove and recycle the views of any previous
            // adapter.
            settingsContainer.swapAdapter(ListItemAdapter(items), true)
        }else{
            updateWhatsNewBodyText.visibility = View.VISIBLE
            // Reads a snapshot of firmware state through a fresh relay instance rather than
            // waiting for render.
            val newFirmwareItems = AppStateRelay().state.firmwareView.availableFirmware
            // With no available firmware the text is set to null, leaving the view empty.
            updateWhatsNewBodyText.text = newFirmwareItems?.releaseNotes
        }
    }

    override fun render(state: AppState) {
        // Disconnection is checked only while no product is under setup; the cast assumes
        // MainActivity hosts this fragment.
        if (state.setup.productUnderSetup == null) (activity as MainActivity).checkIfDisconnected(state)
    }
}
