/*
 * Shows the connected device's input sources as a row of cards, sends an input change when one is
 * tapped, and highlights whichever input the app state reports as current. onActivityCreated sends
 * page telemetry, wires the toolbar and calls updateView, which sizes the cards, relabels or hides
 * some of them for the device variant, and attaches the tap listeners. Each listener sends
 * telemetry, then passes a variant-specific byte command to viewModel.onInputClicked. onResume
 * asks the view model to fetch input data, and render then sets the title and calls
 * updateViewSelectedInputType, which resets every card through defaultView before highlighting
 * one. The same Constants variant checks decide the layout, the command codes and the highlight
 * codes, so a code changed in one place must be changed in the other two.
 */
package com.mitedex.connect.ui.deviceinput

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDeviceInput
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDeviceInputOnePlus
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDeviceInputThreePlus
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.getViewModel as getKoinViewModel

/**
 * Receives AppState through render, the StateFragment hook it overrides, and holds the latest
 * value in appState.
 */
class DeviceInputFragment : StateFragment<AppState>(R.layout.device_input_fragment) {
    /**
     * Resolved from Koin on first access without synchronization, so it is only safe to read from
     * the main thread where the lifecycle callbacks and click listeners run.
     */
    override val viewModel by lazy(LazyThreadSafetyMode.NONE) { getKoinViewModel<DeviceInputViewModel>() }
    private val toolbar by bindView<Toolbar>(R.id.toolbarContainer)
    private var appState: AppState? = null
    /**
     * A single instance, shared by the page-view telemetry and every tap listener.
     */
    private val cinemaStreamUtil = CinemaStreamUtil()

    private val usbCard by bindView<CardView>(R.id.cardUsbFives)
    private val phonoCard by bindView<CardView>(R.id.cardPhonoFives)
    private val analogCard by bindView<CardView>(R.id.cardAnalogFives)
    private val opticalCard by bindView<CardView>(R.id.cardOpticalFives)
    private val bluetoothCard by bindView<CardView>(R.id.cardBluetoothFives)
    private val tvCard by bindView<CardView>(R.id.cardTvFives)

    /**
     * Labels placed into the tap telemetry template. EMPTY_STR is the toolbar title when no
     * current device is known.
     */
    companion object {
        val VIEW_PAGE = "- View Page - Input Selection"
        val EMPTY_STR = ""
        val USB = "USB"
        val PHONO = "Phono"
        val ANALOG = "Analog"
        val OPTICAL = "Optical"
        val BLUETOOTH = "Bluetooth"
        val TV = "TV"
        val DIGITAL = "DIGITAL"
        val USB_STORAGE = "USB Storage"
    }

    /**
     * Built once, when the fragment is constructed, from a separate CinemaStreamUtil instance. At
     * each tap %s is replaced by a label, so if isNameOfFivesSevensNines returned "X", a USB tap
     * would send "X - Input Screen - USB Tapped".
     */
    private var teleInputScreenTapped = CinemaStreamUtil().isNameOfFivesSevensNines() + " - Input Screen - %s Tapped"

