/*
 * A fragment that lists the devices a user can choose to set up. Picking one calls
 * navigateToSetupFromDeviceChooser, and the toolbar's navigation button cancels setup. The layout
 * manager and adapter are attached in onResume, and render ignores state changes.
 */
package com.mitedex.connect.ui.devicesetup

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView

import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSetupChooseFragment : StateFragment<AppState>(R.layout.device_setup_choose_device) {
    override val viewModel by viewModel<DeviceSetupViewModel>()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val deviceListContainer: RecyclerView by bindView(R.id.recycler_devices_container)

    /**
     * Created once with the fragment, so each onResume attaches the same adapter instance.
     */
    private val deviceAdapter = DeviceChooseAdapter { viewModel.navigateToSetupFromDeviceChooser(it) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Logged once per activity creation rather than on every resume.
        viewModel.trackView("Device Setup Product List")

    }

    override fun onResume() {
        super.onResume()
        toolbar.setNavigationOnClickListener { viewModel.cancelSetup() }

        deviceListContainer.layoutManager = LinearLayoutManager(requireContext())
        deviceListContainer.adapter = deviceAdapter
    }

    override fun render(state: AppState) {

    }
}
