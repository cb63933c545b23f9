/*
 * Runs the welcome screen, which scans for nearby devices over Bluetooth and lists the ones the
 * user does not already own. When Bluetooth is not ready, it shows a message and a button that
 * opens the matching system settings page instead. The view model pushes AppState into render,
 * which starts or stops scanning as the Bluetooth state changes and switches between the searching
 * panel and the device list. render also feeds the filtered devices into ScanResultAdapter.
 * onResume clears the adapter, sets up the toolbar and starts a scan, and onPause stops it. A
 * tapped result goes to the view model for setup, and drawer items map to view model actions.
 */
package com.mitedex.connect.ui.welcome

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.views.DrawerMenu
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import jp.wasabeef.recyclerview.animators.FadeInAnimator
import org.koin.androidx.viewmodel.ext.android.stateViewModel

class WelcomeFragment : StateFragment<AppState>(R.layout.welcome_fragment), DrawerMenu.MenuItemClickListener {

    // Properties
    override val viewModel: WelcomeViewModel by stateViewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val drawer: DrawerLayout by bindView(R.id.drawer_layout)
    private val drawerMenu: DrawerMenu by bindView(R.id.menu_container)
    private val searchingContainer: ConstraintLayout by bindView(R.id.lin_searching_container)
    /**
     * Bluetooth state seen at the previous render. It starts as Unknown, so the first render that
     * reports Ready counts as a transition and starts a scan.
     */
    private var lastBluetoothState: MitedexBluetoothState = MitedexBluetoothState.Unknown
    private val prescanMessage: TextView by bindView(R.id.txt_prescan_message)
    private val settingsButton: MaterialButton by bindView(R.id.btn_settings)
    private val progressScanning: ProgressBar by bindView(R.id.progress_scanning)
    private val scannedItemsRecycler: RecyclerView by bindView(R.id.recycler_devices_container)

    private val scanAdapter =
        ScanResultAdapter { device -> viewModel.setupFoundDevice(device) }.apply {
            // Stable ids let RecyclerView match rows by id across the incremental and full updates
            // made in render.
            setHasStableIds(true)
        }

    // Lifecycle
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("Welcome")
        activity?.setTitle(getString(R.string.welcome))

        //Recycler
        scannedItemsRecycler.itemAnimator = FadeInAnimator()
        scannedItemsRecycler.adapter = scanAdapter
        requireView().findViewById<View>(R.id.btn_choose_product).setOnClickListener { viewModel.navigateToDeviceChooser() }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        // The list is emptied on every resume and then refilled by the following renders.
        scanAdapter.clearList()

        try {
            // Read once per resume. The click listener below captures this value, so the
            // navigation action stays fixed until the next onResume even if the user's devices
            // change.
            val userDevices = AppStateRelay().state.devices.userDevices
            if (userDevices.isNullOrEmpty()) {
                toolbar.setNavigationIcon(R.drawable.toolbar_menu)
            } else {
                toolbar.setNavigationIcon(R.drawable.toolbar_close)
            }

            toolbar.setNavigationOnClickListener {
                if (userDevices.isNullOrEmpty()) {
                    drawer.openDrawer(GravityCompat.START)
                } else {
                    viewModel.onNavigationButtonClicked()
                }
            }
        } catch (ex: Exception) {
            // A failure while reading the state or setting up the toolbar is only printed, and the
            // icon and listener keep whatever they had before.
            ex.printStackTrace()
        }

