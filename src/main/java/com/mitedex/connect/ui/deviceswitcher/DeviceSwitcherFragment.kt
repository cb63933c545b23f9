/*
 * Shows the user's saved devices as a selectable list and hands taps, removal confirmations and
 * navigation to DeviceSwitcherViewModel. onActivityCreated wires the toolbar, the add button, the
 * divider and the adapter once. Each render call rebuilds every row from AppState. Each row's
 * label comes from a stored alias or the device label, falling back to the template name. An empty
 * device list sends the user to the welcome route.
 */
package com.mitedex.connect.ui.deviceswitcher

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSwitcherFragment : StateFragment<AppState>(R.layout.device_switcher_fragment) {
    companion object {
        /**
         * Telemetry view names passed to trackView: the first when the screen opens, the second
         * when the add button is tapped.
         */
        const val TELEMETRY_DEVICE_LIST = "Device List"
        const val TELEMETRY_DEVICE_SCAN = "Product List: Scan for Device Tapped"
    }

    override val viewModel: DeviceSwitcherViewModel by viewModel()
    private val list: RecyclerView by bindView(R.id.list)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val addProduct: FloatingActionButton by bindView(R.id.add_product)
    /**
     * Created once per fragment and reused, so render only swaps its items instead of attaching a
     * new adapter.
     */
    private val adapter = DeviceSwitcherAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELEMETRY_DEVICE_LIST)
        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }
        addProduct.setOnClickListener {
            viewModel.trackView(TELEMETRY_DEVICE_SCAN)
            // Telemetry is recorded before the view model resets setup state and navigates away.
            viewModel.addProductScannedClicked()
        }
        list.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        list.adapter = adapter
    }

    private fun deviceName(device : MitedexProduct): String {
        return try {
            // Devices passing this Constants check take their alias from PreferenceCinemaFIves
            // keyed by address, and the rest use device.label.
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin(device)) {
                val productAlias: CharSequence = PreferenceCinemaFIves(requireContext()).getDeviceNamePref(device.address)

                // For example, a stored alias "Kitchen" becomes the row label, while an empty
                // alias shows device.template.name.
                if (productAlias.isNotEmpty()) {
                    // aliased
                    productAlias.toString()
                } else {
                    // default name
                    device.template.name
                }
            } else {
                if (device.label.isNotEmpty()) {
                    // aliased
                    device.label.toString()
                } else {
                    // default name
                    device.template.name
                }
            }
        } catch (e: Exception) {
            // An exception from either branch is printed, and the row falls back to
            // device.nameOrProductName() instead of breaking the render.
            e.printStackTrace()
            device.nameOrProductName()
        }
    }

    override fun render(state: AppState) {
        // One row per user device, in list order. The battery values come from the shared state,
        // so every row shows the same batteryPrimary and batteryRight. A null currentDevice leaves
        // no row selected.
        val items = state.devices.userDevices.map { device ->
            DeviceItem(
                categoryIcon = device.template.category.icon,
                label = deviceName(device),
                hasBattery = device.hasFeature(MitedexDeviceFeatureType.BATTERY),
                batteryLevel = state.devices.batteryPrimary,
                batteryLevel2 = state.devices.batteryRight,
                isSelected = state.devices.currentDevice?.address == device.address,
                isConnected = viewModel.isDeviceConnected(device),
                itemClickListener = { viewModel.deviceSelected(device) },
                removeItemClickListener = {
                    MaterialDialog(requireContext()).show {
                        // Binds the dialog to this fragment's lifecycle so it is dismissed with
                        // the fragment instead of outliving it.
                        lifecycleOwner(this@DeviceSwitcherFragment)
                        title(text = getString(R.string.sure_you_want_to_remove_this_device))
                        // The device is only removed on confirmation, and the list changes through
                        // a later render rather than here.
                        positiveButton { viewModel.removeDevice(device) }
                        negativeButton { dismiss() }
                        // Back press and outside taps cannot close the dialog, so the user must
                        // choose a button.
                        cancelable(false)
                    }
                }
            )
        }

        // Navigation is requested, but execution continues so the adapter below is still cleared
        // to an empty list.
        if (items.isEmpty()) {
            viewModel.navigateToWelcome()
        }

        adapter.setItems(items)
    }
}
