/*
 * Runs the virtual remote screen for a Cinema 600 soundbar. It draws the device state from
 * AppState into the mute, volume, night mode, dialog mode, input, EQ and auto power controls, and
 * turns taps into view model commands. render copies the state into private fields and repaints,
 * and the click handlers read those same fields to work out the toggled value they send. A
 * self-repeating Runnable on a main-thread Handler refetches every control every 15 seconds. Most
 * user actions cancel the pending poll and schedule a new one, so a poll does not land right after
 * a command; onPause cancels it and onResume starts it again.
 */
package com.mitedex.connect.ui.cinema600virtualremote

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsState
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForAutoPowerCinema600
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForMute
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForNightMode
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForVocalMode
import com.mitedex.connect.domain.state.devicebleinteractions.getValueForMasterVolume
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.eq600.getPresentNameFromId600
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class Cinema600VirtualRemoteFragment : StateFragment<AppState>(R.layout.cinema600_virtual_remote_fragment) {

    override val viewModel: Cinema600VirtualRemoteViewModel by viewModel()
    private var appState: AppState? = null
    /**
     * Used for the toolbar title, telemetry events, the next dialog mode value, the connection
     * check and the DSP-version check that decides the EQ layout.
     */
    internal val cinemaStreamUtil = CinemaStreamUtil()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    /**
     * Bound to the main looper, so updateTextTask and the fetches it starts always run on the UI
     * thread.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    private val btnMute: ImageButton by bindView(R.id.btn_mute)
    internal val volumeBar: SeekBar by bindView(R.id.seek_mode_anc)
    private val tvDb: TextView by bindView(R.id.tv_db)

    /**
     * Last mute flag from render; the mute button sends its inverse, so a tap made before the
     * first render sends true.
     */
    private var muteAppState : Boolean = false
    /**
     * Last master volume from render. It is the "before" value for the loudness check and the
     * value the slider goes back to when that dialog is declined. It is not zeroed while muted,
     * even though the slider is.
     */
    internal var volumeBarProgress: Int = 0

    /**
     * Vocal mode from the device; updateDialogMode draws 0 as OFF and 1 to 3 as on with the
     * number.
     */
    private var vocalModeValue: Int = 0
    private var subLevelStatus = false
    private var isPowerModeStatus : Boolean = false
    private var volumeSubLevel : Int = 0
    /**
     * Input index from the device, mapped to a label and a key by updateInputType.
     */
    private var selectedInputType = 0
    private var selectedEQMode = 0
    private var nightModeStatus : Boolean = false
    /**
     * Holds the input label before it is upper-cased; updateViewSelectedInputType sets it.
     */
    private var selectedInputValue = ""


    /**
     * Poll interval in milliseconds (15 s). It is both the first delay after each reschedule and
     * the repeat period.
     */
    private val readRemoteControlsTime= 15000L
    /**
     * The loudness dialog appears only when the slider starts below this value and is released
     * above it. From 25 to 32 the dialog shows; from 30 to 35 or from 25 to 30 it does not, so the
     * volume is sent at once.
     */
    private val volumeProtectonLimit:Int = 30
    /**
     * Upper end of the slider range 0..36; the plus button also stops at this value.
     */
    private val volumeBarMax : Int = 36

    /**
     * Wires the screen after the view exists. The order is title, navigation, card sizing and
     * click handlers, EQ row layout, slider range, mute, then the slider listener. requireView()
     * inside updateView and hideEQControl depends on the view already being created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If reading the device name throws, the error is only printed and the toolbar keeps its
        // layout title.
        try{
            toolbar.title = cinemaStreamUtil.getCurrentDeviceName()
        }catch(e: Exception){
            e.printStackTrace()
        }
        toolbar.setNavigationOnClickListener {
            // Cancels polling before leaving, so no fetch is scheduled from this screen after
            // navigation.
            mainHandler.removeCallbacks(updateTextTask)
            viewModel.onNavigationButtonClicked()
        }

        updateView()
        hideEQControl()
        volumeBar.max = volumeBarMax
        btnMute.setOnClickListener {
            mainHandler.removeCallbacks(updateTextTask)
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Mute Tapped")
            // The inverse of the last rendered mute state goes both to setMuteUpdated and, encoded
            // by getBytesForMute, to setMuteStatus.
            val status = !muteAppState
            viewModel.setMuteUpdated(status)
            viewModel.setMuteStatus(getBytesForMute(status), status)
            // Unlike the other handlers, this uses post with no delay, so a fetch runs right after
            // the mute command and then every 15 s.
            mainHandler.post(updateTextTask)

        }

        volumeBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                // Clears the dB label on every slider change, whether it comes from the user or
                // from render.
                tvDb.text = ""
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Volume is sent only when the finger lifts, not while dragging. Nothing is sent
            // unless the current device is a Cinema 600, but polling is still rescheduled.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Volume Changed")
                mainHandler.removeCallbacks(updateTextTask)
                if (Constants.isCurrentCinema600Device()){
                    // Compares against the last rendered volume, not the slider position when the
                    // drag began.
                    if (volumeBarProgress < volumeProtectonLimit && seekBar.progress > volumeProtectonLimit) {
                        showLoudnessVolumeDialog(seekBar.progress)
                    } else {
                        // Updates the volume and clears mute in the view model, then sends the
                        // encoded master volume.
                        viewModel.setVolumeUpdated(seekBar.progress)
                        viewModel.setMuteUpdated(false)
                        viewModel.setMasterVolumeStatus(getValueForMasterVolume(seekBar.progress))
                    }
                }

                // Runs even while the loudness dialog is open, so a poll and render can move the
                // slider before the user answers.
                mainHandler.postDelayed(updateTextTask, readRemoteControlsTime)
            }
        })

    }
    /**
     * Each run schedules itself again, so the loop stops only through removeCallbacks. Every
     * caller removes it before reposting, which keeps a single pending copy.
     */
    private val updateTextTask: Runnable = object : Runnable {
        override fun run() {

                updateForCinemaBar()
            mainHandler.postDelayed(this, readRemoteControlsTime)
        }
    }

    override fun onResume() {
        super.onResume()
        cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - View Page - Virtual Remote")
        // Fetches at once on resume; the first poll follows 15 s later.
        viewModel.fetchAllControls()
        mainHandler.postDelayed(updateTextTask, readRemoteControlsTime)
    }
    override fun onPause() {
        super.onPause()
        // Stops the poll loop while the fragment is not in the foreground.
        mainHandler.removeCallbacks(updateTextTask)
    }


    /**
     * Copies each device field into a field of this class and repaints. With masterVolume 20 and
     * mute true, the slider shows 0 but volumeBarProgress stays 20.
     */
    override fun render(state: AppState) {
        appState = state
        (activity as MainActivity).checkIfDisconnected(state)
        val cinema600: DeviceBleInteractionsState = state.deviceBleInteractionsState

        nightModeStatus = cinema600.nightMode
        muteAppState = cinema600.mute
        volumeBarProgress = cinema600.masterVolume
        // Set before updateUIControls, which resets it to 0 when muted.
        volumeBar.progress = cinema600.masterVolume
        tvDb.text = ""
        selectedEQMode = cinema600.eqMode
        subLevelStatus = cinema600.subConnected
        selectedInputType = cinema600.deviceInput
        vocalModeValue = cinema600.vocalMode
        isPowerModeStatus = cinema600.autoPower
        volumeSubLevel = cinema600.subVolume

        updateUIControls()

        (activity as MainActivity).toggleProgress(cinema600.isTaskFinished)

    }

    /**
     * Sizes the cards from screen width. At 1080 px, the feature cards are 270×290 with a 67 px
     * left margin, the volume cards are 206×216 with a 216 px margin, and the labels are 270 wide
     * with a 67/10 margin. It also attaches the card click handlers.
     */
    private fun updateView(){
        val metrics = DisplayMetrics()
        val windowManager = this.requireActivity().windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val params1 = LinearLayout.LayoutParams(width / 4, width / 4+20)
        params1.setMargins(width /16, 0, 0, 0)
        // One params1 object is shared by all six cards, so any change to it later affects them
        // all.
        requireView().findViewById<CardView>(R.id.cardEq600).layoutParams = params1
        requireView().findViewById<CardView>(R.id.cardInput600).layoutParams = params1
        requireView().findViewById<CardView>(R.id.cardNightMode600).layoutParams = params1
        requireView().findViewById<CardView>(R.id.cardDialogMode600).layoutParams = params1
        requireView().findViewById<CardView>(R.id.cardSubLevel600).layoutParams = params1
        requireView().findViewById<CardView>(R.id.cardDummy600).layoutParams = params1

        val params2 = LinearLayout.LayoutParams(((width / 5)-10), (width / 5))
        params2.setMargins(width /5, 0, 0, 0)
        requireView().findViewById<CardView>(R.id.cardMinusVolume600).layoutParams = params2
        requireView().findViewById<CardView>(R.id.cardPlusVolume600).layoutParams = params2

        val params = LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(width /16, 10, 0, 0)
        requireView().findViewById<TextView>(R.id.eqTxt600).layoutParams = params
        requireView().findViewById<TextView>(R.id.inputTxt600).layoutParams = params
        requireView().findViewById<TextView>(R.id.nightModeTxt600).layoutParams = params
        requireView().findViewById<TextView>(R.id.dialogModeTxt600).layoutParams = params
        requireView().findViewById<TextView>(R.id.subLevelTxt600).layoutParams = params

        //EQ
        requireView().findViewById<ImageButton>(R.id.eqImg600)
            .setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - EQ Tapped")
                viewModel.redirectToEquliaser()
            }

        //Input
        requireView().findViewById<ImageButton>(R.id.inputImg600)
            .setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Input Tapped")
                viewModel.redirectToInput()
            }

        //Night Mode
        requireView().findViewById<ImageButton>(R.id.nightModeImg600)
            .setOnClickListener {
                mainHandler.removeCallbacks(updateTextTask)
                // Toggles from the last rendered night mode and sends the encoded bytes with the
                // flag.
                val status = !nightModeStatus
                viewModel.setNightModeUpdated(status)
                viewModel.setNightMode(getBytesForNightMode(status),status)
                mainHandler.postDelayed(updateTextTask, readRemoteControlsTime)
            }
        //Dialog Mode
        requireView().findViewById<ImageButton>(R.id.dialogModeImg600)
            .setOnClickListener {
                try{
                    mainHandler.removeCallbacks(updateTextTask)
                    cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Dialog Mode Tapped")
                    // The next vocal mode is computed from the current one. Any exception is only
                    // printed, so the poll below is still rescheduled.
                    var status: Int = cinemaStreamUtil.dialogModeChangeRequestCinema600(
                        vocalModeValue
                    )

                    viewModel.onVocalModeChanged(getBytesForVocalMode(status))
                }catch(e: Exception){
                    e.printStackTrace()
                }
                mainHandler.postDelayed(updateTextTask, readRemoteControlsTime)
            }
        //Sub Level
        requireView().findViewById<ImageButton>(R.id.subLevelImg600)
            .setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Sub Level Tapped")
                viewModel.redirectToSubWoofer()
            }

        requireView().findViewById<ImageButton>(R.id.minusVolumeImg600).setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Volume Decrement")
            mainHandler.removeCallbacks(updateTextTask)
            // Reads the slider, not the stored volume. While muted the slider shows 0, so minus
            // sends nothing and plus sends 1 and clears mute.
            var progress = volumeBar.progress
            // At 0 nothing is sent; polling is still rescheduled.
            if (progress > 0) {
                progress -= 1
                viewModel.setVolumeUpdated(progress)
                viewModel.setMuteUpdated(false)
                viewModel.setMasterVolumeStatus(getValueForMasterVolume(progress))
            }

            mainHandler.postDelayed(updateTextTask, readRemoteControlsTime)
        }
        requireView().findViewById<ImageButton>(R.id.plusVolumeImg600).setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Volume Increment")
            mainHandler.removeCallbacks(updateTextTask)

            var progress = volumeBar.progress
            // At 36 nothing is sent.
            if (progress < volumeBar.max) {
                progress += 1
                viewModel.setVolumeUpdated(progress)
                viewModel.setMuteUpdated(false)
                viewModel.setMasterVolumeStatus(getValueForMasterVolume(progress))

            }

            mainHandler.postDelayed(updateTextTask, readRemoteControlsTime)
        }

        requireView().findViewById<ImageButton>(R.id.imgRemotePowerMode600).setOnClickListener {
            try{
                mainHandler.removeCallbacks(updateTextTask)
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Power Tapped")
                // Sends the inverse of the last rendered auto power flag.
                viewModel.onPowerModeChanged(getBytesForAutoPowerCinema600(!isPowerModeStatus))
            }catch(e: Exception){
                e.printStackTrace()
            }
            mainHandler.postDelayed(updateTextTask, readRemoteControlsTime)
        }

    }

    private fun updateForCinemaBar() {
        // Fetches only when a device is connected and it is a Cinema 600; otherwise this poll does
        // nothing, but the loop keeps running.
        if (cinemaStreamUtil.isCurrentDeviceConnected()){
            if (Constants.isCurrentCinema600Device()){
                viewModel.fetchAllControls()

            }
        }
    }

    private fun updateControlView(inputValue: String) {
        // Only "bluetooth" shows the title and player rows; every other key, including unknown
        // ones, hides them.
        when (inputValue) {
            "bluetooth" -> {
                requireView().findViewById<LinearLayout>(R.id.lnRemoteTitleControls600).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRemotePlayerControls600).visibility = View.VISIBLE


            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.lnRemoteTitleControls600).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnRemotePlayerControls600).visibility = View.GONE

            }
        }
    }

    private fun updateViewSelectedInputType(inputValue: String) {
        // Sets both the stored label and the upper-cased card text. "hdmi2" shows the
        // title_cinema_usb string. An unknown key leaves the label unchanged but still hides the
        // player rows.
        when (inputValue) {
            "hdmi1" -> {

                selectedInputValue = requireContext().getString(R.string.title_cinema_hdmi)
                requireView().findViewById<TextView>(R.id.cardInputTxt600).setText(
                    requireContext().getString(R.string.title_cinema_hdmi).toUpperCase()
                )
            }
            "hdmi2" -> {

                selectedInputValue = requireContext().getString(R.string.title_cinema_usb)
                requireView().findViewById<TextView>(R.id.cardInputTxt600).setText(
                    requireContext().getString(R.string.title_cinema_usb).toUpperCase()
                )
            }
            "aux" -> {

                selectedInputValue = requireContext().getString(R.string.title_cinema_analog)
                requireView().findViewById<TextView>(R.id.cardInputTxt600).setText(
                    requireContext().getString(R.string.title_cinema_analog).toUpperCase()
                )

            }
            "spdif" -> {

                selectedInputValue = requireContext().getString(R.string.title_cinema_digital)
                requireView().findViewById<TextView>(R.id.cardInputTxt600).setText( requireContext().getString(R.string.title_cinema_digital).toUpperCase())

            }
            "bluetooth" -> {

                selectedInputValue = requireContext().getString(R.string.device_bt)
                requireView().findViewById<TextView>(R.id.cardInputTxt600).setText( requireContext().getString(R.string.device_bt).toUpperCase())

            }
            "off" -> {

                selectedInputValue = requireContext().getString(R.string.off)
                requireView().findViewById<TextView>(R.id.cardInputTxt600).setText( requireContext().getString(R.string.off).toUpperCase())

            }
        }
        updateControlView(inputValue)
    }

    /**
     * The dialog cannot be cancelled, so the user must pick Yes or No. Both choices log the
     * requested volume.
     */
    private fun showLoudnessVolumeDialog(progress: Int){
        MaterialDialog(requireContext()).show {
            message(R.string.title_loudness_protection)
            cancelable(false)
            positiveButton(R.string.yes) {
                // Sends the volume the slider was released at, even if a render has since moved
                // the slider.
                viewModel.setVolumeUpdated(progress)
                viewModel.setMuteUpdated(false)
                viewModel.setMasterVolumeStatus(getValueForMasterVolume(progress))
                cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.loudnessProtection, "Yes"),"Volume",progress.toString())
            }
            negativeButton(R.string.no) {
                // Puts the slider back to the last rendered volume; no command is sent.
                volumeBar.progress = volumeBarProgress
                cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.loudnessProtection, "No"),"Volume",progress.toString())
                dismiss()
            }
        }

    }

    private fun updatePowerModeView() {
        // The two branches cover both flag values.
        if (isPowerModeStatus) {
            requireView().findViewById<ImageButton>(R.id.imgRemotePowerMode600).setImageResource(R.drawable.ic_remote_powermode_on)
        }else if (!isPowerModeStatus) {
            requireView().findViewById<ImageButton>(R.id.imgRemotePowerMode600).setImageResource(R.drawable.ic_remote_powemode_off)
        }
    }

    private fun hideEQControl(){
        // When the DSP check fails, the five rows are removed and appended again. ln1600 then ends
        // with input, night mode and dialog mode, and ln2600 ends with sub level then EQ. lnEq600
        // is made INVISIBLE, so it keeps its space.
        if (!cinemaStreamUtil.showEQControlUsingDspVersion()){
            requireView().findViewById<LinearLayout>(R.id.ln1600).removeView(requireView().findViewById<LinearLayout>(R.id.lnEq))
            requireView().findViewById<LinearLayout>(R.id.ln1600).removeView(requireView().findViewById<LinearLayout>(R.id.lnInput))
            requireView().findViewById<LinearLayout>(R.id.ln1600).removeView(requireView().findViewById<LinearLayout>(R.id.lnNightMode))
            requireView().findViewById<LinearLayout>(R.id.ln2600).removeView(requireView().findViewById<LinearLayout>(R.id.lnDialogMode))
            requireView().findViewById<LinearLayout>(R.id.ln2600).removeView(requireView().findViewById<LinearLayout>(R.id.lnSubLevel))
            requireView().findViewById<LinearLayout>(R.id.ln1600).addView(requireView().findViewById<LinearLayout>(R.id.lnInput))
            requireView().findViewById<LinearLayout>(R.id.ln1600).addView(requireView().findViewById<LinearLayout>(R.id.lnNightMode))
            requireView().findViewById<LinearLayout>(R.id.ln1600).addView(requireView().findViewById<LinearLayout>(R.id.lnDialogMode))
            requireView().findViewById<LinearLayout>(R.id.ln2600).addView(requireView().findViewById<LinearLayout>(R.id.lnSubLevel))
            requireView().findViewById<LinearLayout>(R.id.ln2600).addView(requireView().findViewById<LinearLayout>(R.id.lnEq))
            requireView().findViewById<LinearLayout>(R.id.lnEq600).visibility = View.INVISIBLE

        }
    }

    // Maps the device's input index to its input option key
    private fun  updateInputType(selectedInputType: Int){
        // For example, index 2 gives "bluetooth", which shows the BT label and the player rows.
        // Indexes outside 0..5 leave the input display unchanged.
        when (selectedInputType) {
            0 -> {
                updateViewSelectedInputType("off")
            }
            1 -> {
                updateViewSelectedInputType("hdmi1")
            }
            2 -> {
                updateViewSelectedInputType("bluetooth")
            }
            3 -> {
                updateViewSelectedInputType("spdif")
            }
            4 -> {
                updateViewSelectedInputType("aux")
            }
            5 -> {
                updateViewSelectedInputType("hdmi2")
            }
        }
    }

    private fun updateDialogMode(){
        // Values outside 0..3 leave the icon and text as they were.
        when (vocalModeValue) {
            0 -> {
                requireView().findViewById<ImageButton>(R.id.dialogModeImg600).setBackgroundResource(
                    R.drawable.ic_remote_dialogmodeoff
                )
                requireView().findViewById<TextView>(R.id.cardDialogModeTxt600).setText("OFF")
            }
            1 -> {
                requireView().findViewById<ImageButton>(R.id.dialogModeImg600).setBackgroundResource(
                    R.drawable.ic_remote_dialogmode_on
                )
                requireView().findViewById<TextView>(R.id.cardDialogModeTxt600).setText("1")
            }
            2 -> {
                requireView().findViewById<ImageButton>(R.id.dialogModeImg600).setBackgroundResource(
                    R.drawable.ic_remote_dialogmode_on
                )
                requireView().findViewById<TextView>(R.id.cardDialogModeTxt600).setText("2")
            }
            3 -> {
                requireView().findViewById<ImageButton>(R.id.dialogModeImg600).setBackgroundResource(
                    R.drawable.ic_remote_dialogmode_on
                )
                requireView().findViewById<TextView>(R.id.cardDialogModeTxt600).setText("3")
            }

        }
    }

    private fun updateEqMode(){
        // Shows the upper-cased preset name that getPresentNameFromId600 returns for the stored EQ
        // id.
        requireView().findViewById<TextView>(R.id.cardEqTxt600)
            .text = getPresentNameFromId600(
            selectedEQMode, requireContext()
        ).toUpperCase()
    }

    /**
     * Repaints from the fields that render stored. Mute also forces the slider to 0, so a muted
     * device always shows zero volume.
     */
    private fun updateUIControls() {
        if (muteAppState){
            btnMute.setBackgroundResource(R.drawable.ic_volume_mute_off)
            volumeBar.progress = 0
            tvDb.text = ""
        }else if (!muteAppState){
            btnMute.setBackgroundResource(R.drawable.ic_volume_on)
        }

        if (nightModeStatus) {
            requireView().findViewById<ImageButton>(R.id.nightModeImg600).setBackgroundResource(
                R.drawable.ic_remote_nightmode
            )
            requireView().findViewById<TextView>(R.id.cardNightModeTxt600).setText("ON")
        }else if (!nightModeStatus) {
            requireView().findViewById<ImageButton>(R.id.nightModeImg600).setBackgroundResource(
                R.drawable.ic_remote_nightmode_off
            )
            requireView().findViewById<TextView>(R.id.cardNightModeTxt600).setText("OFF")
        }

        updateInputType(selectedInputType)

        updateDialogMode()

        updatePowerModeView()

        updateEqMode()

    }

}
