/*
 * Builds and shows the device help list for the current device in each rendered app state, and
 * forwards every tap to DeviceHelpViewModel, which handles navigation, telemetry and opening the
 * manual. The toolbar is wired once when the activity exists, with its icon taken from the
 * coordinator arguments.
 */
package com.mitedex.connect.ui.deviceHelp

import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceHelpFragment : StateFragment<AppState>(R.layout.device_help_fragment),
    ActivityCompat.OnRequestPermissionsResultCallback {
    override val viewModel: DeviceHelpViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val settingsContainer: RecyclerView by bindView(R.id.settings_container)
    /**
     * The supplied default DeviceHelpFragmentArgs gives the toolbar back drawable unless a caller
     * passes another icon.
     */
    private val args: DeviceHelpFragmentArgs by coordinatorArgs(DeviceHelpFragmentArgs())

    /**
     * Telemetry and toolbar wiring run here rather than in render, so they happen once and not on
     * every state change.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("Device Help")
        toolbar.setNavigationIcon(args.navigationIcon)
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
    }

    /**
     * Rebuilds the whole list from the state on each call; with no current device nothing changes
     * and the previous list stays on screen.
     */
    override fun render(state: AppState) {
        state.devices.currentDevice?.let {
            (activity as MainActivity).checkForFactoryReset(state)
            // listOfNotNull drops the null entries, so optional rows vanish; for example, a
            // template with no how-to videos and no FAQ items, on a device failing the quick-check
            // test, yields three rows: quick start, manual and support.
            val list =  listOfNotNull(
                ListItemAdapter.Entry.Item(R.drawable.quick_start_guide, getString(R.string.quick_start_guide), onClick = { viewModel.displayQuickStartGuide() }),
                if (it.template.howToVideos.isEmpty()) null else ListItemAdapter.Entry.Item(R.drawable.help_video, getString(R.string.device_help_video), onClick = { viewModel.howToVideosItemClicked() }),
                ListItemAdapter.Entry.Item(R.drawable.info_bubble, getString(R.string.device_help_product_manual), onClick = { viewModel.downloadProductManual(requireContext()) }),
                if (it.template.faqItems.isEmpty()) null else ListItemAdapter.Entry.Item(R.drawable.info_bubble, getString(R.string.device_help_faq), onClick = { viewModel.displayFaq() }),
                ListItemAdapter.Entry.Item(R.drawable.help_support, getString(R.string.support), onClick = { viewModel.displaySupport() }),
                // Quick check entry only for connected supported devices (Fives family also needs compatible firmware)
                if(((Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) && CinemaStreamUtil().isCurrentDeviceConnected() && (CinemaStreamUtil().checkFivesFirmwareVersions() || !Constants.isCurrentDeviceTheFivesSevensNines()))) ListItemAdapter.Entry.Item(R.drawable.info_bubble, getString(R.string.title_quickcheckinfo), onClick = {
                    if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                        // The device family is checked again at tap time, so the destination
                        // follows the device current when tapped.
                        viewModel.redirectToVirtualRemoteEQ()
                    } else {
                        viewModel.redirectToRoomLocation()
                    }
                }) else null
            )

            // A new adapter is built every render; passing true removes and recycles the old
            // adapter's views instead of reusing them.
            settingsContainer.swapAdapter(ListItemAdapter(list), true)
        }

    }

}
