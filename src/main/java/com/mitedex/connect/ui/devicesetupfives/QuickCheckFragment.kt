/*
 * Runs a three-part readiness check during device setup (Bluetooth, firmware and room location),
 * where each part shows a Lottie animation that ends in a pass or fail result. onResume resets the
 * flags, disables continue, asks the view model to connect, and posts checkBluetoothTask two
 * seconds later on the main handler. That task records the Bluetooth result and starts
 * updateComponentListForUpdate on an IO coroutine. The coroutine polls for a connection and an OTA
 * version, refills the shared companion list of pending firmware, then switches to the main thread
 * to set the firmware result and enable continue. render retries the connection when reading
 * characteristics fails, and the continue button and skip dialog route onward from
 * isBluetoothUptoDate and isFirmwareAvailable.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.repositories.NewFirmware
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicesetup.SetupConnectionState
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFives
import com.mitedex.connect.ui.home.HomeFragment
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

class QuickCheckFragment : StateFragment<AppState>(R.layout.quickcheckfragment) {

    override val viewModel by viewModel<DeviceSetupFivesViewModel>()
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val continueButton by bindView<MaterialButton>(R.id.btn_continue)
    /**
     * Runs posted work on the UI thread: the Bluetooth check and the delayed re-enabling of the
     * continue button.
     */
    var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Work launched here runs on the IO dispatcher, so the blocking Thread.sleep polling in
     * updateComponentListForUpdate stays off the UI thread.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    val cinemaStreamUtil = CinemaStreamUtil()
    /**
     * Written by checkBluetoothTask; read by the continue button and by the firmware result to
     * decide whether the skip text appears.
     */
    var isBluetoothUptoDate = false
    /**
     * True only when at least one pending update was found and getFirmwareVersionReadFail returned
     * null or empty.
     */
    var isFirmwareAvailable = false
    private val animationViewBluetooth by bindView<LottieAnimationView>(R.id.animation_view_bluetooth)
    private val animationViewFirmware by bindView<LottieAnimationView>(R.id.animation_view_firmware)
    private val animationViewRoomLocation by bindView<LottieAnimationView>(R.id.animation_view_roomlocation)
    private val txtRoomLocation by bindView<TextView>(R.id.txt_room_location)
    private lateinit var appPreferencesLiveChat: PreferenceCinemaFIves
    private val TELE_QUICK_CHECK = "${CinemaStreamUtil().isNameOfFivesSevensNines()} - Quick Check"
    private val skipText by bindView<TextView>(R.id.txt_skip_quick)
    /**
     * reconnectTrial is not reset in onResume, so the fragment gets three retries in total. For
     * example, after retries 0, 1 and 2, a fourth Error_READ_CHARS finds 3 < 3 false and sends
     * failure telemetry instead.
     */
    private val totalReconnectTrail = 3
    private var reconnectTrial: Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_QUICK_CHECK)
        appPreferencesLiveChat = PreferenceCinemaFIves(requireContext())
        // Cleared so that a true value left from earlier setup does not count; the non-NashVille
        // branch of checkBluetoothTask passes only if this becomes true again.
        Constants.isDevicePaired = false
        // Checks run in priority order: a Bluetooth failure wins, then pending firmware, then the
        // next setup step chosen by device family.
        continueButton.setOnClickListener {
            if (!isBluetoothUptoDate) {
                viewModel.redirectToBluetoothCheck()
            } else if (isFirmwareAvailable) {
                viewModel.redirectToUpdateScreen()
            } else {
                if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    viewModel.redirectToVirtualRemoteEQ()
                } else {
                    viewModel.redirectToRoomLocation()
                }
            }
        }

        skipText.setOnClickListener {
            showSkipTheStepDialog()
        }

        if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            //hide room location
            animationViewRoomLocation.visibility = View.GONE
            txtRoomLocation.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume restarts all checks from scratch, and continue stays disabled until the
        // firmware step finishes.
        skipText.visibility = View.INVISIBLE
        isBluetoothUptoDate = false
        isFirmwareAvailable = false
        continueButton.isEnabled = false
        animationViewBluetooth.playAnimation()
        animationViewFirmware.playAnimation()
        if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            animationViewRoomLocation.playAnimation()
        }
        // The Bluetooth result is read two seconds after this connect request, through the delay
        // in checkBluetoothPairedConnected.
        viewModel.connectToDevice()
        checkBluetoothPairedConnected()
    }


    override fun onStop() {
        super.onStop()
        // Removes only a pending checkBluetoothTask; the IO coroutine and any posted
        // button-enabling lambdas are not touched here.
        mainHandler.removeCallbacks(checkBluetoothTask)
    }

    override fun render(state: AppState) {
        val setupState = state.setup
        val connectionState = state.setup.deviceConnectionState
        // Only Error_READ_CHARS is acted on; every other connection state is ignored.
        when(connectionState) {
            SetupConnectionState.Error_READ_CHARS -> {
                if (reconnectTrial < totalReconnectTrail) {
                    // The state is set back to idle before reconnecting, and a fresh Bluetooth
                    // check is scheduled, which in turn runs the firmware check again.
                    viewModel.setConnectionStateIdle()
                    viewModel.connectToDevice()
                    checkBluetoothPairedConnected()
                    reconnectTrial++
                } else {
                    viewModel.setConnectionStateIdle()
                    CinemaStreamUtil().sendTelemetryForFailReadFirmwareVersions()
                }
            }
            else -> {

            }
        }
    }

    private fun checkBluetoothPairedConnected() {
        // Each call posts another copy of the task, so a render retry soon after onResume can run
        // the check twice.
        mainHandler.postDelayed(checkBluetoothTask, LOADING_TIMER)
    }

    private val checkBluetoothTask: Runnable = object : Runnable {
        override fun run() {
            // NashVille/Austin devices pass if either the current device's peripheral service or
            // the device list reports Connected. Other devices pass only when
            // Constants.isDevicePaired is true.
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                if (AppStateRelay().state.devices.currentDevice?.peripheralService?.connectionState != MitedexConnectionState.Connected &&
                    AppStateRelay().state.devices.connectionState != MitedexConnectionState.Connected) {
                    isBluetoothUptoDate = false
                    animationViewBluetooth.setAnimation(R.raw.loading_fail)
                } else {
                    isBluetoothUptoDate = true
                    animationViewBluetooth.setAnimation(R.raw.loading_good)
                }
            } else {
                if (Constants.isDevicePaired) {
                    isBluetoothUptoDate = true
                    animationViewBluetooth.setAnimation(R.raw.loading_good)
                } else {
                    isBluetoothUptoDate = false
                    animationViewBluetooth.setAnimation(R.raw.loading_fail)
                }
            }
            // A repeat count of 0 plays the result animation once.
            animationViewBluetooth.repeatCount = 0
            animationViewBluetooth.playAnimation()
            // The firmware check always follows the Bluetooth result, whichever way that result
            // went.
            updateComponentListForUpdate()
        }
    }

    private fun updateComponentListForUpdate() {
        coroutineScope.launch {
            try {
                // First Wait for connection
                var num = 0
                // Polls at most DISCONNECT_NUM_TRIAL times at LOADING_TIMER (2 s) intervals, then
                // carries on even if the device is still not connected.
                while(!cinemaStreamUtil.isCurrentDeviceConnected() && num < HomeFragment.DISCONNECT_NUM_TRIAL) {
                    Thread.sleep(LOADING_TIMER)
                    num++
                }

                // Second wait for the ota update version
                var numOta = 0
                if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) { //Skip this check for NashVille and Austin Devices
                    // Same bounded polling, waiting for the OTA version string to be filled;
                    // NashVille/Austin devices skip it.
                    while (Constants.currentOTAVersion.isEmpty()  && numOta < HomeFragment.DISCONNECT_NUM_TRIAL) {
                        Thread.sleep(LOADING_TIMER)
                        numOta++
                    }
                }
                val componentInfoList = CinemaStreamUtil().getFirmwareLists(requireContext())

                // The list lives in the companion, so it is cleared first; otherwise entries from
                // earlier runs would pile up with this run's results.
                availableUpdateItemListMain?.clear()

                // Reconnect if the device still reports the default MCU version
                if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    // When the device still reports the default MCU version, this requests a
                    // reconnect with a two-second sleep before and after.
                    if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion == CinemaStreamUtil.defaultMCUVersion) {
                        Thread.sleep(HomeFragment.SLEEP_TWO_SEC)
                        viewModel.connectToDevice()
                        Thread.sleep(HomeFragment.SLEEP_TWO_SEC)
                    }
                }

                // The firmware list is checked only when an OTA version is known or the device is
                // outside the Fives/Sevens/Nines family; otherwise the else branch shows a pass.
                // If componentInfoList is null, neither branch touches the UI, so continue stays
                // disabled.
                if (Constants.currentOTAVersion.isNotEmpty() || !Constants.isCurrentDeviceTheFivesSevensNines()) {
                    if (componentInfoList != null) {
                        for (firmwareContentItem in componentInfoList) {
                            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                if (firmwareContentItem.component == DeviceFirmwareFragmentFives.COMPONENT_BLE) {
                                    val bleVersion = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion
                                    // For NashVille/Austin devices, only the BLE component counts,
                                    // and only when the device reports a firmware version lower
                                    // than the offered one.
                                    if (bleVersion != null && bleVersion < firmwareContentItem.version) {
                                        // Add the available update to the list
                                        availableUpdateItemListMain?.add(firmwareContentItem)
                                    }
                                }
                            } else {
                                // Other devices delegate the per-component comparison to
                                // isUpdateFirmware.
                                if (cinemaStreamUtil.isUpdateFirmware(firmwareContentItem.component, firmwareContentItem.version)) {
                                    // Add the available update to the list
                                    availableUpdateItemListMain?.add(firmwareContentItem)
                                }
                            }
                        }

                        withContext(Dispatchers.Main) {
                            try {
                                // Continue is enabled two seconds after the result is shown; any
                                // exception thrown while enabling it is printed rather than
                                // propagated.
                                mainHandler.postDelayed({
                                    try {
                                        continueButton.isEnabled = true
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }, LOADING_TIMER)
                                // Pending updates count as a failure only when no firmware read
                                // failure is recorded. A non-empty read-fail value shows a pass
                                // instead. The skip text appears only when Bluetooth also passed.
                                if (availableUpdateItemListMain?.size!! > 0) {
                                    val failFirmwareVersion = CinemaStreamUtil().getFirmwareVersionReadFail()
                                    if (failFirmwareVersion == null || failFirmwareVersion.isEmpty()) {
                                        isFirmwareAvailable = true
                                        animationViewFirmware.setAnimation(R.raw.loading_fail)
                                        if (isBluetoothUptoDate) {
                                            skipText.visibility = View.VISIBLE
                                        }
                                    } else {
                                        isFirmwareAvailable = false
                                        animationViewFirmware.setAnimation(R.raw.loading_good)
                                    }
                                } else {
                                    isFirmwareAvailable = false
                                    animationViewFirmware.setAnimation(R.raw.loading_good)
                                }
                                animationViewFirmware.repeatCount = 0
                                animationViewFirmware.playAnimation()

                                if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                    // On non-NashVille devices, the room location row always ends
                                    // on the loading_bad animation, played once.
                                    animationViewRoomLocation.setAnimation(R.raw.loading_bad)
                                    animationViewRoomLocation.repeatCount = 0
                                    animationViewRoomLocation.playAnimation()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                } else {
                    try {
                        // This path reports a firmware pass without looking at componentInfoList,
                        // because the OTA version for a Fives/Sevens/Nines device is still
                        // unknown.
                        withContext(Dispatchers.Main) {
                            mainHandler.postDelayed({
                                try {
                                    continueButton.isEnabled = true
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }, LOADING_TIMER)

                            isFirmwareAvailable = false
                            animationViewFirmware.setAnimation(R.raw.loading_good)
                            animationViewFirmware.repeatCount = 0
                            animationViewFirmware.playAnimation()

                            if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                animationViewRoomLocation.setAnimation(R.raw.loading_bad)
                                animationViewRoomLocation.repeatCount = 0
                                animationViewRoomLocation.playAnimation()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                // Any exception from the background work is printed and swallowed, leaving the
                // animations and button as they were.
                e.printStackTrace()
            }
        }
    }

    private fun showSkipTheStepDialog() {
        val deviceName = CinemaStreamUtil().displayProductNameUsingHardwareVersion()
        // The dialog cannot be cancelled, so the user must choose. Yes logs telemetry and goes to
        // the same next step continue uses when all checks pass; No logs and only closes the
        // dialog.
        MaterialDialog(requireContext()).show {
            message(R.string.title_skip_step_prompt)
            cancelable(false)
            positiveButton(R.string.yes) {
                cinemaStreamUtil.sendCinemaBarTelemetry("$deviceName - Skip Firmware Update - Yes")
                if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    viewModel.redirectToVirtualRemoteEQ()
                } else {
                    viewModel.redirectToRoomLocation()
                }
            }

            negativeButton(R.string.no) {
                cinemaStreamUtil.sendCinemaBarTelemetry("$deviceName - Skip Firmware Update - No")
                dismiss()
            }
        }
    }


    companion object {
        /**
         * Shared by every instance of the fragment; each firmware check run clears and refills it.
         */
        var availableUpdateItemListMain: MutableList<NewFirmware>? = mutableListOf()
        /**
         * Used both as the delay before the Bluetooth check and button enabling, and as the
         * polling interval in the background loops.
         */
        const val LOADING_TIMER: Long = 2000
    }

}
