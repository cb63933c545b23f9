/*
 * Drives the home screen for the currently selected audio device: it shows connection status,
 * battery, volume, power and playback controls, a firmware update banner and a grid of feature
 * buttons. HomeFragment reads every change from AppState in render, which calls
 * animateIsDeviceConnected and updateUI, and sends user actions to HomeViewModel. The
 * device-family predicates on Constants choose the branch in almost every step. Fields on this
 * instance and the global Constants object keep state across renders. For cinema bar devices, two
 * main-thread Handler runnables poll status every few seconds; onResume starts them and onPause
 * removes them. Coroutines on an IO scope do the waiting and network reads.
 */
package com.mitedex.connect.ui.home

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.DeviceEqData
import com.mitedex.connect.domain.models.MitedexBluetoothState
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.repositories.NewFirmware
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDynamicBass
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForPowerState
import com.mitedex.connect.domain.state.devicebleinteractions.getDBForMasterVolume
import com.mitedex.connect.domain.state.devicesetup.SetupConnectionState
import com.mitedex.connect.domain.state.moremodel.MoreModelStatus
import com.mitedex.connect.domain.utils.SemVer
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.bragianc.getRenteniaAncLabel
import com.mitedex.connect.ui.eq.getPresentNameFromId
import com.mitedex.connect.ui.eq600.getPresentNameFromId600
import com.mitedex.connect.ui.equalizer.getEqPreset
import com.mitedex.connect.ui.passthrough.getPassthroughLabel
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.DeviceBatteryIndicator
import com.mitedex.connect.ui.views.DeviceSwitcher
import com.mitedex.connect.ui.views.DrawerMenu
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.AppCenterErrorReporter
import com.mitedex.connect.util.BluetoothReceiver
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.CinemaStreamUtil.CinemaTelemetry
import com.mitedex.connect.util.DummyAudioPlaybackUtil
import com.mitedex.connect.util.FadeAnimationGroup
import com.mitedex.connect.util.OnPlayStorePromptCallback
import com.mitedex.connect.util.PlayStorePrompt
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.onesignal.OneSignal
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.utils.injector
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList

/**
 * A StateFragment over AppState: each store update reaches render, and clicks go through
 * HomeViewModel or update the flag fields below. The fragment also implements the drawer menu
 * callback, and onActivityCreated registers it with the drawer.
 */
