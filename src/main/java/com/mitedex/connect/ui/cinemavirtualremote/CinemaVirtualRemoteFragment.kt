/*
 * Runs a remote-control screen for a connected sound bar. Buttons and a volume slider send
 * commands through CinemaStreamUtil and CinemaStreamAPI, and the replies update the slider, mute
 * icon and mode cards. Three Runnables on a main-thread Handler poll the device every 3, 5 and 15
 * seconds. resumeUpdatePollAPI and pauseUpdatePollAPI start and stop them, gated by pollingActive,
 * which onResume sets and onPause clears. Most commands pause polling, do their device work on an
 * IO coroutine scope, move view updates to the main thread, then resume polling.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.afollestad.materialdialogs.MaterialDialog
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.utils.injector
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Rendered from AppState through render. The view-building work happens in onActivityCreated, so
 * the views bound below exist only after that point.
 */
class CinemaVirtualRemoteFragment : StateFragment<AppState>(R.layout.cinema_virtual_remote_fragment) {
    /**
     * Navigation to other screens (equaliser, input, subwoofer, Bluetooth device list) goes
     * through this view model.
     */
    override val viewModel: CinemaVirtualRemoteViewModel by viewModel()
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    /**
     * The last state passed to render. It stays null until the first render, and while it is null
     * the pause button skips all of its device-specific work.
     */
    private var appState: AppState? = null
    /**
     * Assigned in onActivityCreated. onResume and render both read it, so reading it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var getMainActivity: MainActivity
    val TAG = "CinemaVirtualRemoteFragment"
    val cinemaStreamUtil = CinemaStreamUtil()
    val cinemaStreamAPI = CinemaStreamAPI()
    /**
     * Set from volume replies. It is false whenever the reply's volume is above 0. At volume 0 it
     * takes the reply's mute flag, and a null flag counts as false.
     */
    var muteAppState = false
    /**
     * Holds the fromUser flag of the last slider change, and the loudness dialog's No button also
     * sets it. While it is true, the short poll does not read volume from the device, so a drag is
     * not overwritten by a poll reply.
     */
    var setVolCalled = false
    /**
     * Carries the three poll Runnables, so their run methods always execute on the main thread,
     * even when posted from an IO coroutine.
     */
    var mainHandler = Handler(Looper.getMainLooper())
    /**
     * True only between onResume and onPause. resumeUpdatePollAPI starts nothing while it is
     * false, so coroutines that finish after onPause cannot restart polling. It is volatile
     * because IO coroutines read it through resumeUpdatePollAPI.
     */
    @Volatile
    private var pollingActive = false
    val btnMute by bindView<ImageButton>(R.id.btn_mute)
    val volumeBar by bindView<SeekBar>(R.id.seek_mode_anc)
    val tvDb by bindView<TextView>(R.id.tv_db)
    private val volumeContainer by bindView<LinearLayout>(R.id.lin_anc_seek_container)
    /**
     * The last value reported by onProgressChanged, whether from a drag or from code. A slider
     * release sends it, and non-cinema-bar devices use it as the base for the minus and plus
     * steps.
     */
    var volumeBarProgress = 0
    private val imgSoundMode by bindView<ImageButton>(R.id.soundModeImg)
    internal val appPreferences: AppPreferencesRepository = injector<AppPreferencesRepository>()
    /**
     * The night mode button cycles off, nightMode_1, nightMode_2, then off again, ignoring case.
     * It is replaced by setNightMode's return value, and any other value sends nothing.
     */
    var nightModeStatus = "off"
    /**
     * The dialog mode button cycles off, dialog_1, dialog_2, dialog_3, then off again, comparing
     * the lowercased value. It is replaced by setDialogMode's return value.
     */
    var dialogModeStatus = "off"
    /**
     * requestForSoundMode sends a command only when the chosen mode differs from this value.
     */
    var soundModeStatus = "standard"
    /**
     * When this is "online" (any case), the power button sends setpwrmode 1. Any other value sends
     * setpwrmode 8.
     */
    var powerModeStatus = "online"
    /**
     * Holds the localized name of the current input, written by updateViewSelectedInputType. An
     * unrecognised input code leaves it unchanged.
     */
    var selectedInputValue = ""
    /**
     * The slider maximum on a cinema bar. volMaxOtherDevice is used for every other device.
     */
    private val volMaxCinemabar = 100
    private val volMaxOtherDevice = 36
    /**
     * On a cinema bar, a level above this (86 or more) goes through the loudness dialog instead of
     * being sent straight away.
     */
    val highVolIndicator = 85
    /**
     * Used by updateOutputMode to put the value on its own line, after a leading space.
     */
    val newLine = "\n "
    /**
     * Runs blocking device calls. Views are touched from here only inside
     * withContext(Dispatchers.Main).
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Runs calls whose replies set views directly. The isAdded checks in these blocks skip view
     * updates once the fragment is detached.
     */
    internal val coroutineScopeMain = CoroutineScope(Dispatchers.Main)

