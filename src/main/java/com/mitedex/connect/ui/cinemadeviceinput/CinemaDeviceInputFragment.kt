/*
 * Shows the soundbar's input-selection screen as a grid of tiles and highlights the input the
 * device reports. onActivityCreated sets the toolbar title, rearranges and hides tiles for the
 * Cinema 600 model, may reveal the AirPlay row, and sizes every tile to the screen width. While
 * the fragment is resumed, a main-thread Handler reposts updateTextTask every 5 seconds, and each
 * run launches updateCinemaBarInput on an IO coroutine. render receives each AppState and, on
 * Cinema 600 devices only, turns the numeric deviceInput into a string key. Every highlight goes
 * through updateViewSelectedInputType, which resets all tiles through defaultView before marking
 * one.
 */
package com.mitedex.connect.ui.cinemadeviceinput

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class CinemaDeviceInputFragment :
    StateFragment<AppState>(R.layout.cinema_device_input_fragment) {

    /**
     * Runs updateCinemaBarInput off the main thread; the scope is not tied to the fragment
     * lifecycle, so onPause does not cancel a coroutine already launched.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)
    override val viewModel: CinemaDeviceInputViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbarCinema)

    private val hdmi1Card: CardView by bindView(R.id.cardHdmi1)
    private val hdmi2Card: CardView by bindView(R.id.cardHdmi2)
    private val analogCard: CardView by bindView(R.id.cardAnalog)
    private val digitalCard: CardView by bindView(R.id.cardDigital)
    private val bluetoothCard: CardView by bindView(R.id.cardBluetooth)
    private val tvCard: CardView by bindView(R.id.cardTv)
    private val googleHomeard: CardView by bindView(R.id.cardGoogleHome)
    private val spotifyCard: CardView by bindView(R.id.cardSpotify)
    private val alexaCard: CardView by bindView(R.id.cardAmazonAlexa)
    private val airPlayCard: CardView by bindView(R.id.cardAirPlay)


    val TAG = "CinemaDeviceInputFragment"

    val cinemaStreamUtil = CinemaStreamUtil()
    val cinemaStreamAPI = CinemaStreamAPI()

    /**
     * Holds the last state handed to render.
     */
    private var appState: AppState? = null

    /**
     * Bound to the main looper, so updateTextTask itself always runs on the main thread; only the
     * coroutine it launches moves to IO.
     */
    var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Polling loop: each run launches one refresh and then schedules itself again 5000 ms later,
     * so it repeats every 5 seconds until onPause removes the pending post.
     */
    val updateTextTask = object : Runnable {
        override fun run() {
            coroutineScope.launch {
                updateCinemaBarInput()
            }
            // The repost does not wait for the launched coroutine to finish; without it the
            // refresh would run only once per onResume.
            mainHandler.postDelayed(this, 5000)
        }
    }

    /**
     * Every step here uses requireView, so this setup must run after the layout is inflated;
     * calling it earlier throws IllegalStateException.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If getCurrentDeviceName throws, the stack trace is printed and the toolbar keeps the
        // title from the layout.
        try {
            toolbar.title = cinemaStreamUtil.getCurrentDeviceName()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }

        hideServicesForCinema600()

        // This runs after hideServicesForCinema600, so on a Cinema 600 a true result makes the
        // AirPlay row visible again even though it was just hidden.
        if (cinemaStreamUtil.airPlayFeaturesUsingStreamVerion()) {
            val layout: LinearLayout = requireView().findViewById(R.id.lnAirPlay)
            layout.visibility = View.VISIBLE
        }
        updateView()
    }

    override fun onResume() {
        super.onResume()
        cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - View Page - Input")
        // post runs the task on the next main-loop turn, giving an immediate refresh instead of a
        // 5 second wait.
        mainHandler.post(updateTextTask)
    }

    override fun onPause() {
        super.onPause()
        // Only the pending post is dropped; a refresh already launched on coroutineScope still
        // completes.
        mainHandler.removeCallbacks(updateTextTask)
    }

    /**
     * Casts activity to MainActivity, so the fragment must be hosted there or the cast throws
     * ClassCastException; the device's own input code drives the highlight only on Cinema 600
     * models.
     */
    override fun render(state: AppState) {
        appState = state
        (activity as MainActivity).checkIfDisconnected(state)
        (activity as MainActivity).checkForFactoryReset(state)

        val deviceBleInteractionsState = state.deviceBleInteractionsState
        if (Constants.isCurrentCinema600Device()) {
            updateInputType(deviceBleInteractionsState.deviceInput)
        }
    }

    // Maps the device's numeric input code to the input key used by the view
    private fun updateInputType(inputType: Int) {
        // Example: code 5 gives "hdmi2", which on a Cinema 600 highlights the USB icon; code 0
        // gives "off", which matches no key, so every tile is reset and none is highlighted. Codes
        // outside 0 to 5 reach no branch and leave the current highlight untouched, and no code
        // maps to "hdmiarc".
        when (inputType) {
            0 -> {
                updateViewSelectedInputType("off")
            }
            1 -> updateViewSelectedInputType("hdmi1")
            5 -> {
                updateViewSelectedInputType("hdmi2")
            }
            4 -> {
                updateViewSelectedInputType("aux")
            }
            3 -> {
                updateViewSelectedInputType("spdif")
            }
            2 -> {
                updateViewSelectedInputType("bluetooth")
            }
        }
    }

    /**
     * Cards are square at a quarter of the screen width with a left margin of a quarter of that.
     * Example: width 1080 gives sizeOfCards 270 and, by integer division, a margin of 67 px.
     */
    private fun updateView() {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        val sizeOfCards = width / 4
        val layoutParams = LinearLayout.LayoutParams(sizeOfCards, sizeOfCards)
        layoutParams.setMargins((sizeOfCards / 4), 0, 0, 0)

        // All ten cards share this one LayoutParams object, so a later edit to it changes every
        // card at once.
        hdmi1Card.layoutParams = layoutParams
        hdmi2Card.layoutParams = layoutParams
        analogCard.layoutParams = layoutParams
        digitalCard.layoutParams = layoutParams
        bluetoothCard.layoutParams = layoutParams
        tvCard.layoutParams = layoutParams
        googleHomeard.layoutParams = layoutParams
        spotifyCard.layoutParams = layoutParams
        alexaCard.layoutParams = layoutParams
        airPlayCard.layoutParams = layoutParams


        // Labels match the card width, wrap their height and sit 10 px below the card.
        val layoutParams1 = LinearLayout.LayoutParams(sizeOfCards, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams1.setMargins((sizeOfCards / 4), 10, 0, 0)

        requireView().findViewById<TextView>(R.id.hdmi1Txt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.hdmi2Txt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.analogTxt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.digitalTxt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.bluetoothTxt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.tvTxt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.googleHomeTxt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.spotifyTxt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.alexaTxt).layoutParams = layoutParams1
        requireView().findViewById<TextView>(R.id.airPlayTxt).layoutParams = layoutParams1

        // Only these six tiles respond to clicks; each sends its input to the device and moves the
        // highlight once the device accepts. The streaming service tiles get no listener.
        requireView().findViewById<ImageButton>(R.id.hdmi1Img).setOnClickListener(UpdateViewClickListener(this))
        requireView().findViewById<ImageButton>(R.id.hdmi2Img).setOnClickListener(Hdmi2InputClickListener(this))
        requireView().findViewById<ImageButton>(R.id.analogImg).setOnClickListener(AnalogInputClickListener(this))
        requireView().findViewById<ImageButton>(R.id.digitalImg).setOnClickListener(DigitalInputClickListener(this))
        requireView().findViewById<ImageButton>(R.id.bluetoothImg).setOnClickListener(BluetoothInputClickListener(this))
        requireView().findViewById<ImageButton>(R.id.tvImg).setOnClickListener(TvInputClickListener(this))
    }

    /**
     * Refreshes from the device on an IO coroutine when a cinema bar is connected; otherwise it
     * asks the view model to fetch the input data.
     */
    internal fun updateForCinemaBar() {
        if (cinemaStreamUtil.isCurrentDeviceConnected() && Constants.isCurrentDeviceCinemaBar()) {
            coroutineScope.launch {
                updateCinemaBarInput()
            }
        } else {
            viewModel.fetchInputData()
        }
    }

    /**
     * Puts all ten cards back to the plain background and every icon to its unselected drawable,
     * so a following highlight leaves exactly one tile marked.
     */
    private fun defaultView() {
        hdmi1Card.setBackgroundResource(R.drawable.input_card_bg)
        hdmi2Card.setBackgroundResource(R.drawable.input_card_bg)
        analogCard.setBackgroundResource(R.drawable.input_card_bg)
        digitalCard.setBackgroundResource(R.drawable.input_card_bg)
        bluetoothCard.setBackgroundResource(R.drawable.input_card_bg)
        tvCard.setBackgroundResource(R.drawable.input_card_bg)
        googleHomeard.setBackgroundResource(R.drawable.input_card_bg)
        spotifyCard.setBackgroundResource(R.drawable.input_card_bg)
        alexaCard.setBackgroundResource(R.drawable.input_card_bg)
        airPlayCard.setBackgroundResource(R.drawable.input_card_bg)

        requireView().findViewById<ImageButton>(R.id.amazonAlexaImg).setBackgroundResource(R.drawable.ic_amazon_alexa)
        requireView().findViewById<ImageButton>(R.id.airPlayImg).setBackgroundResource(R.drawable.ic_air_play)
        requireView().findViewById<ImageButton>(R.id.analogImg).setBackgroundResource(R.drawable.ic_input_analog)
        requireView().findViewById<ImageButton>(R.id.bluetoothImg).setBackgroundResource(R.drawable.ic_input_bluetooth)
        requireView().findViewById<ImageButton>(R.id.googleHomeImg).setBackgroundResource(R.drawable.ic_google_home)
        requireView().findViewById<ImageButton>(R.id.hdmi1Img).setBackgroundResource(R.drawable.ic_input_hdmi)
        // On a Cinema 600 the hdmi2 slot shows a USB icon, matching the label set in
        // hideServicesForCinema600.
        if (Constants.isCurrentCinema600Device()) {
            requireView().findViewById<ImageButton>(R.id.hdmi2Img).setBackgroundResource(R.drawable.ic_input_usb)
        } else {
            requireView().findViewById<ImageButton>(R.id.hdmi2Img).setBackgroundResource(R.drawable.ic_input_hdmi)
        }
        requireView().findViewById<ImageButton>(R.id.spotifyImg).setBackgroundResource(R.drawable.ic_spotify)
        requireView().findViewById<ImageButton>(R.id.digitalImg).setBackgroundResource(R.drawable.ic_input_digital)
        requireView().findViewById<ImageButton>(R.id.tvImg).setBackgroundResource(R.drawable.ic_tv)
    }

    /**
     * Accepts the keys hdmi1, hdmi2, hdmiarc, aux, spdif, bluetooth, airplay, googlecast, alexa
     * and spotify; any other string, such as "off", leaves every tile in its default look. It
     * touches views, so it must run on the main thread while the view exists.
     */
    internal fun updateViewSelectedInputType(selectedInputType: String) {
        defaultView()
        when (selectedInputType) {
            "hdmi1" -> {
                hdmi1Card.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.hdmi1Img).setBackgroundResource(R.drawable.ic_input_hdmi_selected)
            }

            "hdmi2" -> {
                hdmi2Card.setBackgroundResource(R.drawable.selected_input_card_bg)
                // The selected icon for this slot follows the same Cinema 600 USB rule as
                // defaultView.
                if (Constants.isCurrentCinema600Device()) {
                    requireView().findViewById<ImageButton>(R.id.hdmi2Img).setBackgroundResource(R.drawable.ic_input_usb_selected)
                } else {
                    requireView().findViewById<ImageButton>(R.id.hdmi2Img).setBackgroundResource(R.drawable.ic_input_hdmi_selected)
                }
            }

            "hdmiarc" -> {
                // The "hdmiarc" key is shown on the TV tile.
                tvCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.tvImg).setBackgroundResource(R.drawable.ic_tv_selected)
            }

            "aux" -> {
                analogCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.analogImg).setBackgroundResource(R.drawable.ic_input_analog_selected)
            }

            "spdif" -> {
                digitalCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.digitalImg).setBackgroundResource(R.drawable.ic_input_digital_selected)
            }

            "bluetooth" -> {
                bluetoothCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.bluetoothImg).setBackgroundResource(R.drawable.ic_input_bluetooth_selected)
            }

            "airplay" -> {
                airPlayCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.airPlayImg).setBackgroundResource(R.drawable.ic_air_play_selected)
            }

            "googlecast" -> {
                googleHomeard.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.googleHomeImg).setBackgroundResource(R.drawable.ic_google_home_selected)
            }

            "alexa" -> {
                alexaCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.amazonAlexaImg).setBackgroundResource(R.drawable.ic_amazon_alexa_selected)
            }

            "spotify" -> {
                spotifyCard.setBackgroundResource(R.drawable.selected_input_card_bg)
                requireView().findViewById<ImageButton>(R.id.spotifyImg).setBackgroundResource(R.drawable.ic_spotify_selected)
            }
        }
    }

    /**
     * Runs only on Cinema 600 devices. INVISIBLE is used rather than GONE, so the streaming rows
     * keep their space in the layout.
     */
    private fun hideServicesForCinema600() {

        if (Constants.isCurrentCinema600Device()) {

            requireView().findViewById<TextView>(R.id.txtStreamingServices).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnAlexa).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnAirPlay).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnGoogleHome).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnSpotify).visibility = View.INVISIBLE

            // Rearrange the input tiles into the Cinema 600 layout. The tiles are looked up first:
            // once detached, a tile is no longer found from the fragment's view.
            val tiles = listOf(R.id.ln1TV, R.id.lnHdmi1, R.id.lnHdmi2, R.id.lnDigital, R.id.lnBluetooth, R.id.lnAnalog)
                .associateWith { requireView().findViewById<LinearLayout>(it) }
            // All six tiles are detached from their rows before any is re-added, because a view
            // that still has a parent cannot be added to another.
            requireView().findViewById<LinearLayout>(R.id.ln1Input).removeView(requireView().findViewById<LinearLayout>(R.id.ln1TV))
            requireView().findViewById<LinearLayout>(R.id.ln1Input).removeView(requireView().findViewById<LinearLayout>(R.id.lnHdmi1))
            requireView().findViewById<LinearLayout>(R.id.ln1Input).removeView(requireView().findViewById<LinearLayout>(R.id.lnHdmi2))
            requireView().findViewById<LinearLayout>(R.id.ln2Input).removeView(requireView().findViewById<LinearLayout>(R.id.lnDigital))
            requireView().findViewById<LinearLayout>(R.id.ln2Input).removeView(requireView().findViewById<LinearLayout>(R.id.lnBluetooth))
            requireView().findViewById<LinearLayout>(R.id.ln2Input).removeView(requireView().findViewById<LinearLayout>(R.id.lnAnalog))

            // New order: row one holds HDMI 1, Analog and Digital; row two holds Bluetooth, the
            // HDMI 2 slot relabelled as USB, and TV.
            requireView().findViewById<LinearLayout>(R.id.ln1Input).addView(tiles[R.id.lnHdmi1])
            requireView().findViewById<LinearLayout>(R.id.ln1Input).addView(tiles[R.id.lnAnalog])
            requireView().findViewById<LinearLayout>(R.id.ln1Input).addView(tiles[R.id.lnDigital])
            requireView().findViewById<LinearLayout>(R.id.ln2Input).addView(tiles[R.id.lnBluetooth])
            requireView().findViewById<LinearLayout>(R.id.ln2Input).addView(tiles[R.id.lnHdmi2])
            requireView().findViewById<LinearLayout>(R.id.ln2Input).addView(tiles[R.id.ln1TV])

            requireView().findViewById<TextView>(R.id.hdmi1Txt).text = getString(R.string.title_cinema_hdmi)
            requireView().findViewById<TextView>(R.id.hdmi2Txt).text = getString(R.string.title_cinema_usb)

            // The TV tile is reattached by now, so this lookup finds it; it stays in row two as a
            // hidden placeholder that keeps its slot.
            requireView().findViewById<LinearLayout>(R.id.ln1TV).visibility = View.INVISIBLE
        }
    }
}