class HomeFragment : StateFragment<AppState>(R.layout.home_fragment),
        DrawerMenu.MenuItemClickListener {

    /**
     * The IO scope runs the wait loops, firmware checks, DSP and cast reads, and status polling.
     * The Main scope runs only the short-poll UI step in updateShortPollTaskForCinemaBar.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)
    val coroutineScopeMain = CoroutineScope(Dispatchers.Main)
    override val viewModel: HomeViewModel by viewModel()
    private val clPlaybackControls: ConstraintLayout by bindView(R.id.clPlaybackControls)
    internal val clVolume: ConstraintLayout by bindView(R.id.clVolumePopup)
    private val drawerMenu: DrawerMenu by bindView(R.id.menu_container)
    private val drawer: DrawerLayout by bindView(R.id.drawer_layout)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val productImage: ImageView by bindView(R.id.product_image)
    private val deviceSwitcher: DeviceSwitcher by bindView(R.id.device_switcher)
    private val leftBatteryIndicatorMusicCity: ImageView by bindView(R.id.battery_indicator_music_city_image)
    private val leftBatteryIndicator: DeviceBatteryIndicator by bindView(R.id.battery_indicator_left)
    private val rightBatteryIndicator: DeviceBatteryIndicator by bindView(R.id.battery_indicator_right)
    private val buttonContainer: RecyclerView by bindView(R.id.button_container)
    private val connectionIndicator: ActivityIndicator by bindView(R.id.activity_indicator_connection)
    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.refresh_layout)
    internal val btnMute: ImageButton by bindView(R.id.btn_mute)
    internal val volumeBar: SeekBar by bindView(R.id.seek_mode_anc)
    internal val tvDb: TextView by bindView(R.id.tv_db)
    private val volumeContainer: LinearLayout by bindView(R.id.lin_anc_seek_container)
    internal val lin_firmware_update: LinearLayout by bindView(R.id.lin_firmware_update)
    private val txt_firmware_update: TextView by bindView(R.id.firmwareUpdateText)
    private val powerToggleBtn: ImageButton by bindView(R.id.imgPowerToggle)
    private val playStorePrompt: PlayStorePrompt by inject()
    /**
     * onActivityCreated sets this to true, and the first render that reaches the landing telemetry
     * for Fives/Sevens/Nines clears it. So that event is sent at most once for each activity
     * creation.
     */
    private var isScreenTelemetrySend = true
    /**
     * Only read here, when the night mode button label is built for the cinema bar, where it goes
     * through viewModel.updatedNightMode.
     */
    var nightModeStatus = "off"
    val TAG = "HomeFragment"

    private lateinit var unconnectedViewGroup: FadeAnimationGroup
    private lateinit var connectedViewGroup: FadeAnimationGroup
    private lateinit var batteryContainerAnimGroup: FadeAnimationGroup
    private lateinit var batteryContainerNashvilleAnimGroup: FadeAnimationGroup
    private lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup

    /**
     * Runs the short and long cinema bar poll runnables on the main thread. pauseUpdatePollAPI
     * removes their pending posts from this same handler.
     */
    private var mainHandler = Handler(Looper.getMainLooper())
    //repository and Utility files
    val appPreferences: AppPreferencesRepository = injector<AppPreferencesRepository>()
    /**
     * Created in onActivityCreated. Until then every ?. call on it skips the preference write
     * without an error.
     */
    private var appPreferencesLiveChat: PreferenceCinemaFIves? = null
    val cinemaStreamUtil = CinemaStreamUtil()
    val cinemaStreamAPI = CinemaStreamAPI()
    /**
     * The cinema bar's EQ button shows this label as it is; setEqLabel builds the label for the
     * other families.
     */
    var currentEqName = "EQ"
    /**
     * With this latch, viewModel.getVolume is called once while the master volume stays at
     * masterVolumeDefault. Any render that goes past the early return sets it back to true.
     */
    private var isReadVolume = true
    private val RIGHT = "right"
    private val LEFT = "left"
    private val DELIMITER_DOUBLE_QUOTE = "\""
    private val EMPTY_STRING = ""

    //Flag
    private var powerStateMode = false
    /**
     * Set on the first connected short poll, so the cinema bar component versions go to
     * preferences once per fragment instance.
     */
    private var preferenceUpdate = false
    /**
     * Copied from deviceBleInteractionsState.eqMode on each non-cinema-bar render and read by
     * setEqLabel for the Cinema 600 template.
     */
    private var eqModeStatus: Int = 0

    /**
     * -1 marks a master volume that has not been read yet. While it holds, render requests the
     * volume once and returns early.
     */
    val masterVolumeDefault = -1
    /**
     * Guards against registering the ACL receiver twice. onDestroy unregisters the receiver and
     * clears this flag.
     */
    private var receiverRegistered = false
    private var bluetoothReceiver: BluetoothReceiver? = null
    /**
     * Counts Error_READ_CHARS renders for Fives/Sevens/Nines. It goes back to zero when the fourth
     * one makes the fragment give up.
     */
    private var countReadChar = 0
    /**
     * Separate from mainHandler, so onPause can cancel the post-onboarding reconnect check without
     * touching the poll runnables.
     */
    private var connHandler = Handler(Looper.getMainLooper())
    var setVolCalled = false
    /**
     * Holds the last error dialog so that showErrorModal can skip a second one while the first is
     * still showing.
     */
    private var errorModal: MaterialDialog? = null

    var muteAppState = false
    /**
     * onResume clears it; the first render with a connected device sets it and sends the OneSignal
     * firmware tag. So at most one tag is sent per resume.
     */
    private var isSendDataToOnsignal = false


    /**
     * Shared one-shot latch. For the cinema bar it turns on the polls in render. For Cinema 600 it
     * guards fetchControls, and for power-toggle devices it guards getPowerToggleMode. onResume
     * clears it for some families.
     */
    var loadingFirstTime = false
    /**
     * Chooses which half of the playback area playbackControlUIChanges shows: the transport
     * buttons when false, the track info when true.
     */
    private var isTrackInfoVisible: Boolean = false
    var volumeBarProgress: Int = 0
    /**
     * Set when a reconnect starts (refresh or onResume while disconnected). The T5/cinema bar wait
     * loop then sends firmware telemetry once after the device connects and clears it.
     */
    var isDeviceDisconnect = false
    /**
     * True between onResume and onPause. The firmware banner, the connect-on-transition in render
     * and the reconnect runnable all check it.
     */
    internal var isScreenInForeground = false
    /** The connection state of the last render: a device that has just connected gets its data loaded. */
    private var wasConnected = false

    /**
     * One-time view wiring. It builds the fade groups, click listeners and volume range and the
     * Play Store prompt, then asks the view model for the proper product version. All later visual
     * changes happen in render.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stores the context on the global Constants object so that code without a context can use
        // it.
        Constants.mContext = requireContext()
        viewModel.trackView("Device")
        isScreenTelemetrySend = true
        appPreferencesLiveChat = PreferenceCinemaFIves(requireContext())
        // Each FadeAnimationGroup bundles views that animateIsDeviceConnected shows or hides
        // together through isVisible. These groups are the not-connected overlay, the button grid,
        // the two battery indicators, the single Nashville battery image and the connecting
        // spinner.
        unconnectedViewGroup = FadeAnimationGroup(
                requireView(),
                viewIds = listOf(R.id.not_connected_text, R.id.not_connected_mask)
        )
        connectedViewGroup = FadeAnimationGroup(
                requireView(),
                viewIds = listOf(R.id.button_container)
        )
        batteryContainerAnimGroup = FadeAnimationGroup(
                requireView(),
                viewIds = listOf(R.id.battery_indicator_left, R.id.battery_indicator_right)
        )
        batteryContainerNashvilleAnimGroup = FadeAnimationGroup(
                requireView(),
                viewIds = listOf(R.id.battery_indicator_music_city_image)
        )
        connectionIndicatorAnimGroup = FadeAnimationGroup(
                requireView(),
                viewIds = listOf(R.id.activity_indicator_connection)
        )
        deviceSwitcher.setOnClickListener {
            viewModel.deviceSwitcherClicked()
        }

        activity?.title = getString(R.string.main_menu_home)
        toolbar.setNavigationOnClickListener {
            drawer.openDrawer(Gravity.START)
        }
        drawerMenu.setOnMenuItemClickListener(this)

        // Placeholder layout manager. updateUI replaces it on every render with one whose span
        // count fits the button count.
        buttonContainer.layoutManager = DeviceSettingButtonAdapter.LayoutManager(requireContext())

        refreshLayout.setOnRefreshListener {
            viewModel.connectToDevice(false)
            refreshLayout.isRefreshing = false
            // Marks the reconnect so that the T5/cinema bar wait loop sends firmware telemetry
            // after the device connects.
            isDeviceDisconnect = true
            if (Constants.isCurrentT5Device() || Constants.isCurrentDeviceCinemaBar()) {
                updateComponentListForUpdateT5SeriesOrCinemaBar()
            } else if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                updateComponentListForUpdate()
            } else if (Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                updateComponentListForUpdateCinema600()
            }
        }

        // PlayStorePrompt decides whether to show itself. This callback object only says what its
        // three outcomes do: open the store, open support, or log telemetry.
        playStorePrompt.showPlayStorePrompt(
                requireContext(),
                this,
                object : OnPlayStorePromptCallback {
                    override fun showPlayStore() {
                        // Opens this app's own store listing with an ACTION_VIEW intent. The
                        // listing is built from the package name.
                        startActivity(
                                Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=${requireContext().packageName}")
                                )
                        )
                    }

                    override fun showSupport() {
                        viewModel.supportMenuClicked()
                    }

                    override fun sendPromptTelemetryStatus(
                        promptStatus: String,
                        statusInfo: Map<String, String>
                    ) {

                        viewModel.trackPromptTelemetry(
                                promptStatus,
                                statusInfo
                        )

                    }
                }
        )

        // Sets the seek bar range for each family: 0–100 for the cinema bar, 0–16 for the
        // OneThree/Nashville/Austin family and 0–36 for all others. render then writes BLE volumes
        // straight into progress, adjusted by ONE_VAL for the 0–16 range.
        if (Constants.isCurrentDeviceCinemaBar()) {
            volumeBar.max = CINEMA_BAR_MAX_VOLUME_BAR

        } else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            volumeBar.min = ONE_THREE_NASHVILLE_MIN_VOLUME_BAR
            volumeBar.max = ONE_THREE_NASHVILLE_MAX_VOLUME_BAR
        } else {
            volumeBar.max = MAX_VOLUME_BAR
        }
        // Mute and seek handling live in separate helper classes that receive this fragment. That
        // is why btnMute, volumeBar, tvDb and related fields are internal.
        btnMute.setOnClickListener(
                HomeFragmentMuteClickListener(
                        this
                )
        )
        volumeBar.setOnSeekBarChangeListener(
                VolumeSeekBarListener(this)
        )
        // For the cinema bar, this turns on the short and long poll calls that render makes.
        if (Constants.isCurrentDeviceCinemaBar()) {
            loadingFirstTime = true
        }
        // A tap on the update banner logs the current version and product ID, then opens the
        // update screen.
        txt_firmware_update.setOnClickListener{

            val eventProperties=mutableMapOf<String,String>()
            // These families report their version as currentSoftwareVersion and the rest as
            // currentFirmwareVersion. If there is no current device, the property value is the
            // string "null".
            if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                eventProperties[TELEMETRY_CUR_FIRM_VER] = AppStateRelay()
                        .getState().devices.currentDevice?.currentSoftwareVersion.toString()
            } else {
                eventProperties[TELEMETRY_CUR_FIRM_VER] = AppStateRelay()
                        .getState().devices.currentDevice?.currentFirmwareVersion.toString()
            }
            // Falls back to an empty product ID when there is no current device or base model
            // number.
            eventProperties[TELEMETRY_PRODUCT_ID]= AppStateRelay().getState().devices
                            .currentDevice?.baseModelNumber?:""

            viewModel.trackPromptTelemetry(TELEMETRY_LANDING_FIRMWARE_UPDATE_TAPPED,eventProperties)

            viewModel.redirectToUpdateScreen()
        }
        // Acts only for Fives/Sevens/Nines with power-toggle support, or for OneThreePlus, and
        // only while connected; other taps do nothing. A thrown exception is printed rather than
        // passed on.
        powerToggleBtn.setOnClickListener {
            try {
                if (((Constants.isCurrentDeviceTheFivesSevensNines() && Constants.isPowerToggleFeatureSupport()) || Constants.isCurrentOneThreePlus()) && cinemaStreamUtil.isCurrentDeviceConnected()) {
                    if (Constants.isCurrentOneThreePlus()) {
                        viewModel.trackView(cinemaStreamUtil.isNameOfFivesSevensNines() + " " + TELEMETRY_POWER_TOGGLE)
                    } else {
                        viewModel.trackView(cinemaStreamUtil.getProductNameUsingHardwareVersion() + " " + TELEMETRY_POWER_TOGGLE)
                    }
                    viewModel.showProgressIndicator(SLEEP_TWO_SEC)
                    // Requests the opposite of the last rendered power state. If
                    // getBytesForPowerState returns null, nothing is sent, but the 2 s progress
                    // indicator is still shown.
                    getBytesForPowerState(!powerStateMode)?.let { viewModel.setPowerToggleMode(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs once per activity creation, after all listeners are set up.
        viewModel.loadProperVersionProduct()
        val playback_controls = requireView()
        val prevTrackBtn = playback_controls.findViewById<ImageButton>(R.id.prevTrackImg)
        val playPauseBtn = playback_controls.findViewById<ImageButton>(R.id.playPauseImg)
        val nextTrackBtn = playback_controls.findViewById<ImageButton>(R.id.nextTrackImg)

        // Each transport button logs telemetry using THE_FIVES as a prefix, then sends its command
        // through the view model.
        prevTrackBtn.setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry(THE_FIVES + TELEMETRY_PREVIOUS_TRACK)
            viewModel.onPrevTrackModeChanged()
        }

        nextTrackBtn.setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry(THE_FIVES + TELEMETRY_NEXT_TRACK)
            viewModel.onNextTrackModeChanged()
        }

        playPauseBtn.setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry(THE_FIVES + TELEMETRY_PLAYBACK_TOGGLE)
            viewModel.onPlayPauseModeChanged()
        }

    }

    // Shows either the playback buttons or the track info
    private fun playbackControlUIChanges() {
        // Looks each view up again on every call instead of caching it. The three transport
        // buttons always get the visibility opposite to the two track info views.
        val playback_controls = requireView()

        val prevTrackBtn = playback_controls.findViewById<ImageButton>(R.id.prevTrackImg)
        prevTrackBtn.visibility = if (!isTrackInfoVisible) View.VISIBLE else View.GONE

        val nextTrackBtn = playback_controls.findViewById<ImageButton>(R.id.nextTrackImg)
        nextTrackBtn.visibility = if (!isTrackInfoVisible) View.VISIBLE else View.GONE

        val playPauseBtn = playback_controls.findViewById<ImageButton>(R.id.playPauseImg)
        playPauseBtn.visibility = if (!isTrackInfoVisible) View.VISIBLE else View.GONE

        val trackInfoText = playback_controls.findViewById<TextView>(R.id.trackInfoTxt)
        trackInfoText.visibility = if (isTrackInfoVisible) View.VISIBLE else View.GONE

        val trackInfoImageView = playback_controls.findViewById<ImageButton>(R.id.trackInfoImg)
        trackInfoImageView.visibility = if (isTrackInfoVisible) View.VISIBLE else View.GONE

    }

    /**
     * Resets the screen to its disconnected look. It hides the battery, power, playback and update
     * views and clears the update list, then starts connecting and the family-specific work. The
     * renders that follow show the views again once state allows.
     */
    override fun onResume() {
        super.onResume()
        isScreenInForeground = true
        // Taking the connection state at resume time means a device that is already Connected does
        // not count as a new connection in render. Only a later transition into Connected starts
        // the data-loading connect.
        wasConnected = AppStateRelay().state.devices.connectionState == MitedexConnectionState.Connected
        isSendDataToOnsignal = false
        isDeviceDisconnect = false
        leftBatteryIndicator.visibility = View.GONE
        rightBatteryIndicator.visibility = View.GONE
        leftBatteryIndicatorMusicCity.visibility = View.GONE
        powerToggleBtn.visibility = View.INVISIBLE
        clPlaybackControls.visibility = View.GONE
        lin_firmware_update.visibility = View.INVISIBLE
        // The update list lives in the companion object, so it carries over between fragment
        // instances. Clearing it hides the banner until a new check fills it.
        availableUpdateItemListMain?.clear()
        // Started on each resume and stopped only in onDestroy.
        DummyAudioPlaybackUtil.startAudioPlayback(requireContext())
        // Sets the global read timeout to 30 seconds (READ_TIMEOUT) each time the screen resumes.
        Constants.readTimoutSec = READ_TIMEOUT
        // For IP-capable cinema bars, a direct BLE link (autoConnect false) is opened if the bar
        // is currently disconnected. Both subscriber callbacks ignore the result, and a null
        // address throws inside the try.
        if (Constants.isCurrentDeviceCinemaBar() && cinemaStreamUtil.isSupportedForIpAddress()) {
            try {
                val bluetoothAddress = AppStateRelay().getState().devices.currentDevice?.address
                if (bluetoothAddress!!.isNotEmpty()) {
                    val bleDevice = RxBleClient.create(requireContext()).getBleDevice(bluetoothAddress);
                    if (bleDevice.connectionState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                        bleDevice
                                .establishConnection(false)
                                .doOnError({})
                                .subscribe(
                                        {
                                            println()
                                        },
                                        {
                                            println()
                                        }
                                )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // When the device is not connected, the view model's own resume handling runs and the next
        // successful connect is marked for firmware telemetry.
        if (!cinemaStreamUtil.isCurrentDeviceConnected()) {
            viewModel.onResume()
            isDeviceDisconnect = true
        }
        // Refreshes the auth token from preferences and clears the cached OTA and DSP versions.
        // Later reads then fetch fresh values.
        Constants.authToken = PreferenceCinemaFIves(requireContext()).getAuthToken()
        Constants.currentOTAVersion = EMPTY_STRING
        Constants.currentDSPVersion = EMPTY_STRING
        // T5 and Fives/Sevens/Nines connect with true and every other family with false. For
        // OneThreePlus, input data is also fetched, but only if the device is already connected.
        if (!Constants.isCurrentDeviceTheFivesSevensNines() && !Constants.isCurrentT5Device()) {
            viewModel.connectToDevice(false)
            if (Constants.isCurrentOneThreePlus() && cinemaStreamUtil.isCurrentDeviceConnected()) {
                viewModel.fetchInputData()
            }
        } else {
            viewModel.connectToDevice(true)
        }
        // Cinema bar: logs the landing, reads the DSP version (only while the cached value is
        // empty) and the cast status on IO, then starts the poll runnables and the firmware wait
        // loop.
        if (Constants.isCurrentDeviceCinemaBar()) {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar Landing")
            coroutineScope.launch {
                try {
                    if (Constants.dspVersion.isEmpty()) {
                        Constants.dspVersion = cinemaStreamAPI.getDspVersion()
                    }
                    /// save pref
                    appPreferencesLiveChat?.setDSPVersion(
                            AppStateRelay().getState().devices.currentDevice!!.address,
                            Constants.dspVersion
                    )
                } catch (e: Exception) {
                    Log.e(TAG, e.message.toString())
                }
            }
            coroutineScope.launch {
                try {
                    val googleCastStatusJson = cinemaStreamAPI.getGoogleCastStatus()
                    Constants.googleCastStatus = CinemaStreamUtil.GoogleCast.readGoogleCastStatus(googleCastStatusJson)
                } catch (e: Exception) {
                    Log.e(TAG, e.message.toString())
                }
            }

            // Posts both poll runnables at once. Each then posts itself again until onPause
            // removes them.
            resumeUpdatePollAPI()
            updateComponentListForUpdateT5SeriesOrCinemaBar()
        } else if (Constants.isCurrentT5Device()) {
            updateComponentListForUpdateT5SeriesOrCinemaBar()
        } else if (Constants.isCurrentDeviceTheFivesSevensNines()) {
            // Clearing the latch lets the first connected render call getPowerToggleMode again.
            loadingFirstTime = false
            updateComponentListForUpdate()
        } else if (Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            // Clearing the latch lets the first connected Cinema 600 render call fetchControls
            // again.
            loadingFirstTime = false
            updateComponentListForUpdateCinema600()
        }
        // Retry the connection shortly after onboarding
        if (Constants.isDeviceOnboarded) {
            // The onboarding flag is used once. The check runs after SLEEP_TIMEOUT (10 000 ms),
            // and onPause cancels it if the screen leaves first.
            Constants.isDeviceOnboarded = false
            try {
                connHandler.postDelayed(checkConnectionRunnable, SLEEP_TIMEOUT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    //All the Below commands are for T5 and Cinema Bar ---> Starts here
    private fun updateComponentListForUpdateT5SeriesOrCinemaBar() {
        // Waits up to DISCONNECT_NUM_TRIAL × SLEEP_TWO_SEC = 8 × 2 s = 16 s for the device to
        // connect. This runs on the IO scope and waits without blocking a thread.
        val disconnectNumTrial = DISCONNECT_NUM_TRIAL
        coroutineScope.launch {
            try {
                var itr = 0
                while (!cinemaStreamUtil.isCurrentDeviceConnected() && itr < disconnectNumTrial) {
                    delay(SLEEP_TWO_SEC)
                    itr++
                }
                // The firmware telemetry only goes out if the device connected within the wait and
                // a reconnect had been marked. The flag is cleared before the call, so it is sent
                // once.
                if (cinemaStreamUtil.isCurrentDeviceConnected()) {
                    if (isDeviceDisconnect) {
                        isDeviceDisconnect = false
                        viewModel.callAPIForFirmwareTelemetry(requireContext())
                    }
                }
                // Only T5 devices start the update availability check here. Cinema bars reach this
                // code only for the telemetry above.
                if (Constants.isCurrentT5Device()) {
                    viewModel.initializeUpdateAvailabilityCheck()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //All the Below commands are for T5 and Cinema Bar ---> ends here

    //All the Below commands are for The Fives,Sevens,Nines ---> Starts here

    private fun updateComponentListForUpdate() {
        // Runs the Fives/Sevens/Nines update check coroutine on the IO scope without waiting for
        // it to finish.
        coroutineScope.launch() {
            updateComponentListForUpdateCoroutine()
        }
    }

    private fun updateComponentListForUpdateCinema600() {
        // Runs the Cinema 600 and OneThree/Nashville/Austin update check coroutine on the IO scope
        // without waiting for it to finish.
        coroutineScope.launch() {
            updateComponentListForUpdateCinema600Coroutine()
        }
    }
    //All the Below commands are for The Fives,Sevens,Nines ---> ends here

    /**
     * Stops polling and the pending reconnect check while paused.
     */
    override fun onPause() {
        super.onPause()
        isScreenInForeground = false
        try {
            // Stops the view model's subscriptions, and for the cinema bar also the poll
            // runnables. A failure here is logged and does not stop the reconnect check from being
            // cancelled below.
            viewModel.pauseSubsciptions()
            if (Constants.isCurrentDeviceCinemaBar()) {
                pauseUpdatePollAPI()
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }
        try {
            // Cancels the post-onboarding reconnect check if it has not run yet.
            connHandler.removeCallbacks(checkConnectionRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stop the dummy audio playback
        DummyAudioPlaybackUtil.stopAudioPlayback()
        // The ACL receiver is registered with the activity in animateIsDeviceConnected. It is
        // unregistered here, and the flag is cleared so a new registration is possible.
        bluetoothReceiver?.let { activity?.unregisterReceiver(it) }
        bluetoothReceiver = null
        receiverRegistered = false
    }

    /**
     * Runs on every AppState change. It syncs the cinema bar state, handles read errors, sets the
     * update banner, volume, mute, labels, image and battery, then rebuilds the button grid and
     * power/playback controls. A Fives/Cinema 600 device whose volume is still the default -1
     * takes an early return that shows only the name, image and spinner.
     */
    @SuppressLint("SetTextI18n")
    override fun render(state: AppState) {
        // The cinema bar's connection state is taken from Constants.isCinemabarConnected; a
        // change goes through the store, and the render that follows shows it. Connecting is left
        // alone.
        if (Constants.isCurrentDeviceCinemaBar()) {
            syncCinemaBarConnectionState(state)
        }
        // Connecting only links the device; a further connect, once linked, reads its data.
        val isConnected = state.devices.connectionState == MitedexConnectionState.Connected
        // Starts a connect only on a rising edge: the previous render was not Connected and this
        // one is, while the screen is in the foreground. Repeated Connected renders do not
        // reconnect.
        if (isConnected && !wasConnected && isScreenInForeground) viewModel.connectToDevice(false)
        wasConnected = isConnected
        // Sends the OneSignal firmware tag on the first connected render after each resume.
        if (!isSendDataToOnsignal && cinemaStreamUtil.isCurrentDeviceConnected()) {
            isSendDataToOnsignal = true
            sendOneSignalMetadata()
        }
        val setupState = state.setup
        when (setupState.deviceConnectionState) {
            SetupConnectionState.Error_READ_CHARS -> {
                if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                    // Fives/Sevens/Nines retry the read up to three times. On the fourth error the
                    // counter resets, the state goes to idle, telemetry is sent and, for the
                    // Fives, a dialog is shown. Example: errors 1, 2 and 3 each reconnect; error 4
                    // gives up. Other families give up on the first error.
                    if (++countReadChar >= 4) {
                        countReadChar = 0
                        viewModel.setConnectionStateIdle()
                        if (Constants.isCurrentDeviceTheFives()) {
                            showErrorModal(R.string.title_step1_prompt, R.string.title_step1_not_complete)
                        }
                        cinemaStreamUtil.sendTelemetryForFailReadFirmwareVersions()
                    } else {
                        viewModel.connectToDevice(false)
                    }
                } else {
                    viewModel.setConnectionStateIdle()
                    cinemaStreamUtil.sendTelemetryForFailReadFirmwareVersions()
                }
            }
            else -> {
            }
        }
        val firmwareView = state.firmwareView
        //All the Below commands are for Firmware Update Functionality for T5, Cinema 600, The Fives,Sevens,Nines ---> Starts here
        if (Constants.isCurrentT5Device() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceTheFivesSevensNines()) {
            if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                // If the shared list is null, the banner keeps whatever visibility it had before.
                availableUpdateItemListMain?.let { updateList ->
                    if (updateList.size > 0 && cinemaStreamUtil.isCurrentDeviceConnected() && isScreenInForeground) {
                        if (cinemaStreamUtil.getFirmwareVersionReadFail() == null || cinemaStreamUtil.getFirmwareVersionReadFail()
                                        ?.isEmpty() == true
                        ) {
                            lin_firmware_update.visibility = View.VISIBLE
                        } else {
                            lin_firmware_update.visibility = View.INVISIBLE
                        }
                    } else {
                        lin_firmware_update.visibility = View.INVISIBLE
                    }
                }
            } else {
                if (Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    availableUpdateItemListMain?.let { updateList ->
                        if (updateList.size > 0 && cinemaStreamUtil.isCurrentDeviceConnected() && isScreenInForeground) {
                            if (cinemaStreamUtil.getFirmwareVersionReadFail() == null || cinemaStreamUtil.getFirmwareVersionReadFail()
                                            ?.isEmpty() == true
                            ) {
                                lin_firmware_update.visibility = View.VISIBLE
                                // A pending tap on an update notification opens the update screen
                                // once while the device is connected. The global flag is cleared
                                // first, so later renders do not open it again.
                                if (com.mitedex.connect.util.Constants.isNotificationPressed && cinemaStreamUtil.isCurrentDeviceConnected()) {
                                    com.mitedex.connect.util.Constants.isNotificationPressed = false
                                    viewModel.redirectToUpdateScreen()
                                }
                            } else {
                                lin_firmware_update.visibility = View.INVISIBLE
                            }
                        } else {
                            lin_firmware_update.visibility = View.INVISIBLE
                        }
                    }
                } else {
                    // T5 path: the update list comes from the store instead of the companion list.
                    // A pending notification tap is handled the same way.
                    if (firmwareView.updateItems.size > 0 && cinemaStreamUtil.isCurrentDeviceConnected() && isScreenInForeground) {
                        if (cinemaStreamUtil.getFirmwareVersionReadFail() == null || cinemaStreamUtil.getFirmwareVersionReadFail()
                                        ?.isEmpty() == true
                        ) {
                            lin_firmware_update.visibility = View.VISIBLE
                            try {
                                if (com.mitedex.connect.util.Constants.isNotificationPressed && cinemaStreamUtil.isCurrentDeviceConnected()) {
                                    com.mitedex.connect.util.Constants.isNotificationPressed = false
                                    viewModel.redirectToUpdateScreen()
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, e.message.toString())
                            }
                        } else {
                            lin_firmware_update.visibility = View.INVISIBLE
                        }
                    } else {
                        lin_firmware_update.visibility = View.INVISIBLE
                    }
                }
            }

        }
        //All the Below commands are for Firmware Update Functionality for T5, Cinema 600, The Fives,Sevens,Nines ---> ends here

        if (Constants.isCurrentDeviceCinemaBar() && loadingFirstTime) {
            updateShortPollTaskForCinemaBar()
            updateLongPollTaskForCinemaBar()
        }

        connectionIndicator.title = getString(R.string.connecting) + "…"
        (activity as MainActivity).checkForFactoryReset(state)
        viewModel.checkMoreModel()
        val moreModelState = state.moreModelState
        // Sends the ownership telemetry on every render while the more-model status asks for an
        // update and more models are available.
        if (moreModelState.status is MoreModelStatus.UpdateMoreModel && moreModelState.isMoreModelAvailable) {
            CinemaStreamUtil().sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines() + " " + TELEMETRY_PRODUCT_MORE_THAN_ONE)

        }

        val deviceBleInteractionsState = state.deviceBleInteractionsState
        // The cinema bar gets volume and mute from its own polls, so only other families copy the
        // BLE state into the fields and the volume bar here.
        if (!Constants.isCurrentDeviceCinemaBar()) {
            muteAppState = deviceBleInteractionsState.mute
            volumeBarProgress = deviceBleInteractionsState.masterVolume
            eqModeStatus = deviceBleInteractionsState.eqMode
            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                // The OneThree/Nashville/Austin device reports volume one higher than the bar
                // range. Example: masterVolume 5 becomes progress 4 and text "4".
                volumeBar.progress = deviceBleInteractionsState.masterVolume - ONE_VAL
            } else {
                volumeBar.progress = deviceBleInteractionsState.masterVolume
            }
            if (Constants.isCurrentCinema600Device()) {
                // Controls are fetched once per latch cycle, on the first Connected render. The dB
                // text stays empty for this family.
                if (state.devices.connectionState == MitedexConnectionState.Connected && !loadingFirstTime) {
                    viewModel.fetchControls()
                    loadingFirstTime = true
                }
                tvDb.text = ""
            } else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                // Updates the text only for values 1–17, which map to 0–16 on the bar. Any other
                // value leaves the previous text.
                val minVal = ONE_THREE_NASHVILLE_MIN_VOLUME_BAR + ONE_VAL
                val maxVal = ONE_THREE_NASHVILLE_MAX_VOLUME_BAR + ONE_VAL
                if (deviceBleInteractionsState.masterVolume in minVal..maxVal) {
                    tvDb.text = (deviceBleInteractionsState.masterVolume - ONE_VAL).toString()
                }
            } else {
                // Other families convert the raw BLE volume to decibels with getDBForMasterVolume.
                tvDb.text = getDBForMasterVolume(deviceBleInteractionsState.masterVolume).toString() + " dB"
            }
            powerStateMode = deviceBleInteractionsState.powerState
            if (state.devices.currentDevice != null) {
                // Early-return case: Fives/Sevens/Nines or Cinema 600, volume not read yet (-1),
                // connected, firmware at or above 1.6.0. The steps that follow depend on a real
                // volume, so they are skipped until it arrives.
                if ((Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device()) && deviceBleInteractionsState.masterVolume == masterVolumeDefault && cinemaStreamUtil.isCurrentDeviceConnected() && checkFivesFirmwareVersions(
                                state.devices.currentDevice!!
                        )) {
                    // Uses the template name when the stored label is an empty string, and the
                    // label otherwise.
                    deviceSwitcher.currentProductName =
                            if (state.devices.currentDevice?.label != null && state.devices.currentDevice?.label.toString().isEmpty())
                                state.devices.currentDevice?.template?.name.toString() else state.devices.currentDevice?.label.toString()
                    try {
                        // Prefers the variant's default image, then the template image. 0 is used
                        // if neither exists.
                        productImage.setImageResource(
                                AppStateRelay().getState().devices
                                        .currentDevice?.variantDefaultImage
                                        ?: AppStateRelay().getState().devices.currentDevice?.template?.productImage
                                        ?: 0
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Asks for the volume once. Renders that go on past this block set
                    // isReadVolume to true again.
                    if (isReadVolume) {
                        viewModel.getVolume()
                        isReadVolume = false
                    }
                    productImage.contentDescription = AppStateRelay().getState().devices
                            .currentDevice?.template?.name
                    connectionIndicatorAnimGroup.isVisible = true
                    // Leaves render early. The button grid, battery and power controls are not
                    // updated on this pass.
                    return
                }
            }
            isReadVolume = true
            // Fives/Sevens/Nines landing telemetry, at most once after each onActivityCreated.
            if (Constants.isCurrentDeviceTheFivesSevensNines() && isScreenTelemetrySend) {
                isScreenTelemetrySend = false
                CinemaStreamUtil().sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines() + " " + TELEMETRY_VIEWPAGE + " " + cinemaStreamUtil.isNameOfFivesSevensNines() + " " + TELEMETRY_LANDING)

            }
            // When muted, the bar drops to 0, except on OneThree/Nashville/Austin where it keeps
            // the volume. The text then shows that family's adjusted volume, the dB value for
            // others, or nothing for Cinema 600.
            if (muteAppState) {
                btnMute.setBackgroundResource(R.drawable.ic_volume_mute_off)
                if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    volumeBar.progress = 0
                }
                if (Constants.isCurrentCinema600Device()) {
                    tvDb.text = ""
                } else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    tvDb.text = (deviceBleInteractionsState.masterVolume - ONE_VAL).toString()
                } else {
                    tvDb.text = getDBForMasterVolume(deviceBleInteractionsState.masterVolume).toString() + " dB"
                }
            } else {
                btnMute.setBackgroundResource(R.drawable.ic_volume_on)
            }
        }
        val mainActivity = (activity as MainActivity)
        // MainActivity's progress display follows the BLE task-finished flag.
        mainActivity.toggleProgress(deviceBleInteractionsState.isTaskFinished)
        val deviceState = state.devices
        var currentDeviceLabel: String? = deviceState.currentDevice?.label
        // For this family the displayed name comes from preferences, keyed by the device address,
        // instead of from the product label.
        if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            var preferenceCinemaFIves = PreferenceCinemaFIves(requireContext())
            currentDeviceLabel = preferenceCinemaFIves.getDeviceNamePref(AppStateRelay().getState().devices.currentDevice?.address.toString())
        }
        // An empty label falls back to the template name. Cinema 600, Fives/Sevens/Nines and
        // OneThree/Nashville/Austin also save that name through the view model, so later renders
        // see a label that is not empty.
        if (currentDeviceLabel != null && currentDeviceLabel.isEmpty()) {
            currentDeviceLabel = deviceState.currentDevice?.template?.name.toString()
            if (Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                viewModel.saveProductName(deviceState.currentDevice?.template?.name.toString())
            }
        }
        if (currentDeviceLabel != null) {
            deviceSwitcher.currentProductName = currentDeviceLabel
        }
        // Unlike the early-return path, this path prefers productVariant.productImage before the
        // template image.
        try {
            productImage.setImageResource(
                    deviceState.currentDevice?.productVariant?.productImage
                            ?: deviceState.currentDevice?.template?.productImage ?: 0
            )
            productImage.contentDescription = deviceState.currentDevice?.template?.name
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (state.devices.currentDevice != null) {
            // Shows the battery only for devices with the BATTERY feature. Nashville/Austin uses
            // one stepped image and the others use left and right percentage indicators.
            val hasBattery = state.devices.currentDevice
                    ?.hasFeature(MitedexDeviceFeatureType.BATTERY) == true
            if (hasBattery) {
                // Nashville product use single battery indicator
                if (Constants.isCurrentDeviceNashVilleAustin()) {
                    leftBatteryIndicator.visibility = View.GONE
                    rightBatteryIndicator.visibility = View.GONE
                    leftBatteryIndicatorMusicCity.visibility = View.VISIBLE
                    leftBatteryIndicatorMusicCity.setImageResource(batteryLevelUsingImageChanged(state.deviceBleInteractionsState.batteryLevelNashVille))
                } else {
                    leftBatteryIndicatorMusicCity.visibility = View.GONE
                    leftBatteryIndicator.visibility = View.VISIBLE
                    leftBatteryIndicator.percentRemaining = deviceState.batteryPrimary
                    rightBatteryIndicator.visibility = View.VISIBLE
                    rightBatteryIndicator.percentRemaining = deviceState.batteryRight
                }
            } else {
                leftBatteryIndicator.visibility = View.GONE
                rightBatteryIndicator.visibility = View.GONE
                leftBatteryIndicatorMusicCity.visibility = View.GONE
            }
            // Pull to refresh works only while Disconnected, so a swipe cannot start a second
            // connect while one is running or already done.
            refreshLayout.isEnabled = deviceState.connectionState == MitedexConnectionState.Disconnected
            // Sets the group fades first, so that the unconnectedViewGroup.isVisible checks below
            // see this render's connection state.
            animateIsDeviceConnected(state, hasBattery)
            updateUI(state)


            // The volume popup follows the MASTER_VOLUME feature. Cinema bars controlled through
            // stream version hide it even when the feature is shown.
            if (shouldShowButtonForFeature(
                            state,
                            MitedexDeviceFeatureType.MASTER_VOLUME
                    )
            ) {
                if (Constants.isCurrentDeviceCinemaBar() && cinemaStreamUtil.controlFeaturesUsingStreamVerion()) {
                    volumeContainer.visibility = View.GONE
                } else {
                    volumeContainer.visibility = View.VISIBLE
                }
            } else {
                volumeContainer.visibility = View.GONE
            }
        }
        // A notification tap that arrives while the device is disconnected shows a dialog for T5
        // and Cinema 600 and clears the flag. Other families only lose the flag.
        if (unconnectedViewGroup.isVisible && com.mitedex.connect.util.Constants.isNotificationPressed) {
            com.mitedex.connect.util.Constants.isNotificationPressed = false
            if (Constants.isCurrentT5Device() || Constants.isCurrentCinema600Device() ) {
                showPushNotificationWhileDisconnect(AppStateRelay().getState().devices.currentDevice!!.nameOrProductName())
            }
        }

        try {
            // The disconnected overlay hides all device controls, including the ones onResume
            // already hid, in case an earlier render showed them.
            if (unconnectedViewGroup.isVisible) {
                powerToggleBtn.visibility = View.INVISIBLE
                clPlaybackControls.visibility = View.GONE
                lin_firmware_update.visibility = View.INVISIBLE
                leftBatteryIndicator.visibility = View.GONE
                rightBatteryIndicator.visibility = View.GONE
                leftBatteryIndicatorMusicCity.visibility = View.GONE
            }
            // Power and playback controls appear only while Connected, for Fives/Sevens/Nines with
            // power-toggle support or for OneThree/Nashville/Austin. Nashville/Austin never gets
            // the power button but always gets playback controls. The others depend on
            // isPlaybackControlVisible.
            if (((Constants.isCurrentDeviceTheFivesSevensNines() && Constants.isPowerToggleFeatureSupport()) || Constants.isCurrentDeviceOneThreeNashVilleAustin()) && (state.devices.connectionState == MitedexConnectionState.Connected)) {
                if (!Constants.isCurrentDeviceNashVilleAustin()) {
                    powerToggleBtn.visibility = View.VISIBLE
                    // Reads the power mode once per latch cycle. The icon then follows
                    // powerStateMode from the BLE state.
                    if (!loadingFirstTime) {
                        viewModel.getPowerToggleMode()
                        loadingFirstTime = true
                    }
                    if (powerStateMode) {
                        powerToggleBtn.setImageResource(R.drawable.ic_remote_powermode_on)
                    } else {
                        powerToggleBtn.setImageResource(R.drawable.ic_remote_powemode_off)
                    }
                }
                if (!cinemaStreamUtil.isPlaybackControlVisible() && !Constants.isCurrentDeviceNashVilleAustin()) {
                    clPlaybackControls.visibility = View.GONE
                } else {
                    clPlaybackControls.visibility = View.VISIBLE
                }
            } else {
                powerToggleBtn.visibility = View.INVISIBLE
                clPlaybackControls.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Builds the device setting buttons for the current device
    internal fun updateUI(state: AppState) {
        val item = state.devices.currentDevice
        if (item != null) {
            // listOfNotNull drops each optional button whose feature check or takeIf condition
            // fails. Settings and Help are always added, so the list is never empty.
            val items = listOfNotNull(
                    shouldShowButtonForFeature(state, MitedexDeviceFeatureType.EQUALIZER)
                            .takeIf { it && !cinemaStreamUtil.controlFeaturesUsingStreamVerion() && cinemaStreamUtil.showEQControlUsingDspVersion() }
                            ?.let {
                                val eqLabel = if (Constants.isCurrentDeviceCinemaBar()) {
                                    currentEqName
                                } else {
                                    setEqLabel(state, item)
                                }
                                // The EQ button shows only if the feature is visible, the device
                                // is not controlled through stream version and the DSP version
                                // allows it. Its tap opens the Fives-style EQ screen for four
                                // families and the generic equalizer for the rest.
                                DeviceSettingButtonAdapter.Item(
                                        image = R.drawable.device_setting_equalizer,
                                        label = eqLabel,
                                        labelRes = R.string.title_equalizer,
                                        onClick = {
                                            if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceCinemaBar()
                                                    || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                                if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device()) {
                                                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaTelemetry.DeviceLanding.featureTapped, TELEMETRY_EQUALIZER))
                                                } else {
                                                    cinemaStreamUtil.sendCinemaBarTelemetry(THE_FIVES + TELEMETRY_EQUALIZER_TAPPED)
                                                }
                                                viewModel.fivesEqClicked()
                                            }else {
                                                viewModel.equalizerButtonClicked()
                                            }
                                        }
                                )

                            },
                    shouldShowButtonForFeature(state, MitedexDeviceFeatureType.REMOTE)
                            .takeIf { it && !cinemaStreamUtil.controlFeaturesUsingStreamVerion() }
                            ?.let { DeviceSettingButtonAdapter.Item(
                                image = R.drawable.ic_remote,
                                imageRes = R.string.title_remote,
                                onClick = {
                                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaTelemetry.DeviceLanding.featureTapped, TELEMETRY_REMOTE))
                                    if (Constants.isCurrentDeviceCinemaBar()) {
                                        viewModel.cinemaVirtualRemoteButtonClicked()
                                    } else {
                                        viewModel.cinema600VirtualRemoteButtonClicked()
                                    }
                                }
                            ) },
                    shouldShowButtonForFeature(state, MitedexDeviceFeatureType.DYNAMIC_BASS).takeIf { it }?.let {
                        // The icon shows the current dynamic bass state.
                        val imageRes = if (state.deviceBleInteractionsState.dynamicBass) R.drawable.dynamicbass else R.drawable.ic_dynamicbassoff
                        // The button is disabled while night mode is on.
                        val isEnabled = !state.deviceBleInteractionsState.nightMode
                        // The click lambda uses the state of the render that built it and sends
                        // its negation. Every render rebuilds the grid, so a tap always toggles
                        // the most recently shown value.
                        DeviceSettingButtonAdapter.Item(

                                image = imageRes,
                                imageRes = R.string.dynamic_bass,
                                onClick = {
                                    val dynamicBass = !state.deviceBleInteractionsState.dynamicBass
                                    viewModel.setDynamicBassUpdated(dynamicBass)
                                    viewModel.setDynamicBass(getBytesForDynamicBass(dynamicBass), dynamicBass)
                                },
                                disabled = !isEnabled
                        )
                    },
                    shouldShowButtonForFeature(state, MitedexDeviceFeatureType.NIGHT_MODE).takeIf { it && !cinemaStreamUtil.controlFeaturesUsingStreamVerion() }?.let {
                        val imageRes = if (state.deviceBleInteractionsState.nightMode) R.drawable.ic_nightmode_on
                        else R.drawable.ic_nightmode_off
                        // The cinema bar label adds the view model's formatted night mode status
                        // to the title; other devices show the title alone. The tap goes to
                        // NightModeClickHandler with this render's state.
                        DeviceSettingButtonAdapter.Item(
                                image = imageRes,
                                label = if (Constants.isCurrentDeviceCinemaBar()) getString(R.string.night_mode) + viewModel.updatedNightMode(nightModeStatus) else getString(
                                        R.string.night_mode
                                ),
                                onClick = NightModeClickHandler(this, state)
                        )
                    },
                    shouldShowButtonForFeature(state, MitedexDeviceFeatureType.INPUT).takeIf { it && !cinemaStreamUtil.controlFeaturesUsingStreamVerion() }?.let {
                        // The cinema bar and Cinema 600 open the cinema input screen with feature
                        // telemetry. Other devices open the generic input screen with Fives-style
                        // telemetry.
                        DeviceSettingButtonAdapter.Item(
                                image = R.drawable.ic_input,
                                label = requireContext().getString(R.string.input_home),
                                onClick = {
                                    if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device()) {
                                        cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaTelemetry.DeviceLanding.featureTapped, TELEMETRY_INPUT))
                                        viewModel.cinemaInputButtonClicked()
                                    } else {
                                        cinemaStreamUtil.sendCinemaBarTelemetry(THE_FIVES + TELEMETRY_INPUT_TAPPED)
                                        viewModel.inputButtonClicked()
                                    }
                                }
                        )
                    },
                    shouldShowButtonForFeature(state, MitedexDeviceFeatureType.PASSTHROUGH).takeIf { it }?.let {
                        // The label text comes from the passthrough enabled flag and mode in the
                        // store.
                        DeviceSettingButtonAdapter.Item(
                                image = R.drawable.device_setting_passthrough,
                                labelRes = R.string.title_passthrough,
                                label = getPassthroughLabel(
                                        state.passthrough.passthroughEnabled,
                                        state.passthrough.passthroughMode,
                                        requireContext()
                                ),
                                onClick = {
                                    viewModel.passthroughButtonClicked()
                                }
                        )
                    },
                    shouldShowButtonForFeature(state, MitedexDeviceFeatureType.RENTENIA_ANC).takeIf { it }?.let {
                        // The icon changes with ANC on; the label combines the ANC, transparency
                        // and transparency level values.
                        DeviceSettingButtonAdapter.Item(
                                image = if (state.renteniaAnc.ancEnabled) R.drawable.ic_transparency_mode_copper else R.drawable.device_setting_passthrough,
                                labelRes = R.string.ANC,
                                label = getRenteniaAncLabel(
                                        state.renteniaAnc.ancEnabled,
                                        state.renteniaAnc.transparencyEnabled,
                                        state.renteniaAnc.transparencyLevel,
                                        requireContext()
                                ),
                                onClick = {
                                    viewModel.renteniaANCButtonClicked()
                                }
                        )
                    },
                    shouldShowButtonForFeature(state, MitedexDeviceFeatureType.RENTENIA_INTERACTIONS).takeIf { it }?.let {
                        // Interactions button with a fixed icon; it only forwards the tap to the
                        // view model.
                        DeviceSettingButtonAdapter.Item(
                                image = R.drawable.ic_interactions_copper,
                                imageRes = R.string.device_setting_interactions,
                                onClick = {
                                    viewModel.interactionsButtonClicked()
                                }
                        )
                    },
                    DeviceSettingButtonAdapter.Item(
                            image = R.drawable.device_setting_settings,
                            imageRes = R.string.device_setting_settings,
                            onClick = {
                                viewModel.settingsButtonClicked()
                                if (Constants.isCurrentDeviceCinemaBar()) {
                                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaTelemetry.DeviceLanding.featureTapped, TELEMETRY_SETTING))
                                } else {
                                    cinemaStreamUtil.sendCinemaBarTelemetry(THE_FIVES + TELEMETRY_SETTING_TAPPED)
                                }
                            }
                    ),
                    DeviceSettingButtonAdapter.Item(
                            image = R.drawable.device_setting_help,
                            imageRes = R.string.device_setting_help,
                            onClick = {
                                viewModel.helpButtonClicked()
                                if (Constants.isCurrentDeviceCinemaBar()) {
                                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaTelemetry.DeviceLanding.featureTapped, TELEMETRY_HELP))
                                } else {
                                    cinemaStreamUtil.sendCinemaBarTelemetry(THE_FIVES + TELEMETRY_HELP_TAPPED)
                                }
                            }
                    )

            ).toMutableList()

            // Up to three columns; a short list gets one column per item. Example: 2 items give
            // spanCount 2, and 7 items give 3.
            val spanCount = Math.min(items.size, 3)
            if (!Constants.isCurrentDeviceNashVilleAustin()) {
                // Pads the grid to at least two full rows (except Nashville/Austin). A single row
                // gets its spacers at the front, which pushes the buttons to the second row; a
                // list that already wraps gets them at the end. Example: 2 items become 4 with two
                // spacers first; 4 items become 6 with two spacers last.
                val hasRows = items.size > spanCount
                while (items.size < spanCount * 2) {
                    items.add(
                            if (hasRows) items.size else 0,
                            DeviceSettingButtonAdapter.Item(showSpacer = true)
                    )
                }
            }

            // A new layout manager each time, because spanCount can change between renders.
            buttonContainer.layoutManager = DeviceSettingButtonAdapter.LayoutManager(requireContext()).apply {
                this.spanCount = spanCount
            }
            // Replaces the adapter and removes and recycles the old item views (true), so no stale
            // button keeps an old click lambda.
            buttonContainer.swapAdapter(DeviceSettingButtonAdapter(items), true)
        }
    }

    /**
     * Sets the fade groups from the connection state, Bluetooth readiness and whether device data
     * has loaded, and registers the ACL-connected receiver the first time the battery becomes
     * visible.
     */
    private fun animateIsDeviceConnected(state: AppState, hasBattery: Boolean) {
        // Only MitedexBluetoothState.Ready counts as ready. The non-cinema-bar battery and spinner
        // both require it.
        val isPlugin = state.bluetooth.state is MitedexBluetoothState.Ready
        val connectionState = state.devices.connectionState
        val hasLoadedDeviceData = state.devices.hasLoadedDeviceData

        if (Constants.isCurrentDeviceCinemaBar()) {
            // Unlike the other devices, the cinema bar battery does not depend on the adapter
            // being in MitedexBluetoothState.Ready.
            val showBattery = hasBattery && (hasLoadedDeviceData || connectionState == MitedexConnectionState.Connected)
            // The receiver is registered with the activity once per fragment instance; onDestroy
            // unregisters it.
            if (showBattery) {
                if (!receiverRegistered) {
                    val filter = IntentFilter()
                    filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                    bluetoothReceiver = BluetoothReceiver().also { requireActivity().registerReceiver(it, filter) }
                    receiverRegistered = true
                }
            }

            batteryContainerAnimGroup.isVisible = showBattery
            // The button grid hides only while Connecting before data has loaded. Disconnected and
            // Connected both keep it visible.
            connectedViewGroup.isVisible = hasLoadedDeviceData || connectionState != MitedexConnectionState.Connecting
            unconnectedViewGroup.isVisible = connectionState == MitedexConnectionState.Disconnected
            // The spinner shows only while Connecting with no loaded data. checkConnectionRunnable
            // reads this visibility to decide on a reconnect.
            connectionIndicatorAnimGroup.isVisible = (
                    !hasLoadedDeviceData && connectionState == MitedexConnectionState.Connecting ||
                            false
                    )
        } else {
            // Here the battery also needs the adapter to be Ready, besides the feature and a
            // loaded or Connected device.
            val showBattery = isPlugin && hasBattery &&
                    (hasLoadedDeviceData || connectionState == MitedexConnectionState.Connected)
            if (showBattery) {
                if (!receiverRegistered) {
                    val filter = IntentFilter()
                    filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                    bluetoothReceiver = BluetoothReceiver().also { requireActivity().registerReceiver(it, filter) }
                    receiverRegistered = true
                }
            }

            // Visibility of battery differs on if its a nashville
            if (Constants.isCurrentDeviceNashVilleAustin()) {
                batteryContainerNashvilleAnimGroup.isVisible = showBattery
            } else {
                batteryContainerAnimGroup.isVisible = showBattery
            }

            // Same grid and overlay rules as the cinema bar branch.
            connectedViewGroup.isVisible = hasLoadedDeviceData || connectionState != MitedexConnectionState.Connecting
            unconnectedViewGroup.isVisible = connectionState == MitedexConnectionState.Disconnected

            // The spinner here also needs a Ready adapter, so it stays hidden while Bluetooth is
            // off, even while Connecting.
            connectionIndicatorAnimGroup.isVisible = (
                    !hasLoadedDeviceData && isPlugin && connectionState == MitedexConnectionState.Connecting ||
                            false
                    )
        }
    }

    /**
     * Closes the drawer before acting. Items not listed here are ignored.
     */
    override fun menuItemClicked(item: DrawerMenu.Item) {
        drawer.closeDrawer(Gravity.START)
        when (item) {
            DrawerMenu.Item.ABOUT -> viewModel.aboutMenuItemClicked()
            DrawerMenu.Item.SUPPORT -> viewModel.helpMenuClicked()
            DrawerMenu.Item.REPORT_DEFECT -> viewModel.showReportDefect()
            DrawerMenu.Item.DEMO -> viewModel.enableDemoMode()
            else -> {
            }
        }
    }

    /**
     * Check if a button should show. Most buttons are only visible when connected, unless we know
     * that they can be enabled when disconnected.
     */
    private fun shouldShowButtonForFeature(state: AppState, featureType: MitedexDeviceFeatureType): Boolean {
        val device = state.devices.currentDevice
        val feature = device?.getFeature(featureType)

        return feature?.let {
            var isShow: Boolean
            // Connected always shows the feature. Disconnected shows it only if the feature does
            // not need a connection. Connecting, and any other state, hides it. A missing device
            // or feature gives false.
            isShow = (
                    state.devices.connectionState == MitedexConnectionState.Connected ||
                            state.devices.connectionState == MitedexConnectionState.Disconnected &&
                            !it.isConnectionRequired
                    )
            // Fives/Sevens/Nines also need firmware at or above 1.6.0 for any feature button.
            if (isShow && Constants.isCurrentDeviceTheFivesSevensNines()) {
                isShow = checkFivesFirmwareVersions(device!!)
            }
            return@let isShow
        } ?: false
    }

    /**
     * True only when the device firmware compares at or above SemVer 1.6.0.
     */
    internal fun checkFivesFirmwareVersions(device: MitedexProduct): Boolean {
        val currentFirmwareVersion = device.currentFirmwareVersion
        try {
            // A null firmware version throws here. The catch reports it to AppCenterErrorReporter
            // and the method returns false.
            if (currentFirmwareVersion!! >= SemVer(1, 6, 0)) {
                return true
            }
        } catch (e: Exception) {
            AppCenterErrorReporter.trackError("Device", e.message)
            e.printStackTrace()
        }

        return false
    }

    private fun setEqLabel(state: AppState, item: MitedexProduct): String {
        // Defaults to the "off" string when no EQ data has been received.
        var eqName = getString(R.string.device_setting_off)
        // The EQ name comes from one of three sources: the BLE EQ id for Fives/Sevens/Nines and
        // OneThree/Nashville/Austin, the stored eqModeStatus for the Cinema 600 template, or the
        // equalizer preset in the store for the rest.
        if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            val eq: DeviceEqData? = state.deviceBleInteractionsState.eqData
            if (eq != null) {
                eqName = getPresentNameFromId(eq.eqId, requireContext())
            }
        } else {
            if (item.template == cinema600DeviceTemplate) {
                eqName = getPresentNameFromId600(eqModeStatus, requireContext())
            } else {
                eqName = getEqPreset(state.equalizerView.eq.preset, requireContext())
            }
        }
        return eqName
    }

    private fun updateShortPollTaskForCinemaBar() {
        // Applies the same cinema bar connection override as render before deciding whether to
        // poll.
        syncCinemaBarConnectionState(AppStateRelay().getState())
        // Does nothing unless the cinema bar is connected. The first connected call saves the
        // component versions to preferences; every call then runs one main-thread UI step and one
        // IO status read.
        if (cinemaStreamUtil.isCurrentDeviceConnected() && Constants.isCurrentDeviceCinemaBar()) {
            //saving the component versions to preferences once
            if (!preferenceUpdate) {
                preferenceUpdate = true
                try {
                    // The surround receiver version is a JSON object with "right" and "left"
                    // entries, and their string form is stored without double quotes. If parsing
                    // fails, only those two writes are skipped; the other versions are still
                    // saved.
                    val ja = JSONObject(Constants.surrRxVersion)
                    val surrRightVersion = ja.get(RIGHT).toString().replace(DELIMITER_DOUBLE_QUOTE, EMPTY_STRING)
                    val surrLeftVersion = ja.get(LEFT).toString().replace(DELIMITER_DOUBLE_QUOTE, EMPTY_STRING)
                    appPreferencesLiveChat?.setSurrLeftVersion(AppStateRelay().getState().devices.currentDevice!!.address, surrLeftVersion)
                    appPreferencesLiveChat?.setSurrRightVersion(AppStateRelay().getState().devices.currentDevice!!.address, surrRightVersion)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                //Save parts of firmware version
                appPreferencesLiveChat?.setSerialNumber(AppStateRelay().getState().devices.currentDevice!!.address, Constants.serialNumber)
                appPreferencesLiveChat?.setGoogleCastVersion(AppStateRelay().getState().devices.currentDevice!!.address, Constants.googleCastVersion)
                appPreferencesLiveChat?.setSubRXVersion(AppStateRelay().getState().devices.currentDevice!!.address, Constants.subRxVersion)
                appPreferencesLiveChat?.setSubTXVersion(AppStateRelay().getState().devices.currentDevice!!.address, Constants.subTxVersion)
                appPreferencesLiveChat?.setHDMIVersion(AppStateRelay().getState().devices.currentDevice!!.address, Constants.hdmiVersion)
                appPreferencesLiveChat?.setSurrTXVersion(AppStateRelay().getState().devices.currentDevice!!.address, Constants.surrTxVersion)

            }
            // The main-thread UI step and the IO status read are launched separately and are not
            // ordered with each other.
            coroutineScopeMain.launch {
                updateShortPollMain()
            }
            coroutineScope.launch {
                pollCinemaBarDeviceStatusAPI()
            }
        }
    }

    private fun updateLongPollTaskForCinemaBar() {
        syncCinemaBarConnectionState(AppStateRelay().getState())
        if (cinemaStreamUtil.isCurrentDeviceConnected() && Constants.isCurrentDeviceCinemaBar()) {
            coroutineScope.launch {
                try {
                    // The cast status is fetched only while the global cache is empty; then the
                    // long IO update runs.
                    if (Constants.googleCastStatus.isEmpty()) {
                        val googleCastStatusJson = cinemaStreamAPI.getGoogleCastStatus()
                        Constants.googleCastStatus = CinemaStreamUtil.GoogleCast.readGoogleCastStatus(googleCastStatusJson)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.message.toString())
                }
            }
            coroutineScope.launch {
                updateLongPollIo()
            }
        }

    }

    /**
     * Asks to confirm a volume change. The dialog cannot be cancelled, so the user must pick Yes
     * or No. Both handlers get the requested progress, and lifecycleOwner ties the dialog to this
     * fragment's lifecycle.
     */
    internal fun showLoudnessVolumeDialog(progress: Int) {
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@HomeFragment)
            message(R.string.title_loudness_protection)
            cancelable(false)
            positiveButton(R.string.yes, click = LoudnessVolumeDialogCallback(this@HomeFragment, progress))
            negativeButton(R.string.no, click = HomeFragmentShowLoudnessVolumeDialogLambda(this, this@HomeFragment, progress))
        }
    }

    /**
     * Shows a single titled error dialog and sets the connection state to idle. A second call
     * while one is showing does nothing.
     */
    private fun showErrorModal(errorId: Int, messageId: Int) {
        // If currently showing error modal, don't show another error modal
        if (errorModal != null && errorModal!!.isShowing) return
        // Logs the step-not-completed view and sets the state to idle, even though the
        // Error_READ_CHARS path has already done so.
        viewModel.trackView(TELEMETRY_FIVES_STEP1)
        viewModel.setConnectionStateIdle()
        val dialog = MaterialDialog(requireContext()).show {
            lifecycleOwner(this@HomeFragment)
            title(errorId)
            message(messageId)
            positiveButton {
                dismiss()
            }

            onDismiss {
            }
        }
        // Kept so the guard above can find the dialog that is showing.
        errorModal = dialog
    }

    /**
     * Sending Firmware versions only data to onesignal
     */
    private fun sendOneSignalMetadata() {
        // Chooses the version to tag by family: firmware version for T5, software version for
        // Cinema 600 and Fives/Sevens/Nines, the DSP firmware constant for the cinema bar, and
        // nothing otherwise. The tag key is the base model number plus "FirmwareVersion"; for
        // example "M1" gives "M1FirmwareVersion".
        try {
            val baseModelNumber = AppStateRelay().getState().devices.currentDevice?.baseModelNumber
            var fiWVersion = AppStateRelay().getState().devices.currentDevice?.currentSoftwareVersion.toString()
            val cinemaFW = AppStateRelay().getState().devices.currentDevice?.currentFirmwareVersion.toString()
            val dspFW = Constants.cinemaFirmwareVersion
            if (Constants.isCurrentT5Device()) {
                fiWVersion = cinemaFW
            } else if (Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceTheFivesSevensNines()) {
                fiWVersion = fiWVersion
            } else if (Constants.isCurrentDeviceCinemaBar()) {
                fiWVersion = dspFW
            } else {
                fiWVersion = ""
            }
            // Empty versions, which includes every unlisted family, send no tag.
            if (fiWVersion.isNotEmpty()) {
                OneSignal.sendTag(baseModelNumber + TAG_FIRM_VER, fiWVersion)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a dialog telling that the device got disconnected.
     * @param productName
     */
    private fun showPushNotificationWhileDisconnect(productName: String) {
        // Builds the sentence from two string resources with the device name between them, so
        // translations control the text around the name.
        val message = getString(R.string.title_the) + " " + productName + " " + getString(R.string.title_disconnect_push_notification)
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@HomeFragment)
            message(null, message)
            cancelable(false)
            positiveButton(R.string.ok) {
            }
        }
    }

    /**
     * Posts both tasks to run at once. Each then keeps itself scheduled until pauseUpdatePollAPI
     * removes it.
     */
    internal fun resumeUpdatePollAPI() {
        try {
            mainHandler.post(updateShortPollTask)
            mainHandler.post(updateLongPollTask)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * pauseUpdatePollAPI - Stops the short and long poll callbacks.
     */
    private fun syncCinemaBarConnectionState(state: AppState) {
        // While the store is Connecting, the cinema bar flag does not override it, so a connect in
        // progress is not cut short.
        if (state.devices.connectionState == MitedexConnectionState.Connecting) return
        // The global cinema bar flag becomes the store state: true means Connected, false means
        // Disconnected.
        val barState = if (Constants.isCinemabarConnected) MitedexConnectionState.Connected else MitedexConnectionState.Disconnected
        // Dispatches only when the states differ. The render that follows then sees equal states
        // and does not dispatch again.
        if (state.devices.connectionState != barState) {
            viewModel.dispatch(DeviceActions.ConnectionStateChanged(barState))
        }
    }

    /**
     * Puts the raw volume into the bar, the text and the field, with no dB conversion or offset.
     */
    internal fun updateVolumeBarUi(volume: Int) {
        volumeBar.progress = volume
        tvDb.text = volume.toString()
        volumeBarProgress = volume
    }

    /**
     * Reads the cinema bar's mute, night mode and volume and shows them.
     */
    internal suspend fun pollCinemaBarDeviceStatusAPI() {
        // Runs in order in the calling coroutine: mute and night mode first, then the volume bar.
        updateMuteAndNightMode()
        updateVolumeBar()
    }

    /**
     * removeCallbacks removes every pending post of each task, so one call stops both chains,
     * however many posts are waiting.
     */
    internal fun pauseUpdatePollAPI() {
        try {
            mainHandler.removeCallbacks(updateShortPollTask)
            mainHandler.removeCallbacks(updateLongPollTask)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Battery Level checking 0 to 9 ,10 to 29,30 to 49,50 to 69,70 to 89,90 to 100
     * @param batteryLevel (in percentage)
     */
    private fun batteryLevelUsingImageChanged(batteryLevel: Int): Int {
        // Values outside 0–100, such as negative ones, keep the 5% image default. Example: 55
        // falls in 50..69 and gives battery60; 100 gives battery100.
        var battery = R.drawable.battery5
        if (batteryLevel in 0..9) {
            battery = R.drawable.battery5
        } else if (batteryLevel in 10..29) {
            battery = R.drawable.battery20
        } else if (batteryLevel in 30..49) {
            battery = R.drawable.battery40
        } else if (batteryLevel in 50..69) {
            battery = R.drawable.battery60
        } else if (batteryLevel in 70..89) {
            battery = R.drawable.battery80
        } else if (batteryLevel in 90..100) {
            battery = R.drawable.battery100
        }
        return battery
    }

    companion object {

        /**
         * Upper limits of the volume seek bar for each family, as onActivityCreated applies them.
         */
        val CINEMA_BAR_MAX_VOLUME_BAR = 100
        val MAX_VOLUME_BAR = 36
        val ONE_THREE_NASHVILLE_MAX_VOLUME_BAR = 16
        val ONE_THREE_NASHVILLE_MIN_VOLUME_BAR = 0

        val VOLUME_LIMIT_ONE_THREE = 13
        val VOLUME_LIMIT_FIVES = 30
        val VOLUME_LIMIT_CINEMABAR = 85
        /**
         * Computed once when the companion is first used. It prefixes the Fives-style telemetry
         * from the playback and button taps.
         */
        var THE_FIVES = CinemaStreamUtil().isNameOfFivesSevensNines() + " - Landing - "

        /**
         * Suffix of the OneSignal tag key built in sendOneSignalMetadata.
         */
        val TAG_FIRM_VER = "FirmwareVersion"
        val TELEMETRY_FIVES_STEP1 = "Fives Landing - Step 1 Not Completed"
        val TELEMETRY_SETTING_TAPPED = "Settings Tapped"
        val TELEMETRY_SETTING = "Settings"
        val TELEMETRY_HELP_TAPPED = "Help Tapped"
        val TELEMETRY_HELP = "Help"
        val TELEMETRY_INPUT_TAPPED = "Input Tapped"
        val TELEMETRY_INPUT = "Input"
        val TELEMETRY_NIGHTMODE = "NightMode"
        val TELEMETRY_REMOTE = "Virtual Remote"
        val TELEMETRY_EQUALIZER_TAPPED = "Equalizer Tapped"
        val TELEMETRY_EQUALIZER = "Equalizer"
        val TELEMETRY_VIEWPAGE = "- View Page -"
        val TELEMETRY_LANDING = "Landing"
        val TELEMETRY_PRODUCT_MORE_THAN_ONE = "- Product Ownership - More Than 1"
        val TELEMETRY_LANDING_FIRMWARE_UPDATE_TAPPED = "Landing Screen - Firmware Update Tapped"
        val TELEMETRY_CUR_FIRM_VER = "Current Firmware Version"
        val TELEMETRY_DEVICE = "Device"
        val TELEMETRY_PRODUCT_ID = "Product ID"
        val TELEMETRY_POWER_TOGGLE = "- Power Toggled"
        val TELEMETRY_PLAYBACK_TOGGLE = "- Playback Toggled"
        val TELEMETRY_PREVIOUS_TRACK = "- Previous Track"
        val TELEMETRY_NEXT_TRACK = "- Next Track"
        val TELEMETRY_SWIPE_TRACK_LEFT = "- Swiped to Track Details"
        val TELEMETRY_SWIPE_TRACK_RIGHT = "- Swiped to Playback Controls"
        val TELEMETRY_VIEW_PLAYBACK_DATEAILS = "- View Full Playback Details"
        val TELEMETRY_MUTE_TOGLLE = "- Mute Toggled"
        val TELEMETRY_VOLUME_CHANGE = "- Volume Changed"
        /**
         * Written to Constants.readTimoutSec on each resume.
         */
        val READ_TIMEOUT = 30L //Read timeout in seconds


        /**
         * Time values in milliseconds: the wait-loop step and progress duration, and the delay
         * before the post-onboarding reconnect check.
         */
        val SLEEP_TWO_SEC = 2000L
        val SLEEP_FIVE_SEC = 5000L
        val SLEEP_TIMEOUT = 10000L
        /**
         * Number of 2 s waits in the T5/cinema bar loop before it stops waiting for a connection.
         */
        val DISCONNECT_NUM_TRIAL = 8
        /**
         * Offset between the OneThree/Nashville/Austin BLE volume and its seek bar position.
         */
        val ONE_VAL =1
        var isScreenInForeground = false
        /**
         * Shared by all instances and cleared in onResume. While it is empty or null, the
         * Fives/Sevens/Nines and Cinema 600 update banner stays hidden.
         */
        var availableUpdateItemListMain: MutableList<NewFirmware>? = ArrayList()
    }

    /**
     * Reconnects when the device is still not connected while the connection indicator shows
     */
    private val checkConnectionRunnable: Runnable = Runnable {
        try {
            // Reconnects only if the screen is still in the foreground, the connecting spinner is
            // still visible and the device is not connected. This runs once, 10 s after an
            // onboarding resume.
            if (isScreenInForeground && connectionIndicator.visibility == View.VISIBLE && !cinemaStreamUtil.isCurrentDeviceConnected()) {
                viewModel.connectToDevice(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * updateShortPollTask - Runs the cinema bar short poll every 3 seconds.
     */
    private val updateShortPollTask = object : Runnable {
        // Runs one short poll step, then posts itself again, so the interval counts from the end
        // of each run.
        override fun run() {
            updateShortPollTaskForCinemaBar()
            // Self-repost every 3000 ms. The chain ends only when pauseUpdatePollAPI removes this
            // runnable from mainHandler.
            mainHandler.postDelayed(this, 3000)
        }
    }

    /**
     * updateLongPollTask - Runs the cinema bar long poll every 15 seconds.
     */
    private val updateLongPollTask = object : Runnable {
        override fun run() {
            updateLongPollTaskForCinemaBar()
            // Self-repost every 15000 ms. The chain ends only when pauseUpdatePollAPI removes this
            // runnable from mainHandler.
            mainHandler.postDelayed(this, 15000)
        }
    }

}