        drawerMenu.setOnMenuItemClickListener(this)
        // A scan starts on each resume, in addition to the one render starts when Bluetooth
        // becomes Ready.
        viewModel.scanForDevices()
    }

    override fun menuItemClicked(item: DrawerMenu.Item) {
        drawer.closeDrawer(GravityCompat.START)
        when (item) {
            DrawerMenu.Item.ABOUT -> viewModel.aboutMenuItemClicked()
            DrawerMenu.Item.SUPPORT -> viewModel.helpMenuClicked()
            DrawerMenu.Item.REPORT_DEFECT -> viewModel.showReportDefect()
            DrawerMenu.Item.DEMO -> viewModel.enableDemoMode()
            else -> {}
        }
    }

    override fun render(state: AppState) {
        // Ask for terms acceptance when it is required
        if (viewModel.shouldRequestTermsAcceptance()) {
            viewModel.requestTermsAcceptance()
        }

        // A scan starts only when the state moves into Ready, not on every render while it stays
        // Ready. Every render in a non-Ready state calls stopScanning.
        if (lastBluetoothState != MitedexBluetoothState.Ready && state.bluetooth.state == MitedexBluetoothState.Ready) {
            viewModel.scanForDevices()
        } else if (state.bluetooth.state != MitedexBluetoothState.Ready) {
            viewModel.stopScanning()
        }

        lastBluetoothState = state.bluetooth.state

        val setup = state.setup

        val isReady = state.bluetooth.state == MitedexBluetoothState.Ready
        // Both checks use the unfiltered available list. If every available device belongs to the
        // user, the recycler is shown with no rows.
        searchingContainer.visibility = if (isReady && setup.availableDeviceList.isNotEmpty()) View.GONE else View.VISIBLE
        scannedItemsRecycler.visibility = if (isReady && setup.availableDeviceList.isNotEmpty()) View.VISIBLE else View.GONE

        // Scanning Page
        initializeScanState(state.bluetooth.state)

        // Scan state
        if (setup.availableDeviceList.isNotEmpty()) {
            val availableDeviceList = ArrayList<MitedexProduct>()
            // Null entries are dropped before the user's devices are filtered out.
            availableDeviceList.addAll(setup.availableDeviceList.filterNotNull())
            //Filter out the user's devices
            val userDevices = AppStateRelay().state.devices.userDevices
            if (userDevices.isNotEmpty()) {
                val devicesToDelete = ArrayList<MitedexProduct>()
                devicesToDelete.addAll(userDevices.filterNotNull())
                // For each owned device, the first available device with the same address is
                // removed. The break stops the index loop right after removeAt shifts the list, so
                // at most one match is removed per owned device. Example: available [A, B, C] with
                // owned [B] leaves [A, C].
                for (deleteItem in devicesToDelete) {
                    for (i in availableDeviceList.indices) {
                        if (availableDeviceList[i].address == deleteItem.address) {
                            availableDeviceList.removeAt(i)
                            break
                        }
                    }
                }
            }

            // When the list grew and still starts with the shown devices, each device past the
            // adapter's count is handed over. Example: 1 shown and 3 filtered passes the second and
            // the third. Otherwise the whole filtered list replaces the items.
            if (availableDeviceList.size > scanAdapter.itemCount &&
                availableDeviceList.subList(0, scanAdapter.itemCount) == scanAdapter.items) {
                for (i in scanAdapter.itemCount until availableDeviceList.size) {
                    scanAdapter.setItems(availableDeviceList[i])
                }
            } else {
                scanAdapter.setAllItems(availableDeviceList)
            }
        } else {
            // Nothing is available, so the adapter receives the empty list and drops its rows.
            scanAdapter.setAllItems(setup.availableDeviceList)
        }
    }

    override fun onPause() {
        super.onPause()
        // Scanning runs only while the fragment is in the foreground.
        viewModel.stopScanning()
    }


    // Private
    private fun initializeScanState(bluetoothState: MitedexBluetoothState) {
        val isReady = bluetoothState == MitedexBluetoothState.Ready
        // The progress bar and the settings button are never shown together. Ready shows the
        // progress bar, and any other state shows the settings button.
        progressScanning.visibility = if (isReady) View.VISIBLE else View.GONE
        settingsButton.visibility = if (isReady) View.GONE else View.VISIBLE

        if (isReady) {
            prescanMessage.text = getString(R.string.welcome_searching_for_devices)
        } else if (bluetoothState == MitedexBluetoothState.LocationPermissionNotGranted || bluetoothState == MitedexBluetoothState.LocationServicesNotEnabled) {
            settingsButton.setOnClickListener { requireActivity().startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            prescanMessage.text = getString(R.string.welcome_location_disabled)
        } else {
            settingsButton.setOnClickListener { requireActivity().startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) }
            prescanMessage.text = getString(R.string.welcome_ble_disabled)
        }
    }
}