    /**
     * The view already exists at this point, which updateView needs because it calls requireView
     * and the bindView properties.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Sent once per activity creation, not on every resume or render.
        cinemaStreamUtil.sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines()+" "+VIEW_PAGE)
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
        updateView()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the highlighted input is refreshed after the user returns from
        // another screen.
        viewModel.fetchInputData()
    }

    override fun render(state: AppState) {
        appState = state

        // For this variant, the title is the name saved in preferences, keyed by the address of
        // the current device in a new AppStateRelay's state rather than in the state passed in.
        // With no current device, the key is the string "null", because toString is called on a
        // null address.
        if(Constants.isCurrentOneThreePlus()) {
            toolbar.setTitle(PreferenceCinemaFIves(requireContext()).getDeviceNamePref(AppStateRelay().state.devices.currentDevice?.address.toString()))
        }else {
            // Falls back to an empty title when there is no current device.
            toolbar.setTitle(state.devices.currentDevice?.nameOrProductName() ?: EMPTY_STR)
        }
        (activity as MainActivity).checkIfDisconnected(state)
        (activity as MainActivity).checkForFactoryReset(state)

        // The integer input code in the state decides which card is highlighted.
        updateViewSelectedInputType(state.deviceBleInteractionsState.deviceInput)
    }
    private fun updateView() {

        // Add dynamic height to the cards
        val displayMetrics = DisplayMetrics()
        // Fills displayMetrics with the size of the whole default display, not the size of this
        // fragment's container.
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // Each card is a square a quarter of the screen width wide, with a left margin of a
        // quarter of that. For example, a width of 1080 gives 270 px cards and a 67 px margin,
        // since 270 / 4 is truncated by integer division.
        val widthFraction = width / 4
        // All six cards share this one params object, so changing it later would change every
        // card.
        val params = LinearLayout.LayoutParams(
            widthFraction,
            widthFraction
        )
        val marginLeft = widthFraction / 4
        params.setMargins(marginLeft, 0, 0, 0)

        usbCard.layoutParams = params
        usbCard.isClickable = true
        usbCard.isFocusable = true

        phonoCard.layoutParams = params
        phonoCard.isClickable = true
        phonoCard.isFocusable = true

        analogCard.layoutParams = params
        analogCard.isClickable = true
        analogCard.isFocusable = true

        opticalCard.layoutParams = params
        opticalCard.isClickable = true
        opticalCard.isFocusable = true

        bluetoothCard.layoutParams = params
        bluetoothCard.isClickable = true
        bluetoothCard.isFocusable = true

        tvCard.layoutParams = params
        tvCard.isClickable = true
        tvCard.isFocusable = true

        // Relabels the optical, USB and phono cards for this variant and hides the TV card and its
        // label. The phono slot becomes USB storage.
        if (Constants.isCurrentOneThreePlus()) {
            (requireView().findViewById(R.id.opticalTxtFives) as TextView).text =
                getString(R.string.title_cinema_digital)
            tvCard.visibility = View.GONE
            (requireView().findViewById(R.id.tvTxtFives) as TextView).visibility = View.GONE
            (requireView().findViewById(R.id.usbTxtFives) as TextView).text =
                getString(R.string.title_input_usb_computer)
            (requireView().findViewById(R.id.phonoTxtFives) as TextView).text =
                getString(R.string.title_input_usb_storage)
            // This variant also hides the optical card and its label.
            if (Constants.isCurrentDeviceTheOnePlus()) {
                opticalCard.visibility = View.GONE
                (requireView().findViewById(R.id.opticalTxtFives) as TextView).visibility = View.GONE
            }
        }

        // Center align card text
        val textParams = LinearLayout.LayoutParams(
            widthFraction,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The 10 px top margin is in raw pixels, so the gap varies with screen density.
        textParams.setMargins(marginLeft, 10, 0, 0)

        requireView().findViewById<TextView>(R.id.usbTxtFives).layoutParams = textParams
        requireView().findViewById<TextView>(R.id.analogTxtFives).layoutParams = textParams
        requireView().findViewById<TextView>(R.id.bluetoothTxtFives).layoutParams = textParams
        requireView().findViewById<TextView>(R.id.phonoTxtFives).layoutParams = textParams
        // Labels for cards hidden above are not given the shared text params.
        if (!Constants.isCurrentDeviceTheOnePlus()) {
            requireView().findViewById<TextView>(R.id.opticalTxtFives).layoutParams = textParams
        }
        if (!Constants.isCurrentOneThreePlus()) {
            requireView().findViewById<TextView>(R.id.tvTxtFives).layoutParams = textParams
        }

        // Set click listener
        requireView().findViewById<ImageButton>(R.id.usbImgFives).setOnClickListener {
            // Telemetry is sent before the command in every listener. The USB code is 2 for the
            // two named variants and 5 otherwise, which matches the USB cases in
            // updateViewSelectedInputType.
            cinemaStreamUtil.sendCinemaBarTelemetry( java.lang.String.format(teleInputScreenTapped, USB))
            if (Constants.isCurrentDeviceTheOnePlus()) {
                viewModel.onInputClicked(getBytesForDeviceInputOnePlus(2))
            } else if (Constants.isCurrentDeviceTheThreePlus()) {
                viewModel.onInputClicked(getBytesForDeviceInputThreePlus(2))
            } else {
                viewModel.onInputClicked(getBytesForDeviceInput(5))
            }
        }

        // The telemetry label and the command both follow isCurrentOneThreePlus, in the same way
        // defaultView chooses the phono or USB storage icon.
        requireView().findViewById<ImageButton>(R.id.phonoImgFives).setOnClickListener {
            if (Constants.isCurrentOneThreePlus()) {
                cinemaStreamUtil.sendCinemaBarTelemetry( java.lang.String.format(teleInputScreenTapped, USB_STORAGE))
                // Whenever isCurrentOneThreePlus holds, this uses the ThreePlus encoder with code
                // 3. That code is highlighted as the phono card in both named-variant branches of
                // updateViewSelectedInputType.
                viewModel.onInputClicked(getBytesForDeviceInputThreePlus(3))
            } else {
                cinemaStreamUtil.sendCinemaBarTelemetry( java.lang.String.format(teleInputScreenTapped, PHONO))
                viewModel.onInputClicked(getBytesForDeviceInput(6))
            }
        }

        // Analog uses code 4 in every variant, only with a different byte encoder.
        requireView().findViewById<ImageButton>(R.id.analogImgFives).setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry( java.lang.String.format(teleInputScreenTapped, ANALOG))
            if (Constants.isCurrentDeviceTheOnePlus()) {
                viewModel.onInputClicked(getBytesForDeviceInputOnePlus(4))
            } else if (Constants.isCurrentDeviceTheThreePlus()) {
                viewModel.onInputClicked(getBytesForDeviceInputThreePlus(4))
            } else {
                viewModel.onInputClicked(getBytesForDeviceInput(4))
            }
        }

        // The ThreePlus variant sends code 1 with the DIGITAL label. Other devices send code 3,
        // which the default highlight branch maps to this card. The card is hidden when
        // isCurrentDeviceTheOnePlus holds.
        requireView().findViewById<ImageButton>(R.id.opticalImgFives).setOnClickListener {
            if (Constants.isCurrentDeviceTheThreePlus()) {
                cinemaStreamUtil.sendCinemaBarTelemetry( java.lang.String.format(teleInputScreenTapped, DIGITAL))
                viewModel.onInputClicked(getBytesForDeviceInputThreePlus(1))
            } else {
                cinemaStreamUtil.sendCinemaBarTelemetry( java.lang.String.format(teleInputScreenTapped, OPTICAL))
                viewModel.onInputClicked(getBytesForDeviceInput(3))
            }
        }

        // Bluetooth is code 0 for the two named variants and 2 otherwise.
        requireView().findViewById<ImageButton>(R.id.bluetoothImgFives).setOnClickListener {

            cinemaStreamUtil.sendCinemaBarTelemetry( java.lang.String.format(teleInputScreenTapped, BLUETOOTH))
            if (Constants.isCurrentDeviceTheOnePlus()) {
                viewModel.onInputClicked(getBytesForDeviceInputOnePlus(0))
            } else if (Constants.isCurrentDeviceTheThreePlus()) {
                viewModel.onInputClicked(getBytesForDeviceInputThreePlus(0))
            } else {
                viewModel.onInputClicked(getBytesForDeviceInput(2))
            }
        }

        // Only the default encoder is used, with code 1, because this card is hidden when
        // isCurrentOneThreePlus holds.
        requireView().findViewById<ImageButton>(R.id.tvImgFives).setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry( java.lang.String.format(teleInputScreenTapped, TV))
            viewModel.onInputClicked(getBytesForDeviceInput(1))
        }
    }

    /**
     * Maps the reported input code to a card for each variant. Each variant numbers the inputs
     * differently, for example code 2 means USB on the named variants and Bluetooth otherwise. A
     * code with no case leaves every card in its default look.
     */
    private fun updateViewSelectedInputType(selectedInputType: Int) {
        // Clears any earlier highlight first, so at most one card stays selected after the state
        // changes.
        defaultView()

        // The OnePlus branch has no case 1 because its optical card is hidden.
        if (Constants.isCurrentDeviceTheOnePlus()) {
            when (selectedInputType) {
                0 -> {
                    bluetoothCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.bluetoothImgFives)
                        .setBackgroundResource(R.drawable.ic_input_bluetooth_selected)
                }
                2 -> {
                    usbCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.usbImgFives)
                        .setBackgroundResource(R.drawable.ic_input_usb_selected)
                }
                3 -> {
                    phonoCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.phonoImgFives)
                        .setBackgroundResource(R.drawable.ic_input_usb_storage_selected)
                }
                4 -> {
                    analogCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.analogImgFives)
                        .setBackgroundResource(R.drawable.ic_input_analog_selected)
                }
            }
        } else if (Constants.isCurrentDeviceTheThreePlus()) {
            // The ThreePlus branch includes case 1, for the optical card relabelled as digital.
            when (selectedInputType) {
                0 -> {
                    bluetoothCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.bluetoothImgFives)
                        .setBackgroundResource(R.drawable.ic_input_bluetooth_selected)
                }
                2 -> {
                    usbCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.usbImgFives)
                        .setBackgroundResource(R.drawable.ic_input_usb_selected)
                }
                3 -> {
                    phonoCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.phonoImgFives)
                        .setBackgroundResource(R.drawable.ic_input_usb_storage_selected)
                }
                1 -> {
                    opticalCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.opticalImgFives)
                        .setBackgroundResource(R.drawable.ic_input_digital_selected)
                }
                4 -> {
                    analogCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.analogImgFives)
                        .setBackgroundResource(R.drawable.ic_input_analog_selected)
                }
            }
        } else {
            // Default devices use six codes, one for each visible card.
            when (selectedInputType) {
                2 -> {
                    bluetoothCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.bluetoothImgFives)
                        .setBackgroundResource(R.drawable.ic_input_bluetooth_selected)
                }
                3 -> {
                    opticalCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.opticalImgFives)
                        .setBackgroundResource(R.drawable.ic_input_digital_selected)
                }
                6 -> {
                    phonoCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.phonoImgFives)
                        .setBackgroundResource(R.drawable.ic_icon_phono_selected)
                }
                1 -> {
                    tvCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.tvImgFives)
                        .setBackgroundResource(R.drawable.ic_tv_selected)
                }
                4 -> {
                    analogCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.analogImgFives)
                        .setBackgroundResource(R.drawable.ic_input_analog_selected)
                }
                5 -> {
                    usbCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                    requireView().findViewById<ImageButton>(R.id.usbImgFives)
                        .setBackgroundResource(R.drawable.ic_input_usb_selected)
                }
            }
        }
    }

    /**
     * Restores the unselected backgrounds and icons, skipping the optical and TV cards under the
     * same conditions that hide them in updateView.
     */
    private fun defaultView() {
        // Reset card containers
        usbCard.setBackgroundResource(R.drawable.input_card_bg)
        analogCard.setBackgroundResource(R.drawable.input_card_bg)
        bluetoothCard.setBackgroundResource(R.drawable.input_card_bg)
        phonoCard.setBackgroundResource(R.drawable.input_card_bg)
        if (!Constants.isCurrentDeviceTheOnePlus()) {
            opticalCard.setBackgroundResource(R.drawable.input_card_bg)
        }
        if (!Constants.isCurrentOneThreePlus()) {
            tvCard.setBackgroundResource(R.drawable.input_card_bg)
        }
        // Reset the icons
        requireView().findViewById<ImageButton>(R.id.analogImgFives)
            .setBackgroundResource(R.drawable.ic_input_analog)
        requireView().findViewById<ImageButton>(R.id.bluetoothImgFives)
            .setBackgroundResource(R.drawable.ic_input_bluetooth)
        requireView().findViewById<ImageButton>(R.id.usbImgFives)
            .setBackgroundResource(R.drawable.ic_input_usb)
        // The phono slot's resting icon has to match its variant label, or a deselected card would
        // show the wrong input.
        if (Constants.isCurrentOneThreePlus()) {
            requireView().findViewById<ImageButton>(R.id.phonoImgFives)
                .setBackgroundResource(R.drawable.ic_input_usb_storage)
        } else {
            requireView().findViewById<ImageButton>(R.id.phonoImgFives)
                .setBackgroundResource(R.drawable.ic_icon_phono)
        }
        if (!Constants.isCurrentDeviceTheOnePlus()) {
            requireView().findViewById<ImageButton>(R.id.opticalImgFives)
                .setBackgroundResource(R.drawable.ic_input_digital)
        }
        if (!Constants.isCurrentOneThreePlus()) {
            requireView().findViewById<ImageButton>(R.id.tvImgFives)
                .setBackgroundResource(R.drawable.ic_tv)
        }
    }
}