    /**
     * Wires the screen in this order: title, navigation, card sizing and click listeners, the
     * optional card reorder, slider range, mute listener and slider listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any failure to read the device name leaves the toolbar's default title in place.
        try {
            toolbar.title = cinemaStreamUtil.getCurrentDeviceName()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Polling stops before navigating away, so queued poll runs no longer reach the device
        // from a screen being left.
        toolbar.setNavigationOnClickListener {
            pauseUpdatePollAPI()
            viewModel.onNavigationButtonClicked()
        }

        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        getMainActivity = activity as MainActivity
        updateView()
        hideEQControl()

        // This sets the slider range before any listener runs: 0–100 on a cinema bar and 0–36 on
        // other devices.
        if (Constants.isCurrentDeviceCinemaBar()) {
            volumeBar.max = volMaxCinemabar
        } else {
            volumeBar.max = volMaxOtherDevice
        }

        // Mute toggles from the last state the bar confirmed; see CinemaVirtualRemoteMuteClickListener.
        btnMute.setOnClickListener(CinemaVirtualRemoteMuteClickListener(this))

        volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // bln is the fromUser flag. A drag sets setVolCalled true, and a change made in code
            // that moves the value sets it false again. Both kinds of change refresh the number
            // shown.
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, bln: Boolean) {
                setVolCalled = bln
                volumeBarProgress = i
                updateDBStatusTxt()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Sends the released level, except on a cinema bar above highVolIndicator. For
            // example, releasing at 90 opens the dialog and sends nothing here, while releasing at
            // 40 calls setVolume(40). Telemetry is sent for every release on a cinema bar.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                var flagCall = true
                if (Constants.isCurrentDeviceCinemaBar() && volumeBarProgress > highVolIndicator) {
                    flagCall = false
                    showLoudnessVolumeDialog(volumeBarProgress)
                }
                if (Constants.isCurrentDeviceCinemaBar()) {
                    cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Slide to change Volume")
                }
                if (flagCall) {
                    // The request runs on the main scope because its reply sets views directly.
                    // Only cinema-bar replies are applied, and a null reply changes nothing.
                    coroutineScopeMain.launch {
                        val myResp =
                            cinemaStreamAPI.setVolume(
                                cinemaStreamUtil.getCinemaDeviceAddress(),
                                volumeBarProgress
                            )
                        if (myResp != null && isAdded) {
                            if (Constants.isCurrentDeviceCinemaBar()) {
                                // The bar's reported volume replaces the slider value. It goes
                                // through Float and is truncated, so 42.7 becomes 42, and a null
                                // volume gives 0.
                                volumeBar.progress = (myResp.volume?.toFloat() ?: 0f).toInt()
                                updateDBStatusTxt()
                                val muteStatus = myResp.mute ?: false
                                // Any positive volume shows the unmuted icon. At 0 the reply's
                                // mute flag decides which icon is shown.
                                if (volumeBar.progress > 0) {
                                    muteAppState = false
                                    btnMute.setImageResource(R.drawable.ic_remote_mute_off)
                                } else {
                                    muteAppState = muteStatus
                                    if (muteStatus) {
                                        btnMute.setImageResource(R.drawable.ic_remote_mute_on)
                                    } else {
                                        btnMute.setImageResource(R.drawable.ic_remote_mute_off)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * pollingActive must be set before resumeUpdatePollAPI, which returns early while it is false.
     * When the device is not connected, a fresh AppStateRelay state goes to the activity's
     * disconnect check and polling is not started.
     */
    override fun onResume() {
        super.onResume()
        pollingActive = true
        if (!cinemaStreamUtil.isCurrentDeviceConnected()) {
            getMainActivity.checkIfDisconnected(AppStateRelay().state)
        } else {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - View Page - Virtual Remote")
            resumeUpdatePollAPI()
        }
    }

