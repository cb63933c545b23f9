/*
 * Lets the user pick one of three display LED brightness levels (off, dim, normal) and marks the
 * active one by switching each button's icon between a selected and a normal drawable. On a Cinema
 * Bar, taps and the read in onResume go through CinemaStreamAPI on a background IO scope, and the
 * results move to the main thread. On other devices, taps send getBytesForLEDMode bytes through
 * the view model, and onResume asks it to fetch the mode. State coming back lands in render, which
 * repaints from ledModeValue only for Cinema 600 devices. Telemetry is sent on each tap and each
 * resume.
 */
package com.mitedex.connect.ui.displayledbrightness

import android.os.Bundle
import android.widget.ImageButton
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForLEDMode
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The layout passed in must contain the toolbar, the info button and the three brightness image
 * buttons, which are looked up by id below.
 */
class DisplayLEDBrightnessFragment : StateFragment<AppState>(
    R.layout.display_led_brightness_fragment
) {

    override val viewModel: DisplayLEDBrightnessViewModel by viewModel()
    private val toolbar by bindView<Toolbar>(R.id.toolbar)

    /**
     * Last LED level copied from ledLevel in render. The values 0, 1 and 2 select the Off, Low and
     * High icons, and any other value leaves the icons unchanged.
     */
    private var ledModeValue = 0

    private val cinemaStreamUtil = CinemaStreamUtil()
    private val cinemaStreamAPI = CinemaStreamAPI()
    /**
     * One IO scope serves every soundbar request. onDestroyView cancels its children but not the
     * scope itself, so a recreated view can still launch requests.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Wires the toolbar and the four buttons once the view exists, because requireView throws if
     * no view is present.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }

        requireView().findViewById<ImageButton>(R.id.btnInfoBrightness)
            .setOnClickListener {

                // Request CinemaTelemetry
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Display LED Brightness Screen - Info Tapped")

                showLEDBrightnessInfoDialog()
            }

        requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessOff)
            .setOnClickListener {

                // This try covers only the synchronous work: telemetry, the device check and the
                // view model call. Errors inside the launched coroutine are caught by the inner
                // try instead.
                try {
                    // Request CinemaTelemetry
                    cinemaStreamUtil.sendCinemaBarTelemetry(
                        String.format(
                            CinemaStreamUtil.CinemaTelemetry.DisplayLEDBrightness.ledDisplayTapped,
                            "off"
                        )
                    )

                    // Cinema Bar icons change only after the API returns true, so a false result
                    // or an exception leaves the old selection showing.
                    if (Constants.isCurrentDeviceCinemaBar()) {

                        coroutineScope.launch {
                            try {

                                val response =
                                    cinemaStreamAPI.setDisplayLEDBrightness("off")
                                // Icons must change on the main thread. Pending requests are
                                // cancelled when the view is destroyed, so no dead view is touched.
                                withContext(Dispatchers.Main) {

                                    // Toggle Selection if Success
                                    if (response) {
                                        updateLEDBrightnessMode(ledMode = "off")
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // Mode 0 matches the case that render maps to the Off icon. No icon
                        // changes here; the icons repaint only when render sees the new ledLevel
                        // on a Cinema 600 device.
                        viewModel.onLEDModeChanged(
                            getBytesForLEDMode(
                                0
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        // The Low button sends the string "dim", which updateLEDBrightnessMode(String) maps back
        // to this button's selected icon.
        requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessLow)
            .setOnClickListener {

                try {
                    // Request CinemaTelemetry
                    cinemaStreamUtil.sendCinemaBarTelemetry(
                        String.format(
                            CinemaStreamUtil.CinemaTelemetry.DisplayLEDBrightness.ledDisplayTapped,
                            "dim"
                        )
                    )

                    if (Constants.isCurrentDeviceCinemaBar()) {

                        coroutineScope.launch {
                            try {

                                val response =
                                    cinemaStreamAPI.setDisplayLEDBrightness("dim")
                                withContext(Dispatchers.Main) {

                                    // Toggle Selection if Success
                                    if (response) {
                                        updateLEDBrightnessMode(ledMode = "dim")
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // Mode 1 matches the Low icon case in updateLEDBrightnessMode().
                        viewModel.onLEDModeChanged(
                            getBytesForLEDMode(
                                1
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        // The High button pairs with the string "normal" and mode 2.
        requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessHigh)
            .setOnClickListener {

                try {
                    // Request CinemaTelemetry
                    cinemaStreamUtil.sendCinemaBarTelemetry(
                        String.format(
                            CinemaStreamUtil.CinemaTelemetry.DisplayLEDBrightness.ledDisplayTapped,
                            "normal"
                        )
                    )

                    if (Constants.isCurrentDeviceCinemaBar()) {

                        coroutineScope.launch {
                            try {

                                val response =
                                    cinemaStreamAPI.setDisplayLEDBrightness("normal")
                                withContext(Dispatchers.Main) {

                                    // Toggle Selection if Success
                                    if (response) {
                                        updateLEDBrightnessMode(ledMode = "normal")
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        viewModel.onLEDModeChanged(
                            getBytesForLEDMode(
                                2
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * Cancellation happens before super tears down the view. A request already inside the network
     * call stops only when it next reaches a suspension point such as withContext.
     */
    override fun onDestroyView() {
        coroutineScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Runs on every return to the screen, so the selection is read again on each visit.
     */
    override fun onResume() {
        super.onResume()

        // Request CinemaTelemetry
        CinemaStreamUtil().sendCinemaBarTelemetry("Cinema Soundbar - View Page - Display LED Brightness")

        try {
            // On a Cinema Bar the disconnect check runs first, but the brightness read is still
            // launched when the device reports it is not connected.
            if (Constants.isCurrentDeviceCinemaBar()) {

                // Check if Device is Connected
                if (!cinemaStreamUtil.isCurrentDeviceConnected()) {
                    (activity as MainActivity).checkIfDisconnected(AppStateRelay().getState())
                }

                // Fetch the current LED brightness from the soundbar
                coroutineScope.launch {
                    try {

                        // The string is passed on unchanged. Any value other than "off", "dim" or
                        // "normal" matches no case and leaves the icons as they were.
                        val response = cinemaStreamAPI.getDisplayLEDBrightness()
                        withContext(Dispatchers.Main) {

                            // Show the reported selection
                            updateLEDBrightnessMode(ledMode = response)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Fetch Active LED Mode for LED Updates
                viewModel.fetchLEDMode()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called with each AppState. It repaints from ledLevel only on Cinema 600 devices, then lets
     * MainActivity react to disconnects, factory reset and the task-finished flag.
     */
    override fun render(state: AppState) {
        val deviceBleInteractionsState = state.deviceBleInteractionsState

        if (Constants.isCurrentCinema600Device()) {

            // Example: a ledLevel of 1 sets ledModeValue to 1, and the repaint selects the Low
            // icon while Off and High show their normal drawables.
            ledModeValue = deviceBleInteractionsState.ledLevel
            updateLEDBrightnessMode()
        }

        (activity as MainActivity).checkIfDisconnected(state)
        (activity as MainActivity).checkForFactoryReset(state)
        (activity as MainActivity).toggleProgress(deviceBleInteractionsState.isTaskFinished)
    }

    /**
     * cancelable(false) leaves the OK button as the only way to close the dialog, and
     * lifecycleOwner ties the dialog to this fragment's lifecycle.
     */
    private fun showLEDBrightnessInfoDialog() {
        // Create and show the LED brightness info dialog
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@DisplayLEDBrightnessFragment)
            message(R.string.title_info_display_led_brightness)
            cancelable(false)
            // The empty callback adds no action of its own to the button press.
            positiveButton(R.string.ok) {
                // Do Nothing
            }
        }
    }

    /**
     * String-keyed repaint used by the Cinema Bar paths. Each case marks exactly one button as
     * selected and resets the other two, so repeating a value gives the same result. For example,
     * "dim" selects Low and sets Off and High to normal. It must run on the main thread while the
     * view exists, because it calls requireView.
     */
    fun updateLEDBrightnessMode(ledMode: String?) {
        when (ledMode) {
            "off" -> {
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessOff)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_off_selected)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessLow)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_low_normal)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessHigh)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_high_normal)
            }
            "dim" -> {
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessOff)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_off_normal)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessLow)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_low_selected)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessHigh)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_high_normal)
            }
            "normal" -> {
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessOff)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_off_normal)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessLow)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_low_normal)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessHigh)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_high_selected)
            }
        }
    }

    /**
     * Integer version of the method above, used by the render path through ledModeValue. The
     * values 0, 1 and 2 select Off, Low and High, matching the modes the buttons pass to
     * getBytesForLEDMode.
     */
    private fun updateLEDBrightnessMode() {
        when (ledModeValue) {
            0 -> {
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessOff)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_off_selected)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessLow)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_low_normal)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessHigh)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_high_normal)
            }
            1 -> {
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessOff)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_off_normal)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessLow)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_low_selected)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessHigh)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_high_normal)
            }
            2 -> {
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessOff)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_off_normal)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessLow)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_low_normal)
                requireView().findViewById<ImageButton>(R.id.imgLEDBrightnessHigh)
                    .setImageResource(R.drawable.ic_cinema_led_brightness_high_selected)
            }
        }
    }
}
