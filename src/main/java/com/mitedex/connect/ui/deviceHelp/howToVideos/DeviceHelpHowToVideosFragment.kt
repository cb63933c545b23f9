/*
 * Shows the current device's how-to videos as a tappable list and passes taps and the back button
 * to its view model. When the activity is created, it logs one view event and wires the toolbar.
 * After that, each state update rebuilds the list from the English entries of the device template
 * and swaps in a new adapter.
 */
package com.mitedex.connect.ui.deviceHelp.howToVideos

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceHelpHowToVideosFragment : StateFragment<AppState>(R.layout.device_help_howto_video_fragment) {
    override val viewModel: DeviceHelpHowToVideosViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val settingsContainer: RecyclerView by bindView(R.id.settings_container)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("Device Help Video List")

        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
    }

    override fun render(state: AppState) {
        // With no current device, render returns at once, so the factory reset check and the list
        // rebuild are both skipped.
        val device = state.devices.currentDevice ?: return

        (activity as MainActivity).checkForFactoryReset(state)

        // Only the EN entry of the video map is read; if that entry is missing, the list is shown
        // empty rather than failing.
        val entries = device.template
            .howToVideos[Localization.EN]
            ?.map { video ->
                ListItemAdapter.Entry.Item(
                    iconResId = R.drawable.help_video,
                    title = getString(video.title),
                    valueIcon = R.drawable.play,
                    onClick = { viewModel.howToVideoItemClicked(video) },
                )
            } ?: emptyList()
        // Passing true removes and recycles the old rows, so each render fully replaces the
        // displayed list.
        settingsContainer.swapAdapter(ListItemAdapter(entries), true)
    }
}
