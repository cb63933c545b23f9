package com.mitedex.connect.ui.devicesettings

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants.isCurrentDeviceCinemaBar
import com.mitedex.connect.domain.Constants.isCurrentDeviceOneThreeNashVilleAustin
import com.mitedex.connect.domain.Constants.isCurrentDeviceTheFivesSevensNines
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.FadeAnimationGroup
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSettingsFragment : StateFragment<AppState>(
    R.layout.device_settings_fragment
) {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val coroutineScopeMain = CoroutineScope(Dispatchers.Main)

    val viewModel by viewModel<DeviceSettingsViewModel>()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val settingsContainer: RecyclerView by bindView(R.id.settings_container)
    val connectionIndicator: ActivityIndicator by bindView(R.id.activity_indicator_connection)
    private lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup

    private var isScreenTelemetrySend = true
    private var appState: AppState? = null
    private val cinemaStreamUtil = CinemaStreamUtil()
    private val cinemaStreamAPI = CinemaStreamAPI()
    private val appPreferences = injector<AppPreferencesRepository>().value

    private var isAutoPower = false
    private var isFunctionSounds = false
    private var isDynamicBass = false
    private var ledModeValue: Int = 0
    private var displayLEDMode = "dim"
    /**
     * The handler is bound to the main looper, so posted tasks run on the UI thread.
     */
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * The timeouts are in milliseconds: 40000 is 40 s, 50000 is 50 s, and 20000 below is 20 s.
     */
    private val factoryResetTimeout = 40000L
    private val rebootTimeout = 50000L
    private val factoryResetTimeoutFives = 20000L
    /**
     * This is the single horizontal ellipsis character, appended to the "updating" title.
     */
    private val CONTANTS_DOTS = "\u2026"
    private val DEVICENAME_LEN = 20

    private val removeDialog by lazy {
        AlertDialog.Builder(requireContext()).create()
    }

    private val updateTextTask = object : Runnable {
        override fun run() {
        }
    }

    var isFactoryReset = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELEMETRY_DEVICE_SETTING)
        isScreenTelemetrySend = true

        connectionIndicatorAnimGroup = FadeAnimationGroup(requireView(),
            viewIds = listOf(R.id.activity_indicator_connection))
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
        val state = AppStateRelay().getState()
        // Dirac HD sound is requested only when the connection state enables the button.
        if(isButtonEnabledForConnection(state)){
            viewModel.getDiracHdSound()

        }

    }


    override fun onResume() {
        super.onResume()
        viewModel.fetchSettingData()
        if (isCurrentDeviceCinemaBar() && cinemaStreamUtil.isCurrentDeviceConnected()) {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - View Page - Setting")
            coroutineScope.launch {
            }
        }
    }

    override fun onStop() {
        super.onStop()
        screenToggle(false)
        try {
            // Removing a runnable that was never posted has no effect. This stops pending updates
            // once the screen is no longer visible.
            mainHandler?.removeCallbacks(updateTextTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun render(state: AppState) {
        appState = state

        // The host activity must be MainActivity, or this cast throws a ClassCastException.
        if (isCurrentDeviceOneThreeNashVilleAustin().not())
            (activity as MainActivity).checkIfDisconnected(state)

        if (isCurrentDeviceOneThreeNashVilleAustin()) {
            val ives = PreferenceCinemaFIves(requireContext())
            // The title comes from the stored name keyed by the device address. With no current
            // device the key becomes the text "null", because toString on a null value gives
            // "null".
            toolbar.setTitle(ives.getDeviceNamePref(AppStateRelay().getState().devices.currentDevice?.address.toString()))
        } else toolbar.setTitle(state.devices.currentDevice?.nameOrProductName() ?: "")

        val deviceBleInteractionsState = state.deviceBleInteractionsState
        // These fields are overwritten on every render, so they always hold the latest BLE
        // interaction state.
        isAutoPower = deviceBleInteractionsState.autoPower
        isDynamicBass = deviceBleInteractionsState.dynamicBass
        ledModeValue = deviceBleInteractionsState.ledLevel
        isFunctionSounds = deviceBleInteractionsState.functionSounds
        if (isCurrentDeviceOneThreeNashVilleAustin().not())
            (activity as MainActivity).checkForFactoryReset(state)
        val finished = deviceBleInteractionsState.isTaskFinished()
        (activity as MainActivity).toggleProgress(finished)
        // The flag is set back to true only in onActivityCreated, so this telemetry event goes out
        // once per view creation even though render runs on every state change.
        if (isCurrentDeviceTheFivesSevensNines() && isScreenTelemetrySend) {
            isScreenTelemetrySend = false
            cinemaStreamUtil.sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines() + " - Input Select - Sound Adjustment")
        }

        updateUI(state)

        // "START" shows the indicator as "Updating…" and calls changeStatusUpdate. An empty value
        // hides it, except on the cinema bar, Fives/Sevens/Nines and One/Three/Nashville/Austin
        // families. Any other value leaves the visibility as it is.
        when (state.firmwareView.updateComplete) {
            "START" -> {
                connectionIndicator.setTitle(getString(R.string.updating) + CONTANTS_DOTS)
                connectionIndicatorAnimGroup.isVisible = true
                viewModel.changeStatusUpdate()
            }
            "" -> {
                if (!isCurrentDeviceCinemaBar() && !isCurrentDeviceTheFivesSevensNines() && !isCurrentDeviceOneThreeNashVilleAustin())
                    connectionIndicatorAnimGroup.isVisible = false
            }
        }


    }

    companion object {
        //App-Center Error
        const val APP_CENTER_ERROR_DEVICE_SETTINGS = "Device Settings"

        //Telemetry
        const val TELEMETRY_DEVICE_SETTING = "Device Settings"

        const val TELEMETRY_EQULIZER = "Equalizer"
        const val TELEMETRY_EQULIZER_PRESET = "- Settings Screen - Equalizer Preset"

        const val TELEMETRY_CHANNEL_LEVELS = "Channel Levels"
        const val TELEMETRY_SUBWOOFER = "Subwoofer"
        const val TELEMETRY_LED_BRIGHTNESS = "Display/LED Brightness"
        const val TELEMETRY_SELECTED: String = "Selected"
        const val TELEMETRY_SUBWOOFER_PRESET_SELECTED =
            "Cinema Soundbar - Settings Screen - SubWoofer Preset Selected"

        const val TELEMETRY_INPUT_SOUND_ADJUSTMENT =
            "- Input Select - Sound Adjustment"

        const val TELEMETRY_FUNCTION_SOUNDS_ON =
            "- Function Sounds - Toggled On"
        const val TELEMETRY_FUNCTION_SOUNDS_OFF =
            "- Function Sounds - Toggled Off"



    }
}