    /**
     * Clearing the flag first means coroutines still running, which call resumeUpdatePollAPI when
     * they finish, cannot restart the chains after the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        pollingActive = false
        pauseUpdatePollAPI()
    }

    /**
     * Keeps the state for the pause button, then lets the activity react to disconnection and
     * factory reset. The progress indicator follows whether the BLE interaction task has finished.
     */
    override fun render(state: AppState) {
        appState = state
        getMainActivity.checkIfDisconnected(state)
        getMainActivity.checkForFactoryReset(state)
        val taskFinished = state.deviceBleInteractionsState.isTaskFinished
        getMainActivity.toggleProgress(taskFinished)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sizes the cards from screen width and sets click listeners. With a width of 1080 px, the top
     * cards are 270×290 with a left margin of 67. The lower buttons are 206×216 with a left margin
     * of 10. The labels are 270 wide with margins of 67 left and 10 top.
     */
    private fun updateView() {
        val displayMetrics = DisplayMetrics()
        val windowManager = requireActivity().windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels

        val cardWidth = width / 4
        val cardHeight = (cardWidth + 20)
        val buttonMargin = cardWidth/4
          // The same LayoutParams object is assigned to all six top cards, and buttonParam1 and
          // buttonParam2 are likewise each shared by their group.
          var buttonParam = LinearLayout.LayoutParams(
             cardWidth ,cardHeight
        )
        val leftMarginOfButton = buttonMargin
        buttonParam.setMargins(leftMarginOfButton,0,0,0)

        requireView().findViewById<CardView>(R.id.cardEq).apply { layoutParams = buttonParam }
        requireView().findViewById<CardView>(R.id.cardInput).apply { layoutParams = buttonParam }
        requireView().findViewById<CardView>(R.id.cardNightMode).apply { layoutParams = buttonParam }
        requireView().findViewById<CardView>(R.id.cardDialogMode).apply { layoutParams = buttonParam }
        requireView().findViewById<CardView>(R.id.cardSubLevel).apply { layoutParams = buttonParam }
        requireView().findViewById<CardView>(R.id.cardSoundMode).apply { layoutParams = buttonParam }

        val lWidth1 = (width / 5) -10
        val lHeight1 = width / 5
        val buttonParam1 = LinearLayout.LayoutParams(
             lWidth1 ,lHeight1
        )
        val leftMarginOfButton1 = 10
        buttonParam1.setMargins(leftMarginOfButton1,0,0,0)
        requireView().findViewById<CardView>(R.id.cardMinusVolume).apply { layoutParams = buttonParam1 }
        requireView().findViewById<CardView>(R.id.cardPlusVolume).apply { layoutParams = buttonParam1 }
        requireView().findViewById<CardView>(R.id.cardPrevTrack).apply { layoutParams = buttonParam1 }
        requireView().findViewById<CardView>(R.id.cardPause).apply { layoutParams = buttonParam1 }
        requireView().findViewById<CardView>(R.id.cardNextTrack).apply { layoutParams = buttonParam1 }


         var buttonParam2 = LinearLayout.LayoutParams(
            cardWidth ,LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val leftMarginOfButton2 = buttonMargin
        val topMarginOfButton2 = 10
        buttonParam2.setMargins(leftMarginOfButton2,topMarginOfButton2,0,0)

        requireView().findViewById<TextView>(R.id.eqTxt).apply { layoutParams = buttonParam2 }
        requireView().findViewById<TextView>(R.id.inputTxt).apply { layoutParams = buttonParam2 }
        requireView().findViewById<TextView>(R.id.nightModeTxt).apply { layoutParams = buttonParam2 }
        requireView().findViewById<TextView>(R.id.dialogModeTxt).apply { layoutParams = buttonParam2 }
        requireView().findViewById<TextView>(R.id.subLevelTxt).apply { layoutParams = buttonParam2 }
        requireView().findViewById<TextView>(R.id.soundModeTxt).apply { layoutParams = buttonParam2 }

        requireView().findViewById<ImageButton>(R.id.eqImg)
            .setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - EQ Tapped")
                viewModel.redirectToEquliaser()
            }

        requireView().findViewById<ImageButton>(R.id.inputImg)
            .setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Input Tapped")
                viewModel.redirectToInput()
            }
        // Each tap advances night mode one step. The device's reply becomes the new status, status
        // settings are refreshed, and then the card is redrawn from that status.
        requireView().findViewById<ImageButton>(R.id.nightModeImg)
            .setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - NightMode")
                pauseUpdatePollAPI()
                coroutineScope.launch {
                    if (isAdded){
                        if (nightModeStatus.equals("nightMode_1",ignoreCase = true)) {
                            delay(100) // 0.1 seconds
                            nightModeStatus = cinemaStreamUtil.setNightMode("setnightmode 2")
                        } else if (nightModeStatus.equals("nightMode_2",ignoreCase = true)) {
                            delay(100) // 0.1 seconds
                            nightModeStatus = cinemaStreamUtil.setNightMode("setnightmode 0")
                        } else if (nightModeStatus.equals("off",ignoreCase = true)) {
                            delay(100) // 0.1 seconds
                            nightModeStatus = cinemaStreamUtil.setNightMode("setnightmode 1")
                        }
                        // On a dual-band version the status refresh runs at once. Otherwise the
                        // code waits 1.1 s first.
                        if (cinemaStreamUtil.checkDualBandVersion() && isAdded) {
                             cinemaStreamUtil.getStatusSettings()
                        } else {
                            delay(1100) // 1.1 seconds
                            cinemaStreamUtil.getStatusSettings()
                        }

                        // The view update must run on the main thread because this coroutine runs
                        // on IO.
                        withContext(Dispatchers.Main) { updateNightModeView(nightModeStatus) }
                        // It is called from the IO thread. Handler.post queues the runs onto the
                        // main looper.
                        resumeUpdatePollAPI()
                    }
                }
            }
        // Works like night mode but with three levels: off, dialog_1, dialog_2, dialog_3, then off
        // again. The reply becomes dialogModeStatus.
        requireView().findViewById<ImageButton>(R.id.dialogModeImg)
            .setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - DialogMode")
                pauseUpdatePollAPI()
                coroutineScope.launch {
                    if (isAdded){
                        var strDialogModeStatus = dialogModeStatus.lowercase()
                        if (strDialogModeStatus.equals("dialog_1")) {
                            delay(100) // 0.1 seconds
                            dialogModeStatus = cinemaStreamUtil.setDialogMode("2")
                        } else if (strDialogModeStatus.equals("dialog_2")) {
                            delay(100) // 0.1 seconds
                            dialogModeStatus = cinemaStreamUtil.setDialogMode("3")
                        } else if (strDialogModeStatus.equals("dialog_3")) {
                            delay(100) // 0.1 seconds
                            dialogModeStatus = cinemaStreamUtil.setDialogMode("0")
                        } else if (strDialogModeStatus.equals("off")) {
                            delay(100) // 0.1 seconds
                            dialogModeStatus = cinemaStreamUtil.setDialogMode("1")
                        }
                        // The same status refresh as night mode: immediate on a dual-band version,
                        // otherwise after 1.1 s.
                        if (cinemaStreamUtil.checkDualBandVersion()){
                            cinemaStreamUtil.getStatusSettings()
                        } else {
                            delay(1100) // 1.1 seconds
                            cinemaStreamUtil.getStatusSettings()
                        }
                        withContext(Dispatchers.Main) { updateDialogModeView(dialogModeStatus) }
                        resumeUpdatePollAPI()
                    }
                }
            }
        requireView().findViewById<ImageButton>(R.id.subLevelImg)
            .setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Sub Level Tapped")
                viewModel.redirectToSubWoofer()
            }
        requireView().findViewById<ImageButton>(R.id.soundModeImg)
            .setOnClickListener {

                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote Control - Sound Mode")
                popupDialogForSoundMode()
            }

        // At slider 0 nothing is sent. On a cinema bar, the API steps down from the current slider
        // value and the reply's volume replaces the slider.
        requireView().findViewById<ImageButton>(R.id.minusVolumeImg)
            .setOnClickListener {
                if (Constants.isCurrentDeviceCinemaBar()) {
                    cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Tap to change Volume")
                }
                if (volumeBar.progress!= 0) {
                        coroutineScopeMain.launch {
                            if (Constants.isCurrentDeviceCinemaBar()) {
                                val respMinVol = cinemaStreamAPI.minusVolumeBar(
                                    cinemaStreamUtil.getCinemaDeviceAddress(),
                                    volumeBar.progress
                                )
                                if (respMinVol != null && isAdded) {
                                    // A null volume in the reply sets the slider to 0.
                                    volumeBar.progress = (respMinVol.volume?.toFloat() ?: 0f).toInt()
                                    updateDBStatusTxt()
                                }
                            } else {
                                run {
                                    // Other devices step from the last volume set through the
                                    // bar. With volume 10, this sends "setvolume 9", and the
                                    // reply must parse as an Int.
                                    val vol = volumeBarProgress
                                    val resp = cinemaStreamUtil
                                        .sendRestApiRequest(String.format("setvolume %s", (vol - 1)))
                                    if (resp != null) {
                                        volumeBar.progress = resp.toInt()
                                        updateDBStatusTxt()
                                    }
                                }
                            }
                        }
                }
            }

        // The guard compares against cinemaStreamUtil.maxVolume, not against the slider's max.
        requireView().findViewById<ImageButton>(R.id.plusVolumeImg)
            .setOnClickListener {
                if (Constants.isCurrentDeviceCinemaBar()) {
                    cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Tap to change Volume")
                }
                if (volumeBar.progress!= cinemaStreamUtil.maxVolume) {
                        coroutineScopeMain.launch {
                            if (Constants.isCurrentDeviceCinemaBar()) {
                                val respPlusVol = cinemaStreamAPI.plusVolumeBar(
                                    cinemaStreamUtil.getCinemaDeviceAddress(),
                                    volumeBar.progress
                                )
                                if (respPlusVol != null && isAdded) {
                                    volumeBar.progress =
                                        (respPlusVol.volume?.toFloat() ?: 0f).toInt()
                                    if (Constants.isCurrentDeviceCinemaBar()) {
                                        updateDBStatusTxt()
                                        // After the reply, a volume of exactly 1 shows the
                                        // title_volume_greter message. A volume above 85 opens the
                                        // loudness dialog; for example, tapping at 85 with a reply
                                        // of 86 opens it.
                                        if (volumeBar.progress == 1) {
                                            val message = getString(R.string.title_volume_greter)
                                            showDialogMessage(message)
                                        } else {
                                            if (volumeBar.progress > highVolIndicator) {
                                                showLoudnessVolumeDialog(volumeBar.progress)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Steps up from the last volume set through the slider. With
                                // volume 10 this sends "setvolume 11", and a null reply leaves the
                                // slider as it is.
                                run {
                                    val vol = volumeBarProgress
                                    val resp = cinemaStreamUtil
                                        .sendRestApiRequest(String.format("setvolume %s", (vol + 1)))
                                    if (resp != null) {
                                        volumeBar.progress = resp.toInt()
                                        updateDBStatusTxt()
                                    }
                                }
                            }
                        }
                }
            }

        // Pauses polling, waits 0.1 s, sends the previous command, then resumes polling.
        requireView().findViewById<ImageButton>(R.id.prevTrackImg)
            .setOnClickListener {
                pauseUpdatePollAPI()
                coroutineScope.launch {
                    delay(100) // 0.1 second
                    cinemaStreamUtil.resumeOrPause("previous")
                    resumeUpdatePollAPI()
                }
            }

        // On a cinema bar without dual-band, a Bluetooth input opens the device list and nothing
        // is sent. With dual-band, pause is sent only when both the input and the Bluetooth source
        // are bluetooth, and the device list opens otherwise. Other devices are sent "pause".
        requireView().findViewById<ImageButton>(R.id.pauseImg)
            .setOnClickListener {
                pauseUpdatePollAPI()
                coroutineScope.launch {
                    delay(100) // 0.1 second
                    // This block is skipped when no state has been rendered yet. Polling still
                    // resumes at the end.
                    appState?.apply {
                        if (Constants.isCurrentDeviceCinemaBar()){
                            if (!isDualBandSupport()) {
                                if (cinemaStreamUtil.getSelectedInputNameForContrlPage() == "bluetooth") {
                                    viewModel.toBluetoothDeviceList()
                                }
                            } else {
                                if (cinemaStreamUtil.getSelectedInputNameForContrlPage() == "bluetooth" &&
                                    cinemaStreamUtil.getSelectedBtSourceForControlPage().equals("bluetooth", ignoreCase = true)) {
                                    cinemaStreamUtil.cinemaBarRemotePauseButton()
                                    resumeUpdatePollAPI()
                                } else {
                                    viewModel.toBluetoothDeviceList()
                                }
                            }
                        } else {
                            cinemaStreamUtil.resumeOrPause("pause")
                            resumeUpdatePollAPI()
                        }
                    }
                    // Runs whichever branch was taken, so polling always resumes after a pause
                    // tap.
                    resumeUpdatePollAPI()
                }
            }

        requireView().findViewById<ImageButton>(R.id.nextTrackImg)
            .setOnClickListener {
                pauseUpdatePollAPI()
                coroutineScope.launch {
                    delay(100) // 0.1 second
                cinemaStreamUtil.resumeOrPause("next")
                resumeUpdatePollAPI()
                }
            }

        // Sends standby or wake depending on powerModeStatus. The field itself is not changed
        // here.
        requireView().findViewById<ImageButton>(R.id.imgRemotePowerMode)
            .setOnClickListener {
                pauseUpdatePollAPI()
                coroutineScope.launch {
                    delay(100) // 0.1 second
                    // The apply block only groups the calls; its receiver is not used.
                    powerModeStatus.apply {
                        if (powerModeStatus.equals("online", ignoreCase = true)) {
                            cinemaStreamUtil.setStandByMode("setpwrmode 1")
                        } else {
                            cinemaStreamUtil.setStandByMode("setpwrmode 8")
                        }
                        resumeUpdatePollAPI()
                    }
                }
            }
    }

    /**
     * Only for a connected cinema bar. It reads volume unless the slider was last moved by a drag,
     * then refreshes status settings on IO. Both coroutines are launched and the method returns
     * without waiting for them.
     */
    private fun updateShortPollTaskForCinemaBar() {
        if (cinemaStreamUtil.isCurrentDeviceConnected() && Constants.isCurrentDeviceCinemaBar()) {
            if (!setVolCalled) {
                coroutineScopeMain.launch {
                    val myResp = cinemaStreamAPI.getVolume(cinemaStreamUtil.getCinemaDeviceAddress())
                    if (myResp != null) {
                        // A null volume gives 0, as in the slider reply.
                        volumeBar.progress = (myResp.volume?.toFloat() ?: 0f).toInt()
                        updateDBStatusTxt()

                    }
                }
            }
            coroutineScope.launch {
                cinemaStreamUtil.getStatusSettings()
            }
        }
    }

    /**
     * Runs updateNightModeMsg and then updateInputTypeAndOutputModeFromStatusSettings, in that
     * order, in one IO coroutine, only for a connected cinema bar.
     */
    private fun updateMediumPollTaskForCinemaBar() {
        if (cinemaStreamUtil.isCurrentDeviceConnected() && Constants.isCurrentDeviceCinemaBar()) {
            coroutineScope.launch {
                updateNightModeMsg()
                updateInputTypeAndOutputModeFromStatusSettings()
                   }
        }
    }

    /**
     * Runs updateTitleMediaInfo and then updatePowerModeStatus, in that order, in one IO
     * coroutine, only for a connected cinema bar.
     */
    private fun updateLongPollTaskForCinemaBar() {
        if (cinemaStreamUtil.isCurrentDeviceConnected() && Constants.isCurrentDeviceCinemaBar()) {
            coroutineScope.launch {
                updateTitleMediaInfo()
                updatePowerModeStatus()
            }
        }
    }

    /**
     * Lowercases the output mode code and maps it to a localized label. Several surround codes
     * share one label, and "unknown" and "nosupport" both map to the not-available label. An
     * unmatched code is returned unchanged in its original case, so "XYZ" stays "XYZ".
     */
    internal fun getOutputModeName(outMode : String): String {
        return when (outMode.lowercase(Locale.getDefault())) {
            "dolbysurround" -> requireContext().getString(R.string.outmode_dolby_surround)
            "pcmmultichannel" -> requireContext().getString(R.string.outmode_pcm)
            "dolbyatmos" -> requireContext().getString(R.string.outmode_dolby_atmos)
            "dts-hd" -> requireContext().getString(R.string.outmode_dts_hd)
            "ac3dolbydigital" -> requireContext().getString(R.string.outmode_dolby_surround)
            "eac3dolbydigitalplus" -> requireContext().getString(R.string.outmode_dolby_surround)
            "dts-x" -> requireContext().getString(R.string.outmode_dts_x)
            "dolbytruehd" -> requireContext().getString(R.string.outmode_dolby_surround)
            "pcm" -> requireContext().getString(R.string.outmode_pcm)
            "unknown" -> requireContext().getString(R.string.outmode_not_available)

            "aac" -> requireContext().getString(R.string.outmode_aac)
            "dts" -> requireContext().getString(R.string.outmode_dts)
            "mp3" -> requireContext().getString(R.string.outmode_mp3)
            "sbc" -> requireContext().getString(R.string.outmode_sbc)
            "aptx" -> requireContext().getString(R.string.outmode_aptx)
            "flac" -> requireContext().getString(R.string.outmode_flac)
            "ldac" -> requireContext().getString(R.string.outmode_ldac)
            "nosupport" -> requireContext().getString(R.string.outmode_not_available)
            else -> outMode
        }
    }

    /**
     * Matches the mode exactly and is case-sensitive. Any other value leaves the card as it is. A
     * failure such as requireView throwing when there is no view is printed and ignored.
     */
    internal fun updateNightModeView(nightModeType: String) {
        try {
            when (nightModeType) {
                "off" -> {
                    requireView().findViewById<ImageButton>(R.id.nightModeImg)
                        .setBackgroundResource(R.drawable.ic_remote_nightmode_off)
                    requireView().findViewById<TextView>(R.id.cardNightModeTxt).text = "OFF"
                }
                "nightMode_1" -> {
                    requireView().findViewById<ImageButton>(R.id.nightModeImg)
                        .setBackgroundResource(R.drawable.ic_remote_nightmode)
                    requireView().findViewById<TextView>(R.id.cardNightModeTxt).text = "1"
                }
                "nightMode_2" -> {
                    requireView().findViewById<ImageButton>(R.id.nightModeImg)
                        .setBackgroundResource(R.drawable.ic_remote_nightmode)
                    requireView().findViewById<TextView>(R.id.cardNightModeTxt).text = "2"
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The title and player rows appear only for the four streaming inputs listed, and any other
     * input hides both. It is not wrapped in try, so a caller must ensure the view exists;
     * updateTitleMediaInfo checks isAdded first.
     */
    internal fun updateControlView(selectedInputType: String) {
        when (selectedInputType) {
            "spotify", "googlecast", "alexa", "bluetooth" -> {
                requireView().findViewById<LinearLayout>(
                    R.id.lnRemoteTitleControls
                ).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(
                    R.id.lnRemotePlayerControls
                ).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<LinearLayout>(
                    R.id.lnRemoteTitleControls
                ).visibility = View.GONE
                requireView().findViewById<LinearLayout>(
                    R.id.lnRemotePlayerControls
                ).visibility = View.GONE
            }
        }
    }

    /**
     * Maps the input code to its localized name, stores it, and shows it uppercased. For example,
     * "hdmiarc" shows the TV title. An unrecognised code changes neither the stored name nor the
     * label.
     */
    internal fun updateViewSelectedInputType(selectedInputType: String) {
        try {

                when (selectedInputType) {
                    "hdmi1" -> {
                        selectedInputValue = requireContext().getString(R.string.title_cinema_hdmi1)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text = requireContext().getString(R.string.title_cinema_hdmi1).uppercase(Locale.getDefault())
                    }
                    "hdmi2" -> {
                        selectedInputValue = requireContext().getString(R.string.title_cinema_hdmi2)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text = requireContext().getString(R.string.title_cinema_hdmi2).uppercase(Locale.getDefault())
                    }
                    "spdif" -> {
                        selectedInputValue = requireContext().getString(R.string.title_cinema_digital)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text =
                            requireContext().getString(R.string.title_cinema_digital)
                                .uppercase(Locale.getDefault())
                    }
                    "aux" -> {
                        selectedInputValue = requireContext().getString(R.string.title_cinema_analog)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text = requireContext().getString(R.string.title_cinema_analog).uppercase(Locale.getDefault())
                    }
                    "airplay" -> {
                        selectedInputValue =
                            requireContext().getString(R.string.title_cinema_air_play)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text = requireContext().getString(R.string.title_cinema_air_play).uppercase(Locale.getDefault())
                    }
                    "bluetooth" -> {
                        selectedInputValue = requireContext().getString(R.string.device_bt)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text = requireContext().getString(R.string.device_bt).uppercase(Locale.getDefault())
                    }
                    "googlecast" -> {
                        selectedInputValue =
                            requireContext().getString(R.string.title_cinema_google_home)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text = requireContext().getString(R.string.title_cinema_google_home).uppercase(Locale.getDefault())
                    }
                    "hdmiarc" -> {
                        selectedInputValue = requireContext().getString(R.string.title_cinema_tv)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text =
                            requireContext().getString(R.string.title_cinema_tv).uppercase(Locale.getDefault())
                    }
                    "spotify" -> {
                        selectedInputValue = requireContext().getString(R.string.title_spotify)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text =
                            requireContext().getString(R.string.title_spotify).uppercase(Locale.getDefault())
                    }
                    "alexa" -> {
                        selectedInputValue =
                            requireContext().getString(R.string.title_amazon_alexa)
                        requireView().findViewById<TextView>(R.id.cardInputTxt)
                            .text =
                            requireContext().getString(R.string.title_amazon_alexa).uppercase(Locale.getDefault())
                    }
                    else -> {

                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both callers use it only on a cinema bar with a level above highVolIndicator.
     */
    internal fun showLoudnessVolumeDialog(progress: Int)
    {
        // The dialog cannot be dismissed by back or outside taps, so one of the two buttons always
        // runs. Yes sends the requested level; No steps the bar down by one and sends that.
        val builder =  MaterialDialog(requireContext())
            .message(R.string.title_loudness_protection)
            .cancelable(false)
            .positiveButton(R.string.yes, click = showLoudnessVolumeDialogYes(this, progress))
            .negativeButton(R.string.no, click = {
                it.dismiss()
                setVolCalled = true

                if (progress > 0) {
                            // Setting progress here fires onProgressChanged with bln false, which
                            // sets volumeBarProgress to progress - 1 before the request below is
                            // launched.
                            volumeBar.progress=progress-1
                    // With progress 90 the slider is set to 89 and setVolume(89) is sent. The
                    // reply is handled as on slider release: its volume replaces the slider and
                    // decides the mute icon. With progress 0 nothing is sent.
                    coroutineScopeMain.launch {
                        val myResp =
                            cinemaStreamAPI.setVolume(
                                cinemaStreamUtil.getCinemaDeviceAddress(),
                                volumeBarProgress
                            )

                        if (myResp != null && isAdded) {
                                var mainScreenState = myResp
                                volumeBar.progress = (mainScreenState.volume?.toFloat() ?: 0f).toInt()
                                updateDBStatusTxt()
                                val muteStatus = mainScreenState.mute ?: false
                                if (volumeBar.progress> 0) {
                                    muteAppState = false
                                    btnMute.setImageResource(R.drawable.ic_remote_mute_off)
                                } else {
                                    muteAppState = muteStatus
                                    if (muteStatus) {
                                        btnMute.setImageResource(R.drawable.ic_remote_mute_on)
                                    } else {
                                        btnMute.setImageResource(R.drawable.ic_remote_mute_off)
                                    }
                                }

                        }
                    }
                }
            })

       builder.show()
    }

    /**
     * Matches the mode exactly, like updateNightModeView. An unknown value leaves the card
     * unchanged, and failures are printed.
     */
    internal fun updateDialogModeView(dialogModeType: String) {
        try {
            when (dialogModeType) {
                "off" -> {

                    requireView().findViewById<ImageButton>(R.id.dialogModeImg)
                        .setBackgroundResource(R.drawable.ic_remote_dialogmodeoff)
                    requireView().findViewById<TextView>(R.id.cardDialogModeTxt).text = "OFF"

                }
                "dialog_1" -> {

                    requireView().findViewById<ImageButton>(R.id.dialogModeImg)
                        .setBackgroundResource(R.drawable.ic_remote_dialogmode_on)
                    requireView().findViewById<TextView>(R.id.cardDialogModeTxt).text = "1"

                }
                "dialog_2" -> {

                    requireView().findViewById<ImageButton>(R.id.dialogModeImg)
                        .setBackgroundResource(R.drawable.ic_remote_dialogmode_on)
                    requireView().findViewById<TextView>(R.id.cardDialogModeTxt).text = "2"

                }
                "dialog_3" -> {

                    requireView().findViewById<ImageButton>(R.id.dialogModeImg)
                        .setBackgroundResource(R.drawable.ic_remote_dialogmode_on)

                    requireView().findViewById<TextView>(R.id.cardDialogModeTxt).text = "3"
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each menu item's id is its sound mode index, which getSoundModeType turns into the mode name
     * sent to the device.
     */
    private fun popupDialogForSoundMode() {
        val popupMenu = PopupMenu(requireContext(), imgSoundMode)
        // Add menu items; the item id is the sound mode index
        popupMenu.menu.add(0, 0, 0, getString(R.string.title_remote_soundmode_standard))
        popupMenu.menu.add(1, 1, 0, getString(R.string.title_remote_soundmode_direct))
        popupMenu.menu.add(2, 2, 0, getString(R.string.title_remote_soundmode_game))
        popupMenu.menu.add(3, 3, 0, getString(R.string.title_remote_soundmode_movie))
        popupMenu.menu.add(4, 4, 0, getString(R.string.title_remote_soundmode_music))
        popupMenu.menu.add(5, 5, 0, getString(R.string.title_remote_soundmode_party))

        // Set a listener to handle menu item clicks
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
            val mId = getSoundModeType(menuItem.itemId)
            requestForSoundMode(mId)
            false
        }
        popupMenu.show()
    }

    /**
     * Any index outside 0–5 falls back to "standard".
     */
    private fun getSoundModeType(index: Int): String {
        return when (index) {
            0 -> "standard"
            1 -> "direct"
            2 -> "game"
            3 -> "movie"
            4 -> "music"
            5 -> "party"
            else -> "standard"
        }
    }

    /**
     * Any unknown type shows the standard label, so the card is never left blank.
     */
    private fun getSoundModeLocalization(strType: String): String {
        return when (strType) {
            "standard" -> getString(R.string.title_remote_soundmode_standard)
            "direct" -> getString(R.string.title_remote_soundmode_direct)
            "game" -> getString(R.string.title_remote_soundmode_game)
            "movie" -> getString(R.string.title_remote_soundmode_movie)
            "music" -> getString(R.string.title_remote_soundmode_music)
            "party" -> getString(R.string.title_remote_soundmode_party)
            else -> getString(R.string.title_remote_soundmode_standard)
        }
    }

    /**
     * Choosing "movie" while the status is "standard" sends "setsoundmode movie". Choosing the
     * current mode sends nothing. Polling resumes right after the coroutine is launched, not after
     * the reply.
     */
    private fun requestForSoundMode(soundType: String) {
        try {
            pauseUpdatePollAPI()
            if (soundModeStatus != soundType) {
                coroutineScope.launch {
                    val respMode =  cinemaStreamUtil.setSoundMode("setsoundmode $soundType")
                    // setSoundMode returns a Boolean. The card changes only on true and only while
                    // the fragment is attached.
                    if (respMode && isAdded) {
                        withContext(Dispatchers.Main) { updateSoundModeView(soundType) }
                    }

                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, ex.message.toString())
       }
        resumeUpdatePollAPI()
    }

    /**
     * Shows the localized name, uppercased, and any failure is printed.
     */
    internal fun updateSoundModeView(soundModeType: String) {
        try {
            requireView().findViewById<TextView>(R.id.cardSoundModeTxt)
                .text = getSoundModeLocalization(soundModeType).uppercase(Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only "networkStandby" and "online" change the icon. Any other value leaves it unchanged.
     */
    internal fun updatePowerModeView(powerModeType: String) {
        when (powerModeType) {
            "networkStandby" -> {
                requireView().findViewById<ImageButton>(R.id.imgRemotePowerMode)
                    .setImageResource(R.drawable.ic_remote_powemode_off)
            }
            "online" -> {
                requireView().findViewById<ImageButton>(R.id.imgRemotePowerMode)
                    .setImageResource(R.drawable.ic_remote_powermode_on)
            }

            else -> {

            }
        }
    }

    internal fun updateSubLevellView(subLevel: String) {
        try {
            requireView().findViewById<TextView>(R.id.cardSubLevelTxt)
                .text = subLevel.uppercase(Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the label, then a line break and a space, then the value. Only the value is bold: the
     * span runs from the end of the label text to the end of the value.
     */
    internal fun updateOutputMode(respOutMode: String) {
        try {
            val sb = SpannableStringBuilder().apply {
                append(getString(R.string.cinema_output_mode)+newLine)
                var start = length
                append(respOutMode)
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            requireView().findViewById<TextView>(R.id.txtRemoteOutputMode).apply { text = sb }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the DSP version does not support EQ, it rearranges the cards. ln1 ends with Input,
     * NightMode and DialogMode, and ln2 ends with SubLevel, SoundMode and EQ. The EQ card is then
     * hidden.
     */
    private fun hideEQControl()
    {
        if (!cinemaStreamUtil.showEQControlUsingDspVersion()){
            // Each card must be removed from its row before it is added again, because addView
            // throws IllegalStateException for a child that still has a parent. The cards are
            // looked up first: a removed card is no longer found by id.
            val cards = listOf(R.id.lnInput, R.id.lnNightMode, R.id.lnDialogMode, R.id.lnSubLevel, R.id.lnSoundMode, R.id.lnEq)
                .associateWith { requireView().findViewById<LinearLayout>(it) }
            // removeView takes the container out of its parent row, so these lookups still find
            // the cards while they are in the tree.
            requireView().findViewById<LinearLayout>(R.id.ln1)
                .removeView(requireView().findViewById<LinearLayout>(R.id.lnEq))
            requireView().findViewById<LinearLayout>(R.id.ln1)
                .removeView(requireView().findViewById<LinearLayout>(R.id.lnInput))
            requireView().findViewById<LinearLayout>(R.id.ln1)
                .removeView(requireView().findViewById<LinearLayout>(R.id.lnNightMode))
            requireView().findViewById<LinearLayout>(R.id.ln2)
                .removeView(requireView().findViewById<LinearLayout>(R.id.lnDialogMode))
            requireView().findViewById<LinearLayout>(R.id.ln2)
                .removeView(requireView().findViewById<LinearLayout>(R.id.lnSubLevel))
            requireView().findViewById<LinearLayout>(R.id.ln2)
                .removeView(requireView().findViewById<LinearLayout>(R.id.lnSoundMode))

            // addView appends, so the order of these calls sets the order of the cards.
            requireView().findViewById<LinearLayout>(R.id.ln1)
                .addView(cards[R.id.lnInput])
            requireView().findViewById<LinearLayout>(R.id.ln1)
                .addView(cards[R.id.lnNightMode])
            requireView().findViewById<LinearLayout>(R.id.ln1)
                .addView(cards[R.id.lnDialogMode])
            requireView().findViewById<LinearLayout>(R.id.ln2)
                .addView(cards[R.id.lnSubLevel])
            requireView().findViewById<LinearLayout>(R.id.ln2)
                .addView(cards[R.id.lnSoundMode])
            requireView().findViewById<LinearLayout>(R.id.ln2)
                .addView(cards[R.id.lnEq])
            // INVISIBLE keeps the EQ card's space in the row, unlike GONE. Lookup by id works
            // again because the card has been re-added.
            requireView().findViewById<LinearLayout>(R.id.lnEq).visibility =
                View.INVISIBLE
        }
    }

    /** Shows the volume the bar is set to. */
    internal fun updateDBStatusTxt() {
        // Shows the raw slider value, for example 42.
        tvDb.text = volumeBar.progress.toString()
    }

    /**
     * A plain message dialog with an OK button and no other action.
     */
    private fun showDialogMessage(message: String) {
        MaterialDialog(requireContext()).show {
            message(text = message)
            positiveButton(R.string.ok)
        }
    }

    /**
     * Used by the pause button to choose its branch.
     */
    private fun isDualBandSupport(): Boolean = cinemaStreamUtil.checkDualBandVersion()

    /** Title and player controls follow the input the bar plays from. */
    private suspend fun updateTitleMediaInfo() {
        try {
            // Runs on the IO scope of the long poll. Any exception is logged and the rows keep
            // their current visibility.
            val input = cinemaStreamAPI.getInputStatus()
            withContext(Dispatchers.Main) { if (isAdded) updateControlView(input) }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }
    }

    internal fun resumeUpdatePollAPI()
    {
        try {
            // Each post starts a self-repeating chain. Any queued chain is removed first, so two
            // chains of the same task never run side by side, and nothing starts while paused.
            pauseUpdatePollAPI()
            if (!pollingActive) return
            // Each task runs at once and then reposts itself. The short task runs at 0, 3, 6 … s,
            // the medium at 0, 5, 10 … s, and the long at 0, 15, 30 … s.
            mainHandler.post(updateShortPollTask)
            mainHandler.post(updateMediumPollTask)
            mainHandler.post(updateLongPollTask)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Removes pending runs of all three tasks. Coroutines already launched by a task still finish.
     */
    internal fun pauseUpdatePollAPI()
    {
        try {
            mainHandler.removeCallbacks(updateShortPollTask)
            mainHandler.removeCallbacks(updateMediumPollTask)
            mainHandler.removeCallbacks(updateLongPollTask)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Runnable objects for each update task
    private val updateShortPollTask = object : Runnable {
        // The next run is queued as soon as this one has launched its coroutines, not when they
        // finish. Slow replies can therefore overlap the next poll.
        override fun run() {
            updateShortPollTaskForCinemaBar()
            mainHandler.postDelayed(this, 3000) // Run after 3 seconds
        }
    }

    private val updateMediumPollTask = object : Runnable {
        // Same chain pattern as the short poll task, every 5 s.
        override fun run() {
            updateMediumPollTaskForCinemaBar()
            mainHandler.postDelayed(this, 5000) // Run after 5 seconds
        }
    }

    private val updateLongPollTask = object : Runnable {
        // Same chain pattern as the short poll task, every 15 s.
        override fun run() {
            updateLongPollTaskForCinemaBar()
            mainHandler.postDelayed(this, 15000) // Run after 15 seconds
        }
    }
}
