/*
 * Renders a settings screen for the current device from each AppState and turns taps into
 * view-model calls, MaterialDialog confirmations and telemetry. render stores the state, sets the
 * toolbar title, copies the BLE toggle flags into fields, lets MainActivity check for
 * disconnection and factory reset, and then calls updateUI, which rebuilds the whole RecyclerView
 * list and swaps in a new ListItemAdapter on every call. Each entry is gated by feature presence
 * and by device-group checks in Constants. For the templates theFivesDeviceTemplate,
 * theSevensDeviceTemplate, theNinesDeviceTemplate and theMclarenNinesDeviceTemplate, most entries
 * also need firmware of at least 1.6.0. One reset flow posts updateTextTask on the main-thread
 * handler and keeps the screen on, and onStop undoes both; onActivityCreated must run before
 * render, because render reads the lateinit connectionIndicatorAnimGroup assigned there.
 */
package com.mitedex.connect.ui.devicesettings

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.utils.injector
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.Constants.isCurrentDeviceCinemaBar
import com.mitedex.connect.domain.Constants.isCurrentDeviceOneThreeNashVilleAustin
import com.mitedex.connect.domain.Constants.isCurrentDeviceTheFivesSevensNines
import com.mitedex.connect.domain.models.EqData
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType.*
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForAutoPower
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDynamicBass
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForFunctionSounds
import com.mitedex.connect.domain.utils.SemVer
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.bragianc.getRenteniaAncLabel
import com.mitedex.connect.ui.dirachdsound.getDiracHdSoundLabel
import com.mitedex.connect.ui.eq.getPresentNameFromId
import com.mitedex.connect.ui.eq600.getPresentNameFromId600
import com.mitedex.connect.ui.equalizer.getEqPreset
import com.mitedex.connect.ui.passthrough.getPassthroughLabel
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.ListItem
import com.mitedex.connect.ui.views.ListToggleItem
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.AppCenterErrorReporter
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.FadeAnimationGroup
import com.mitedex.connect.util.PreferenceCinemaFIves
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Receives AppState through its render override and inflates device_settings_fragment. The host
 * activity must be a MainActivity, because render casts activity to it and any other host would
 * throw ClassCastException.
 */
class DeviceSettingsFragment : StateFragment<AppState>(
    R.layout.device_settings_fragment
) {
    /**
     * IO-dispatcher scope for background work such as the loadDisplayLedMode call in onResume.
     * onDestroy cancels it, which also cancels any job still running in it. It is internal, so
     * other classes in the module can launch on the same scope.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val coroutineScopeMain = CoroutineScope(Dispatchers.Main)

    /**
     * Koin viewModel delegate: the DeviceSettingsViewModel is resolved lazily on first access, and
     * it receives every click the list forwards.
     */
    override val viewModel by viewModel<DeviceSettingsViewModel>()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val settingsContainer: RecyclerView by bindView(R.id.settings_container)
    /**
     * Public so code outside the class can change the indicator. Here render and the reset dialogs
     * set its title to a resource string followed by CONTANTS_DOTS before making it visible.
     */
    val connectionIndicator: ActivityIndicator by bindView(R.id.activity_indicator_connection)
    /**
     * Assigned only in onActivityCreated. render and the reset dialogs set isVisible on it, so
     * reaching either before that assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup

    /**
     * One-shot flag for the sound-adjustment screen telemetry. onActivityCreated sets it to true,
     * and render clears it after sending for the first state in which
     * isCurrentDeviceTheFivesSevensNines() holds. Later renders send nothing until the activity is
     * created again.
     */
    private var isScreenTelemetrySend = true
    /**
     * Holds the state most recently passed to render and is overwritten on every render; it stays
     * null until the first render.
     */
    private var appState: AppState? = null
    /**
     * Shared by the list builder, onResume and the click handlers for version checks, EQ names and
     * telemetry. It is internal, so helper classes in the module can use this same instance.
     */
    internal val cinemaStreamUtil = CinemaStreamUtil()
    internal val cinemaStreamAPI = CinemaStreamAPI()
    /**
     * Resolved through injector. setEqLabel reads its eqData for devices matching
     * isCurrentDeviceCinemaBar(), and the reset flow for the four templates overwrites eqData with
     * EqData(0, 0, 0).
     */
    private val appPreferences = injector<AppPreferencesRepository>()

    /**
     * Copied from deviceBleInteractionsState at the start of each render, before updateUI runs.
     * The toggles built there therefore always show the values of the state being rendered.
     */
    private var isAutoPower = false
    private var isFunctionSounds = false
    private var isDynamicBass = false
    /**
     * Raw LED level read by updateLEDMode600: 0 maps to off, 1 to low, 2 to high, and every other
     * value to low.
     */
    private var ledModeValue: Int = 0
    /**
     * Passed to updateLEDBrightnessMode for the LED subtitle when isCurrentDeviceCinemaBar is
     * true.
     */
    internal var displayLEDMode = "dim"
    /**
     * Bound to the main looper, so tasks posted here run on the UI thread. It is nullable, so
     * every caller goes through ?.
     */
    internal var mainHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Forty seconds expressed in milliseconds. It is internal, so other classes in the module can
     * read it.
     */
    internal val factoryResetTimeout = 40000L
    /**
     * Fifty seconds expressed in milliseconds, internal like factoryResetTimeout.
     */
    internal val rebootTimeout = 50000L
    /**
     * Twenty seconds expressed in milliseconds; showFactoryResetAcceptanceModalForTheFives posts
     * updateTextTask with this delay.
     */
    private val factoryResetTimeoutFives = 20000L
    /**
     * A single ellipsis character, U+2026, appended to resource strings to form indicator titles.
     * A title is the string followed by one glyph rather than three separate dots.
     */
    internal val CONTANTS_DOTS = "\u2026"
    /**
     * Longest name updateUI shows unchanged. A 20-character name stays as it is; a 21-character
     * name becomes the whole name plus "..."; a 30-character name becomes its first 21 characters
     * plus "...".
     */
    private val DEVICENAME_LEN = 20

    /**
     * Built by DeviceSettingsFragmentRemoveDialog on the first tap of the remove entry. Because
     * lazy caches that first result, every later tap shows the same dialog instance.
     */
    private val removeDialog by lazy { DeviceSettingsFragmentRemoveDialog(this).invoke() }

    /**
     * Posted on mainHandler with a delay by the reset flow for the four templates. onStop removes
     * any pending post, so it cannot run after the fragment has stopped.
     */
    internal val updateTextTask = UpdateTextTask(this)

    var isFactoryReset = false
    /**
     * Last value of showFactoryResetCompleteModal that render has seen. Comparing against it makes
     * the completion modal open only when the flag changes from false to true, not on every render
     * that repeats true.
     */
    private var isFactoryResetCompleteShown = false

    /**
     * Runs once the activity exists. It records the screen view, rearms the telemetry flag,
     * creates the indicator animation group that render needs, and wires the toolbar navigation
     * button. Only when the device is connected does it ask for the Dirac HD sound state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELEMETRY_DEVICE_SETTING)
        isScreenTelemetrySend = true

        // Needs requireView(), so it can only run after the view exists. It covers only
        // activity_indicator_connection, and setting isVisible on the group is how render and the
        // dialogs show or hide that indicator.
        connectionIndicatorAnimGroup = FadeAnimationGroup(requireView(),
            viewIds = listOf(R.id.activity_indicator_connection))
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
        // Reads the state from a new AppStateRelay instance, not from appState, which is still
        // null if render has not run yet.
        val state = AppStateRelay().getState()
        // isButtonEnabledForConnection is true only for MitedexConnectionState.Connected, so the
        // Dirac request is skipped in every other connection state.
        if(isButtonEnabledForConnection(state)){
            viewModel.getDiracHdSound()

        }

    }


    /**
     * Refreshes setting data on every resume, including when the user returns from screens that
     * the list opened.
     */
    override fun onResume() {
        super.onResume()
        viewModel.fetchSettingData()
        // For a connected device matching isCurrentDeviceCinemaBar(), sends page-view telemetry
        // and reads the LED mode off the main thread. The job belongs to coroutineScope, so
        // onDestroy cancels it along with that scope.
        if (isCurrentDeviceCinemaBar() && cinemaStreamUtil.isCurrentDeviceConnected()) {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - View Page - Setting")
            coroutineScope.launch {
                loadDisplayLedMode()
            }
        }
    }

    /**
     * Clears keepScreenOn and drops any pending updateTextTask, undoing what the reset flow for
     * the four templates set up, so neither outlasts the visible screen.
     */
    override fun onStop() {
        super.onStop()
        // screenToggle goes through view!!, which is still set here, because a fragment's onStop
        // runs before its view is destroyed.
        screenToggle(false)
        try {
            // Removing a task that is not pending has no effect. Any exception is only printed, so
            // onStop always finishes.
            mainHandler?.removeCallbacks(updateTextTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Cancels the IO scope before super.onDestroy(), so a loadDisplayLedMode job launched in
        // onResume stops with the fragment.
        coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * Steps run in this order: title, cached toggles, MainActivity checks, progress, one-shot
     * telemetry, updateUI, the completion modal, and finally the firmware-update indicator. Within
     * one render, whatever the last step sets on the indicator wins.
     */
    override fun render(state: AppState) {
        appState = state

        // Devices matching isCurrentDeviceOneThreeNashVilleAustin() skip MainActivity's disconnect
        // check here and its factory-reset check below.
        if (isCurrentDeviceOneThreeNashVilleAustin().not())
            (activity as MainActivity).checkIfDisconnected(state)

        // For that group the title is a name stored in PreferenceCinemaFIves, keyed by the device
        // address as a string. A null device or address gives the key "null", because toString()
        // on a null receiver returns "null".
        if (isCurrentDeviceOneThreeNashVilleAustin()) {
            val ives = PreferenceCinemaFIves(requireContext())
            toolbar.setTitle(ives.getDeviceNamePref(AppStateRelay().getState().devices.currentDevice?.address.toString()))
        } else toolbar.setTitle(state.devices.currentDevice?.nameOrProductName() ?: "")

        // Read from the state passed in, so the fields below match the updateUI call later in this
        // same render.
        val deviceBleInteractionsState = state.deviceBleInteractionsState
        isAutoPower = deviceBleInteractionsState.autoPower
        isDynamicBass = deviceBleInteractionsState.dynamicBass
        ledModeValue = deviceBleInteractionsState.ledLevel
        isFunctionSounds = deviceBleInteractionsState.functionSounds
        if (isCurrentDeviceOneThreeNashVilleAustin().not())
            (activity as MainActivity).checkForFactoryReset(state)
        // isTaskFinished is passed unchanged to MainActivity.toggleProgress.
        val finished = deviceBleInteractionsState.isTaskFinished
        (activity as MainActivity).toggleProgress(finished)
        // Sends the screen telemetry once per onActivityCreated for devices matching
        // isCurrentDeviceTheFivesSevensNines(). The text begins with the name returned by
        // isNameOfFivesSevensNines().
        if (isCurrentDeviceTheFivesSevensNines() && isScreenTelemetrySend) {
            isScreenTelemetrySend = false
            cinemaStreamUtil.sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines() + " - Input Select - Sound Adjustment")
        }

        // Rebuilds the list before the modal and firmware steps, so the entries already reflect
        // this state if a dialog opens next.
        updateUI(state)

        // A finished reset hides the progress and shows its modal once, until the modal is confirmed.
        if (state.devices.showFactoryResetCompleteModal != isFactoryResetCompleteShown) {
            // The tracker is updated before the check. A true that repeats on later renders does
            // not reopen the modal, and a return to false rearms it for the next reset.
            isFactoryResetCompleteShown = state.devices.showFactoryResetCompleteModal
            if (isFactoryResetCompleteShown) {
                // Hides the reset indicator that the reset dialogs showed, then opens the
                // completion modal.
                connectionIndicatorAnimGroup.isVisible = false
                showFactoryResetCompleteModal(requireContext())
            }
        }

        // firmwareView.updateComplete is a string. "START" shows the indicator with the updating
        // text, an empty string may hide it, and any other value leaves the indicator unchanged.
        when (state.firmwareView.updateComplete) {
            "START" -> {
                connectionIndicator.setTitle(getString(R.string.updating) + CONTANTS_DOTS)
                connectionIndicatorAnimGroup.isVisible = true
                viewModel.changeStatusUpdate()
            }
            "" -> {
                // For devices in the cinema bar, FivesSevensNines or OneThreeNashVilleAustin
                // groups, an empty status leaves the indicator as it is. A reset indicator shown
                // for those devices is not hidden by this step.
                if (!isCurrentDeviceCinemaBar() && !isCurrentDeviceTheFivesSevensNines() && !isCurrentDeviceOneThreeNashVilleAustin())
                    connectionIndicatorAnimGroup.isVisible = false
            }
        }


    }

    /**
     * Does nothing when there is no current device, so the previous list stays on screen.
     * Otherwise it builds every entry in display order and drops nulls with listOfNotNull. Most
     * feature slots follow one rule: hasFeature(X) != false, then the entry directly for templates
     * outside the four, or for the four templates only when checkFivesFirmwareVersions passes.
     */
    internal fun updateUI(state: AppState) {
        state.devices.currentDevice?.also { currentDevice ->
            val hasService = state.devices.currentDevice?.hasFeature(AMAZON_ALEXA) == true || state.devices.currentDevice?.hasFeature(SPOTIFY) == true
            // The ?: false default makes a missing feature and a missing device both count as no
            // sound adjustments. The value is passed to checkWithSoundAdjustMents.
            val shouldShowSubwoofer = state.devices.currentDevice?.hasFeature(SOUND_ADJUSTMENTS)?: false

            // An empty, non-null label falls back to the template name. A non-empty label, or a
            // null one, is used as it is.
            val deviceNameText = if (state.devices.currentDevice?.label != null && state.devices.currentDevice?.label?.isEmpty() == true) {
                state.devices.currentDevice?.template?.name
            } else {
                state.devices.currentDevice?.label
            }
            // removeRange excludes its end index, so everything from index 21 onward is dropped.
            // For example, a 25-character label keeps indices 0 to 20 and gains "...", giving 24
            // characters.
            val truncatedDeviceNameText = if (deviceNameText!!.length > DEVICENAME_LEN) {
                deviceNameText.removeRange(DEVICENAME_LEN + 1, deviceNameText.length) + "..."
            } else {
                deviceNameText
            }
            // Argument order is display order: the Settings header and its entries, the optional
            // Sound adjustments block, the optional Services block, then the Product header with
            // its entries and the remove entry, which is always present.
            val listItems = listOfNotNull(
                ListItemAdapter.Entry.SectionHeader(
                    title = getString(R.string.settings),
                    includeFirstDivider = false
                ),
                ListItemAdapter.Entry.Item(
                    iconResId = R.drawable.user,
                    title = getString(R.string.device_setting_name),
                    value = truncatedDeviceNameText,
                    onClick = { viewModel.onDeviceNameClicked() },
                    height = ListItem.Height.Small,
                    isEnabled = isButtonEnabledForConnection(state)
                ),
                if (state.devices.currentDevice?.hasFeature(NETWORK_CONNECTION) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // For templates outside the four, the network entry appears whenever the
                    // feature exists. The when used as a value must cover every status subtype to
                    // compile; here it maps Connected and Disconnected to their strings.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_network,
                        title = getString(R.string.network_connection_list_title),
                        value = when (state.networkConnection.connectionStatus) {
                            is NetworkConnectionStatus.Connected -> getString(R.string.network_connection_status_connected)
                            is NetworkConnectionStatus.Disconnected -> getString(R.string.network_connection_status_disconnected)
                        },
                        onClick = { viewModel.onNetworkConnectionClicked() },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForFeature(state, NETWORK_CONNECTION)
                    )
                } else if (state.devices.currentDevice?.hasFeature(NETWORK_CONNECTION) != false && ((currentDevice.template == theFivesDeviceTemplate || currentDevice.template == theSevensDeviceTemplate || currentDevice.template == theNinesDeviceTemplate || currentDevice.template == theMclarenNinesDeviceTemplate))) {
                    // The Fives, Sevens and Nines only show the entry on supported firmware
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        // Same entry for the four templates. A device whose firmware compares
                        // below SemVer(1, 6, 0) gets null here, while 1.6.0 or later gets the
                        // entry.
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_network,
                            title = getString(R.string.network_connection_list_title),
                            value = when (state.networkConnection.connectionStatus) {
                                is NetworkConnectionStatus.Connected -> getString(R.string.network_connection_status_connected)
                                is NetworkConnectionStatus.Disconnected -> getString(R.string.network_connection_status_disconnected)
                            },
                            onClick = { viewModel.onNetworkConnectionClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, NETWORK_CONNECTION)
                        )
                    } else null
                } else null,
                if ((currentDevice.template.isFirmwareUpdateManaged || currentDevice.template.isSoftwareUpdateManaged)
                    && !(Constants.isCurrentDeviceTheFivesSevensNines(currentDevice) && Constants.isCurrentDeviceOneThreeNashVilleAustin(currentDevice))) {
                    // Listed when either kind of update is managed, unless
                    // Constants.isCurrentDeviceTheFivesSevensNines() and
                    // Constants.isCurrentDeviceOneThreeNashVilleAustin() are both true for
                    // currentDevice. It is enabled only while connected and while a new
                    // CinemaStreamUtil instance reports a firmware-version read failure that is
                    // null or empty.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_settings_firmware_color,
                        title = getString(R.string.updates),
                        valueIcon = viewModel.isFirmwareUpdateAvailable(),
                        secondaryIconContentDescription = if (state.devices.hasUpdateAvailable) {
                            // The content description is set only when hasUpdateAvailable is true.
                            // valueIcon comes separately from isFirmwareUpdateAvailable(), so the
                            // icon and its description follow two different sources.
                            getString(R.string.firmware_update_available)
                        } else null,
                        onClick = { viewModel.onFirmwareClicked() },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForConnection(state) && CinemaStreamUtil().getFirmwareVersionReadFail().isNullOrEmpty()
                    )
                } else null,
                if (!(Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device())) {
                    // Help is left out for devices matching isCurrentDeviceCinemaBar() or
                    // isCurrentCinema600Device(); for any other device it only needs the HELP
                    // feature.
                    if (state.devices.currentDevice?.hasFeature(HELP) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_help,
                            title = getString(R.string.title_help),
                            onClick = { viewModel.helpButtonClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, HELP)
                        )
                    } else if (state.devices.currentDevice?.hasFeature(HELP) != false && (currentDevice.template == theFivesDeviceTemplate || currentDevice.template == theSevensDeviceTemplate || currentDevice.template == theNinesDeviceTemplate || currentDevice.template == theMclarenNinesDeviceTemplate)) {
                        // The four templates get Help with no firmware check, the same exception
                        // that entryIfFeatureExists makes for HELP.
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_help,
                            title = getString(R.string.title_help),
                            onClick = { viewModel.helpButtonClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, HELP)
                        )
                    } else null
                } else null,
                if (!(Constants.isCurrentDeviceCinemaBar())) {
                    // Auto power is left out for devices matching isCurrentDeviceCinemaBar().
                    if (state.devices.currentDevice?.hasFeature(AUTO_POWER) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        // checked comes from isAutoPower, cached in render, so a rebuilt list
                        // shows the last value the device reported.
                        ListItemAdapter.Entry.ToggleItem(
                            id = R.drawable.autopower,
                            title = getString(R.string.auto_power),
                            actionIconResId = R.drawable.device_setting_product_information,
                            showArrow = false,
                            onActionClick = {
                                val infoString = when {
                                    // Checks run top to bottom and the first match picks the info
                                    // text. A device that matches none of them gets
                                    // title_info_autopower_fives.
                                    Constants.isCurrentDeviceTheSevens() -> R.string.title_info_autopower_sevens
                                    Constants.isCurrentDeviceTheNines() -> R.string.title_info_autopower_nines
                                    Constants.isCurrentDeviceTheMclarenNines() -> R.string.title_info_autopower_mclaren_nines
                                    Constants.isCurrentDeviceTheThreePlus() -> R.string.title_info_autopower_three_plus
                                    Constants.isCurrentDeviceTheOnePlus() -> R.string.title_info_autopower_one_plus
                                    Constants.isCurrentDeviceTheNashville() -> R.string.title_info_autopower_nashville
                                    Constants.isCurrentDeviceAustin() -> R.string.title_info_autopower_austin
                                    else -> R.string.title_info_autopower_fives
                                }
                                showInfoDialog(requireContext(), infoString)
                            },
                            onToggleChange = { button, isChecked ->
                                if (button != null && button.isPressed){
                                    // Only a press sends a write. A change made without a touch,
                                    // such as setting checked when the list is rebuilt, has
                                    // isPressed false. A user tap sends
                                    // getBytesForAutoPower(isChecked) together with the new
                                    // status.
                                    viewModel.setAutoPower(
                                        byteArray = getBytesForAutoPower(isChecked),
                                        toggleStatus = isChecked
                                    )
                                }
                            },
                            isEnabled = isButtonEnabledForFeature(state, AUTO_POWER),
                            checked = isAutoPower,
                            height = ListToggleItem.Height.Small
                        )
                    } else if (state.devices.currentDevice?.hasFeature(AUTO_POWER) != false) {
                        // For the four templates, the toggle appears only when
                        // checkFivesFirmwareVersions passes; otherwise the slot is null.
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            // Same toggle as the branch above, including the isPressed guard
                            // before any write.
                            ListItemAdapter.Entry.ToggleItem(
                                id = R.drawable.autopower,
                                title = getString(R.string.auto_power),
                                actionIconResId = R.drawable.device_setting_product_information,
                                showArrow = false,
                                onActionClick = {
                                    val infoString = when {
                                        // Same first-match order as in the branch above.
                                        Constants.isCurrentDeviceTheSevens() -> R.string.title_info_autopower_sevens
                                        Constants.isCurrentDeviceTheNines() -> R.string.title_info_autopower_nines
                                        Constants.isCurrentDeviceTheMclarenNines() -> R.string.title_info_autopower_mclaren_nines
                                        Constants.isCurrentDeviceTheThreePlus() -> R.string.title_info_autopower_three_plus
                                        Constants.isCurrentDeviceTheOnePlus() -> R.string.title_info_autopower_one_plus
                                        Constants.isCurrentDeviceTheNashville() -> R.string.title_info_autopower_nashville
                                        Constants.isCurrentDeviceAustin() -> R.string.title_info_autopower_austin
                                        else -> R.string.title_info_autopower_fives
                                    }
                                    showInfoDialog(requireContext(), infoString)
                                },
                                onToggleChange = { button, isChecked ->
                                    if (button != null && button.isPressed){
                                        // Sent only on a user press, as above.
                                        viewModel.setAutoPower(
                                            byteArray = getBytesForAutoPower(isChecked),
                                            toggleStatus = isChecked
                                        )
                                    }
                                },
                                isEnabled = isButtonEnabledForFeature(state, AUTO_POWER),
                                checked = isAutoPower,
                                height = ListToggleItem.Height.Small
                            )
                        } else null
                    } else null
                } else null,
                if (!(cinemaStreamUtil.controlFeaturesUsingStreamVerion() || (!checkWithSoundAdjustMents(currentDevice, shouldShowSubwoofer)))) {
                    // !(A || !B) equals !A && B. The header appears when
                    // controlFeaturesUsingStreamVerion() is false and checkWithSoundAdjustMents
                    // returns true, for example for a device outside the four templates that has
                    // SOUND_ADJUSTMENTS and no stream-version control.
                    ListItemAdapter.Entry.SectionHeader(
                        title = getString(R.string.sound_sdjustments)
                    )
                } else null,
                if (!cinemaStreamUtil.controlFeaturesUsingStreamVerion() && (cinemaStreamUtil.showEQControlUsingDspVersion())) {
                    // On top of the usual feature gate, the equalizer needs
                    // controlFeaturesUsingStreamVerion() to be false and
                    // showEQControlUsingDspVersion() to be true.
                    if (state.devices.currentDevice?.hasFeature(EQUALIZER) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        // value is the preset name from setEqLabel. isEnabled comes from
                        // isEqEnable, which for devices outside the named groups also disables the
                        // entry while the preset is Off.
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_equalizer,
                            title = getString(R.string.title_equalizer),
                            value = setEqLabel(state, currentDevice),
                            valueIcon = R.drawable.device_setting_product_information,
                            onClick = {
                                if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                    // Checked at tap time. Grouped devices other than cinema bar
                                    // and 600 send preset telemetry, using setEqLabel recomputed
                                    // from the state captured when this list was built, not the
                                    // latest state.
                                    if (!Constants.isCurrentDeviceCinemaBar() && !Constants.isCurrentCinema600Device()) {
                                        cinemaStreamUtil.sendCinemaBarTelemetry(
                                            "${cinemaStreamUtil.isNameOfFivesSevensNines()} - Settings Screen - Equalizer Preset ${setEqLabel(state, currentDevice)} Selected"
                                        )
                                    } else {
                                        // Cinema bar and 600 devices send the shared featureTapped
                                        // format with "Equalizer" instead.
                                        cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Setting.featureTapped, "Equalizer"))
                                    }
                                    // Every device in the four named groups then goes to
                                    // fivesEqClicked; all other devices go to onEqualizerClicked.
                                    viewModel.fivesEqClicked()
                                } else {
                                    viewModel.onEqualizerClicked()
                                }
                            },
                            onValueIconClicked = {
                                if (Constants.isCurrentCinema600Device())
                                    showInfoDialog(requireContext(), R.string.title_info_equalizer_600)
                                else
                                    showInfoDialog(requireContext(), R.string.title_info_equalizer)
                            },
                            height = ListItem.Height.Small,
                            isEnabled = isEqEnable(state, currentDevice)
                        )
                    } else if (state.devices.currentDevice?.hasFeature(EQUALIZER) != false){
                        // For the four templates, the equalizer entry appears only on firmware
                        // 1.6.0 or later.
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            // Same entry, enablement and click routing as the branch above.
                            ListItemAdapter.Entry.Item(
                                iconResId = R.drawable.device_setting_equalizer,
                                title = getString(R.string.title_equalizer),
                                value = setEqLabel(state, currentDevice),
                                valueIcon = R.drawable.device_setting_product_information,
                                onClick = {
                                    if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                        // Same telemetry split as above, also decided at tap time.
                                        if (!Constants.isCurrentDeviceCinemaBar() && !Constants.isCurrentCinema600Device()) {
                                            cinemaStreamUtil.sendCinemaBarTelemetry(
                                                "${cinemaStreamUtil.isNameOfFivesSevensNines()} - Settings Screen - Equalizer Preset ${setEqLabel(state, currentDevice)} Selected"
                                            )
                                        } else {
                                            cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Setting.featureTapped, "Equalizer"))
                                        }
                                        viewModel.fivesEqClicked()
                                    } else {
                                        viewModel.onEqualizerClicked()
                                    }
                                },
                                onValueIconClicked = {
                                    if (Constants.isCurrentCinema600Device())
                                        showInfoDialog(requireContext(), R.string.title_info_equalizer_600)
                                    else
                                        showInfoDialog(requireContext(), R.string.title_info_equalizer)
                                },
                                height = ListItem.Height.Small,
                                isEnabled = isEqEnable(state, currentDevice)
                            )
                        } else null
                    } else null
                } else null,
                if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    // Function sounds appear only for devices matching
                    // isCurrentDeviceOneThreeNashVilleAustin().
                    if (state.devices.currentDevice?.hasFeature(FUNCTION_SOUNDS) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        // checked comes from isFunctionSounds, cached in render.
                        ListItemAdapter.Entry.ToggleItem(
                            id = R.drawable.function_sounds,
                            title = getString(R.string.title_function_sounds),
                            actionIconResId = R.drawable.device_setting_product_information,
                            showArrow = false,
                            onActionClick = {
                                showInfoDialog(requireContext(), R.string.title_info_function_sounds)
                            },
                            onToggleChange = { button, isChecked ->
                                if (button != null && button.isPressed) {
                                    // Writes getBytesForFunctionSounds only on a user press, so
                                    // rebuilding the list sends nothing.
                                    viewModel.setFunctionSounds(
                                        byteArray = getBytesForFunctionSounds(isChecked),
                                        toggleStatus = isChecked
                                    )
                                }
                            },
                            isEnabled = isButtonEnabledForFeature(state, FUNCTION_SOUNDS),
                            checked = isFunctionSounds,
                            height = ListToggleItem.Height.Small
                        )
                    } else if (state.devices.currentDevice?.hasFeature(FUNCTION_SOUNDS) != false) {
                        // For the four templates, the entry needs firmware 1.6.0 or later.
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            ListItemAdapter.Entry.ToggleItem(
                                id = R.drawable.function_sounds,
                                title = getString(R.string.title_function_sounds),
                                actionIconResId = R.drawable.device_setting_product_information,
                                showArrow = false,
                                onActionClick = {
                                    showInfoDialog(requireContext(), R.string.title_info_function_sounds)
                                },
                                onToggleChange = { button, isChecked ->
                                    if (button != null && button.isPressed) {
                                        // Press-only write, as above.
                                        viewModel.setFunctionSounds(
                                            byteArray = getBytesForFunctionSounds(isChecked),
                                            toggleStatus = isChecked
                                        )
                                    }
                                },
                                isEnabled = isButtonEnabledForFeature(state, FUNCTION_SOUNDS),
                                checked = isFunctionSounds,
                                height = ListToggleItem.Height.Small
                            )
                        } else null
                    } else null
                } else null,
                if (state.devices.currentDevice?.hasFeature(DYNAMIC_BASS) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // Dynamic bass stays listed but is disabled while
                    // deviceBleInteractionsState.nightMode is true.
                    ListItemAdapter.Entry.ToggleItem(
                        id = R.drawable.dynamicbass,
                        title = getString(R.string.dynamic_bass_eq),
                        showArrow = false,
                        onToggleChange = { button, isChecked ->
                            if (button != null && button.isPressed) {
                                // Writes getBytesForDynamicBass only on a user press.
                                viewModel.setDynamicBass(
                                    byteArray = getBytesForDynamicBass(isChecked),
                                    toggleStatus = isChecked
                                )
                            }
                        },
                        isEnabled = isButtonEnabledForFeature(state, DYNAMIC_BASS) && !state.deviceBleInteractionsState.nightMode,
                        checked = isDynamicBass,
                        height = ListToggleItem.Height.Small
                    )
                } else if (state.devices.currentDevice?.hasFeature(DYNAMIC_BASS) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        ListItemAdapter.Entry.ToggleItem(
                            id = R.drawable.dynamicbass,
                            title = getString(R.string.dynamic_bass_eq),
                            showArrow = false,
                            onToggleChange = { button, isChecked ->
                                if (button != null && button.isPressed) {
                                    // Same press-only write as above.
                                    viewModel.setDynamicBass(
                                        byteArray = getBytesForDynamicBass(isChecked),
                                        toggleStatus = isChecked
                                    )
                                }
                            },
                            isEnabled = isButtonEnabledForFeature(state, DYNAMIC_BASS) && !state.deviceBleInteractionsState.nightMode,
                            checked = isDynamicBass,
                            height = ListToggleItem.Height.Small
                        )
                    } else null
                } else null,
                if (!cinemaStreamUtil.controlFeaturesUsingStreamVerion() && !Constants.isCurrentCinema600Device()) {
                    // Subwoofer is left out under stream-version control and for devices matching
                    // isCurrentCinema600Device().
                    if (state.devices.currentDevice?.hasFeature(SUBWOOFER) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_subwoofer_icon,
                            title = getString(R.string.subwoofer),
                            valueIcon = R.drawable.device_setting_product_information,
                            onClick = {
                                if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device()) {
                                    // Telemetry is sent at tap time only for cinema bar or 600
                                    // devices. Every device then opens the subwoofer screen
                                    // through onDeviceSubwooferClicker.
                                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Setting.featureTapped, "Subwoofer"))
                                }

                                viewModel.onDeviceSubwooferClicker()
                            },
                            onValueIconClicked = {
                                if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceTheFivesSevensNines()) {
                                    // The info icon responds only for cinema bar, 600 and
                                    // FivesSevensNines devices; for any other device, tapping it
                                    // does nothing.
                                    if (!Constants.isCurrentDeviceTheFivesSevensNines())
                                        // This telemetry goes through the view model rather than
                                        // cinemaStreamUtil. It is sent for cinema bar and 600
                                        // devices, not for the FivesSevensNines group.
                                        viewModel.sendTelemetry("Cinema Soundbar - Settings Screen - SubWoofer Preset Selected")

                                    showInfoDialog(requireContext(), R.string.title_info_subwoofer)
                                }
                            },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, SUBWOOFER)
                        )
                    } else if (state.devices.currentDevice?.hasFeature(SUBWOOFER) != false){
                        // For the four templates, the entry needs firmware 1.6.0 or later.
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            ListItemAdapter.Entry.Item(
                                iconResId = R.drawable.ic_subwoofer_icon,
                                title = getString(R.string.subwoofer),
                                valueIcon = R.drawable.device_setting_product_information,
                                onClick = {
                                    if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device()) {
                                        cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Setting.featureTapped, "Subwoofer"))
                                    }

                                    viewModel.onDeviceSubwooferClicker()
                                },
                                onValueIconClicked = {
                                    if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceTheFivesSevensNines()){
                                        // Same split as the branch above.
                                        if (!Constants.isCurrentDeviceTheFivesSevensNines())
                                            viewModel.sendTelemetry("Cinema Soundbar - Settings Screen - SubWoofer Preset Selected")

                                        showInfoDialog(requireContext(), R.string.title_info_subwoofer)
                                    }
                                },
                                height = ListItem.Height.Small,
                                isEnabled = isButtonEnabledForFeature(state, SUBWOOFER)
                            )
                        } else null
                    } else null
                } else null,
                if (Constants.isCurrentDeviceCinemaBar() && !cinemaStreamUtil.controlFeaturesUsingStreamVerion()) {
                    // Channel levels appear only for cinema bar devices without stream-version
                    // control.
                    if (state.devices.currentDevice?.hasFeature(CHANNEL_LEVELS) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_channel_levels,
                            title = getString(R.string.title_channel_levels),
                            valueIcon = R.drawable.device_setting_product_information,
                            onClick = {
                                if (Constants.isCurrentDeviceCinemaBar()) {
                                    // The cinema bar check runs again at tap time, so telemetry
                                    // goes out only if the current device still matches then.
                                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Setting.featureTapped, "Channel Levels"))
                                }
                                viewModel.channelLevelClicked() },
                            onValueIconClicked = {
                                if (Constants.isCurrentDeviceCinemaBar()) {
                                    // Info text only for cinema bar devices, checked at tap time.
                                    showInfoDialog(requireContext(), R.string.title_info_channel_levels)
                                }
                            },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, CHANNEL_LEVELS)
                        )
                    } else if (state.devices.currentDevice?.hasFeature(CHANNEL_LEVELS) != false) {
                        // For the four templates, the entry needs firmware 1.6.0 or later.
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            ListItemAdapter.Entry.Item(
                                iconResId = R.drawable.ic_channel_levels,
                                title = getString(R.string.title_channel_levels),
                                valueIcon = R.drawable.device_setting_product_information,
                                onClick = {
                                    if (Constants.isCurrentDeviceCinemaBar()) {
                                        cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Setting.featureTapped, "Channel Levels"))
                                    }
                                    viewModel.channelLevelClicked() },
                                onValueIconClicked = {
                                    if (Constants.isCurrentDeviceCinemaBar()) {
                                        showInfoDialog(requireContext(), R.string.title_info_channel_levels)
                                    }
                                },
                                height = ListItem.Height.Small,
                                isEnabled = isButtonEnabledForFeature(state, CHANNEL_LEVELS)
                            )
                        } else null
                    } else null
                } else null,
                if (!cinemaStreamUtil.controlFeaturesUsingStreamVerion()) {
                    // LED brightness needs controlFeaturesUsingStreamVerion() to be false, plus
                    // the usual feature gate.
                    if (state.devices.currentDevice?.hasFeature(DISPLAY_LED_BRIGHTNESS) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        // Cinema bar devices show displayLEDMode through updateLEDBrightnessMode;
                        // other devices show ledModeValue through updateLEDMode600. Both are read
                        // when the list is built, so a new value appears only after the next
                        // updateUI.
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_cinema_led_brightness_high_normal,
                            title = getString(R.string.title_display_led_brightness),
                            value = if (Constants.isCurrentDeviceCinemaBar()) updateLEDBrightnessMode(displayLEDMode) else updateLEDMode600(),
                            valueIcon = R.drawable.device_setting_product_information,
                            onClick = {
                                cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Setting.featureTapped, "Display/LED Brightness"))
                                viewModel.onDisplayLEDBrightnessClicked()
                            },
                            onValueIconClicked = {
                                if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device()) {
                                    // Info text only for cinema bar and 600 devices.
                                    showInfoDialog(requireContext(), R.string.title_info_display_led_brightness)
                                }
                            },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, DISPLAY_LED_BRIGHTNESS)
                        )
                    } else if (state.devices.currentDevice?.hasFeature(DISPLAY_LED_BRIGHTNESS) != false) {
                        // For the four templates, the entry needs firmware 1.6.0 or later.
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            // Same value choice and telemetry as the branch above.
                            ListItemAdapter.Entry.Item(
                                iconResId = R.drawable.ic_cinema_led_brightness_high_normal,
                                title = getString(R.string.title_display_led_brightness),
                                value = if (Constants.isCurrentDeviceCinemaBar()) updateLEDBrightnessMode(displayLEDMode) else updateLEDMode600(),
                                valueIcon = R.drawable.device_setting_product_information,
                                onClick = {
                                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.Setting.featureTapped, "Display/LED Brightness"))
                                    viewModel.onDisplayLEDBrightnessClicked()
                                },
                                onValueIconClicked = {
                                    if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentCinema600Device()) {
                                        showInfoDialog(requireContext(), R.string.title_info_display_led_brightness)
                                    }
                                },
                                height = ListItem.Height.Small,
                                isEnabled = isButtonEnabledForFeature(state, DISPLAY_LED_BRIGHTNESS)
                            )
                        } else null
                    } else null
                } else null,
                if (!Constants.isCurrentDeviceCinemaBar()) {
                    // Speaker placement, gated on BOUNDRY_GAIN, is left out for cinema bar devices
                    // and disabled during nightMode, like dynamic bass.
                    if (state.devices.currentDevice?.hasFeature(BOUNDRY_GAIN) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.speakerplacement,
                            title = getString(R.string.speaker_placement),
                            onClick = { viewModel.onSpeakerPlacementClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, BOUNDRY_GAIN) && !state.deviceBleInteractionsState.nightMode
                        )
                    } else if (state.devices.currentDevice?.hasFeature(BOUNDRY_GAIN) != false) {
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            ListItemAdapter.Entry.Item(
                                iconResId = R.drawable.speakerplacement,
                                title = getString(R.string.speaker_placement),
                                onClick = { viewModel.onSpeakerPlacementClicked() },
                                height = ListItem.Height.Small,
                                isEnabled = isButtonEnabledForFeature(state, BOUNDRY_GAIN) && !state.deviceBleInteractionsState.nightMode
                            )
                        } else null
                    } else null
                } else null,
                if (state.devices.currentDevice?.hasFeature(RENTENIA_ANC) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // The label combines the three renteniaAnc fields through getRenteniaAncLabel.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_passthrough,
                        title = getString(R.string.title_rentenia_anc),
                        value = getRenteniaAncLabel(
                            state.renteniaAnc.ancEnabled,
                            state.renteniaAnc.transparencyEnabled,
                            state.renteniaAnc.transparencyLevel,
                            requireContext()
                        ),
                        onClick = { viewModel.onRenteniaAncClicked() },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForFeature(state, RENTENIA_ANC)
                    )
                } else if (state.devices.currentDevice?.hasFeature(RENTENIA_ANC) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_passthrough,
                            title = getString(R.string.title_rentenia_anc),
                            value = getRenteniaAncLabel(
                                state.renteniaAnc.ancEnabled,
                                state.renteniaAnc.transparencyEnabled,
                                state.renteniaAnc.transparencyLevel,
                                requireContext()
                            ),
                            onClick = { viewModel.onRenteniaAncClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, RENTENIA_ANC)
                        )
                    } else null
                } else null,
                if (state.devices.currentDevice?.hasFeature(PASSTHROUGH) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // Label built from passthroughEnabled and passthroughMode.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_passthrough,
                        title = getString(R.string.title_passthrough),
                        value = getPassthroughLabel(
                            state.passthrough.passthroughEnabled,
                            state.passthrough.passthroughMode,
                            requireContext()
                        ),
                        onClick = { viewModel.onPassthroughClicked() },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForFeature(state, PASSTHROUGH)
                    )
                } else if (state.devices.currentDevice?.hasFeature(PASSTHROUGH) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_passthrough,
                            title = getString(R.string.title_passthrough),
                            value = getPassthroughLabel(
                                state.passthrough.passthroughEnabled,
                                state.passthrough.passthroughMode,
                                requireContext()
                            ),
                            onClick = { viewModel.onPassthroughClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, PASSTHROUGH)
                        )
                    } else null
                } else null,
                if (state.devices.currentDevice?.hasFeature(RENTENIA_INTERACTIONS) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // The interactions entry has no value text; a tap goes to
                    // onRenteniaInteractionsClicked.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.ic_interactions_copper,
                        title = getString(R.string.device_setting_interactions),
                        onClick = { viewModel.onRenteniaInteractionsClicked() },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForFeature(state, RENTENIA_INTERACTIONS)
                    )
                } else if (state.devices.currentDevice?.hasFeature(RENTENIA_INTERACTIONS) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_interactions_copper,
                            title = getString(R.string.device_setting_interactions),
                            onClick = { viewModel.onRenteniaInteractionsClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, RENTENIA_INTERACTIONS)
                        )
                    } else null
                } else null,
                if (state.devices.currentDevice?.hasFeature(DIRAC_HD_SOUND) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // Label from diracEnabled, the state that onActivityCreated requested while
                    // the device was connected.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.ic_dirac_hd_sound_copper,
                        title = getString(R.string.device_setting_dirac_hd_sound),
                        value = getDiracHdSoundLabel(
                            state.deviceInteractionsState.diracEnabled,
                            requireContext()
                        ),
                        onClick = { viewModel.onDiracHDSound() },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForFeature(state, DIRAC_HD_SOUND)
                    )
                } else if (state.devices.currentDevice?.hasFeature(DIRAC_HD_SOUND) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_dirac_hd_sound_copper,
                            title = getString(R.string.device_setting_dirac_hd_sound),
                            value = getDiracHdSoundLabel(
                                state.deviceInteractionsState.diracEnabled,
                                requireContext()
                            ),
                            onClick = { viewModel.onDiracHDSound() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, DIRAC_HD_SOUND)
                        )
                    } else null
                } else null,
                if (hasService) {
                    // The services header follows hasService alone.
                    ListItemAdapter.Entry.SectionHeader(
                        title = getString(R.string.services)
                    )
                } else null,
                if (state.devices.currentDevice?.hasFeature(AMAZON_ALEXA) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // As with the network entry, the value is an exhaustive when over the two
                    // connection statuses.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.amazon_alexa,
                        title = getString(R.string.title_amazon_alexa),
                        value = when (state.amazonAlexaState.connectionStatus) {
                            AmazonAlexaConnectionStatus.Connected -> getString(R.string.amazon_alexa_connected)
                            AmazonAlexaConnectionStatus.Disconnected -> getString(R.string.amazon_alexa_disconnected)
                        },
                        onClick = { viewModel.onAmazonAlexaClicked() },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForFeature(state, AMAZON_ALEXA)
                    )
                } else if (state.devices.currentDevice?.hasFeature(AMAZON_ALEXA) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.amazon_alexa,
                            title = getString(R.string.title_amazon_alexa),
                            value = when (state.amazonAlexaState.connectionStatus) {
                                AmazonAlexaConnectionStatus.Connected -> getString(R.string.amazon_alexa_connected)
                                AmazonAlexaConnectionStatus.Disconnected -> getString(R.string.amazon_alexa_disconnected)
                            },
                            onClick = { viewModel.onAmazonAlexaClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, AMAZON_ALEXA)
                        )
                    } else null
                } else null,
                if (state.devices.currentDevice?.hasFeature(SPOTIFY) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // The SPOTIFY entry has only the feature gate and no value text.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.spotify,
                        title = getString(R.string.title_spotify),
                        onClick = { viewModel.onSpotifyClicked() },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForFeature(state, SPOTIFY)
                    )
                } else if (state.devices.currentDevice?.hasFeature(SPOTIFY) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.spotify,
                            title = getString(R.string.title_spotify),
                            onClick = { viewModel.onSpotifyClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, SPOTIFY)
                        )
                    } else null
                } else null,
                if (Constants.isCurrentDeviceCinemaBar()) {
                    // The GOOGLE_CAST entry appears only for cinema bar devices.
                    if (state.devices.currentDevice?.hasFeature(GOOGLE_CAST) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_google_cast,
                            title = getString(R.string.title_cinema_google_cast),
                            onClick = { viewModel.googleCastClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, GOOGLE_CAST)
                        )
                    } else if (state.devices.currentDevice?.hasFeature(GOOGLE_CAST) != false) {
                        // For the four templates, the entry needs firmware 1.6.0 or later.
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            ListItemAdapter.Entry.Item(
                                iconResId = R.drawable.ic_google_cast,
                                title = getString(R.string.title_cinema_google_cast),
                                onClick = { viewModel.googleCastClicked() },
                                height = ListItem.Height.Small,
                                isEnabled = isButtonEnabledForFeature(state, GOOGLE_CAST)
                            )
                        } else null
                    } else null
                } else null,
                if (Constants.isCurrentDeviceCinemaBar() && cinemaStreamUtil.airPlayFeaturesUsingStreamVerion()) {
                    // The AIR_PLAY entry needs a cinema bar device and
                    // airPlayFeaturesUsingStreamVerion() returning true.
                    if (state.devices.currentDevice?.hasFeature(AIR_PLAY) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_air_play,
                            title = getString(R.string.title_cinema_air_play),
                            onClick = { viewModel.airPlayClicked() },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForFeature(state, AIR_PLAY)
                        )
                    } else if (state.devices.currentDevice?.hasFeature(AIR_PLAY) != false) {
                        // For the four templates, the entry needs firmware 1.6.0 or later.
                        if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                            ListItemAdapter.Entry.Item(
                                iconResId = R.drawable.ic_air_play,
                                title = getString(R.string.title_cinema_air_play),
                                onClick = { viewModel.airPlayClicked() },
                                height = ListItem.Height.Small,
                                isEnabled = isButtonEnabledForFeature(state, AIR_PLAY)
                            )
                        } else null
                    } else null
                } else null,
                ListItemAdapter.Entry.SectionHeader(
                    title = getString(R.string.product)
                ),
                ListItemAdapter.Entry.Item(
                    iconResId = R.drawable.device_setting_product_information,
                    title = getString(R.string.title_product),
                    onClick = { viewModel.onProductClicked() },
                    height = ListItem.Height.Small
                ),
                ListItemAdapter.Entry.Item(
                    iconResId = R.drawable.device_setting_registration,
                    title = getString(R.string.title_registration),
                    onClick = { viewModel.onRegistrationClicked() },
                    height = ListItem.Height.Small
                ),
                if (state.devices.currentDevice?.hasFeature(FACTORY_RESET) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // One of three confirmation flows is chosen at tap time: the two named groups
                    // get the dialog with the 20-second task, cinema bar devices get
                    // showFactoryResetCinemabar, and all others get the plain dialog. The entry is
                    // enabled only while Connected.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.ic_factory_reset_copper,
                        title = getString(R.string.factory_reset),
                        onClick = {
                            if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                // Tap telemetry is sent before the dialog opens, so it records the
                                // tap even if the user then cancels.
                                cinemaStreamUtil.sendCinemaBarTelemetry("${cinemaStreamUtil.isNameOfFivesSevensNines()} Factory Reset - Tapped")

                                showFactoryResetAcceptanceModalForTheFives(requireContext())
                            } else if (Constants.isCurrentDeviceCinemaBar()) {
                                // Cinema bar devices also send their tap telemetry before their
                                // dialog opens.
                                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema 700/800/1200 Factory Reset - Tapped")

                                showFactoryResetCinemabar(requireContext())
                            } else {
                                // All other devices go straight to the plain dialog with no
                                // telemetry.
                                showFactoryResetAcceptanceModal(requireContext())
                            }
                        },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForConnection(state)
                    )
                } else if (state.devices.currentDevice?.hasFeature(FACTORY_RESET) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        // Same three-way choice as the branch above.
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_factory_reset_copper,
                            title = getString(R.string.factory_reset),
                            onClick = {
                                if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                    cinemaStreamUtil.sendCinemaBarTelemetry("${cinemaStreamUtil.isNameOfFivesSevensNines()} Factory Reset - Tapped")

                                    showFactoryResetAcceptanceModalForTheFives(requireContext())
                                } else if (Constants.isCurrentDeviceCinemaBar()) {
                                    cinemaStreamUtil.sendCinemaBarTelemetry("Cinema 700/800/1200 Factory Reset - Tapped")

                                    showFactoryResetCinemabar(requireContext())
                                } else {
                                    showFactoryResetAcceptanceModal(requireContext())
                                }
                            },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForConnection(state)
                        )
                    } else null
                } else null,
                if (state.devices.currentDevice?.hasFeature(REBOOT) != false && (currentDevice.template != theFivesDeviceTemplate && currentDevice.template != theSevensDeviceTemplate && currentDevice.template != theNinesDeviceTemplate && currentDevice.template != theMclarenNinesDeviceTemplate)) {
                    // Each tap builds a new UpdateUiRebootClick28 from this fragment and the state
                    // captured when the list was built, then invokes it with the click argument.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.ic_icon_reboot,
                        title = getString(R.string.title_cinemabar_reboot),
                        onClick = {
                            UpdateUiRebootClick28(this, state)(it)
                        },
                        height = ListItem.Height.Small,
                        isEnabled = isButtonEnabledForConnection(state)
                    )
                } else if (state.devices.currentDevice?.hasFeature(REBOOT) != false) {
                    // For the four templates, the entry needs firmware 1.6.0 or later.
                    if (state.devices.currentDevice?.let { checkFivesFirmwareVersions(it) } == true) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.ic_icon_reboot,
                            title = getString(R.string.title_cinemabar_reboot),
                            onClick = {
                                UpdateUiRebootClick28(this, state)(it)
                            },
                            height = ListItem.Height.Small,
                            isEnabled = isButtonEnabledForConnection(state)
                        )
                    } else null
                } else null,
                ListItemAdapter.Entry.Item(
                    iconResId = R.drawable.toolbar_close,
                    title = getString(R.string.device_setting_remove_device),
                    onClick = { removeDialog.show() },
                    height = ListItem.Height.Small
                ),
            )

            // A new adapter replaces the old one on every render. Passing true asks RecyclerView
            // to remove and recycle the views that the old adapter created.
            settingsContainer.swapAdapter(
                ListItemAdapter(listItems),
                true
            )
        }
    }


    /**
     * For the four templates the passed status is ignored and the firmware check decides. For any
     * other template, or a null device, status is returned unchanged. For example,
     * theNinesDeviceTemplate at 1.6.0 returns true even when SOUND_ADJUSTMENTS is missing.
     */
    private fun checkWithSoundAdjustMents(device: MitedexProduct?, status: Boolean): Boolean {
        return if (device != null && (
                    device.template == theFivesDeviceTemplate
                            ||
                            device.template == theSevensDeviceTemplate
                            ||
                            device.template == theNinesDeviceTemplate ||
                            device.template == theMclarenNinesDeviceTemplate
                    )
        ) {
            checkFivesFirmwareVersions(device)
        } else {
            status
        }
    }

    /**
     * Returns true only for a non-null device whose currentFirmwareVersion is at least SemVer(1,
     * 6, 0); because the test is >=, 1.6.0 itself passes. Any exception from the comparison is
     * reported and treated as false.
     */
    private fun checkFivesFirmwareVersions(device: MitedexProduct?): Boolean {
        if (device == null) {
            return false
        }
        val mVer = device.currentFirmwareVersion
        try {
            if (mVer >= SemVer(1, 6, 0)) {
                return true
            }
        } catch (e: Exception) {
            // Printed and then reported under the "Device Settings" tag, the same text as
            // APP_CENTER_ERROR_DEVICE_SETTINGS.
            e.printStackTrace()
            AppCenterErrorReporter.trackError("Device Settings", e.message)
        }
        return false
    }


    /**
     * Function form of the gate that updateUI repeats inline. block runs only when the entry
     * should exist, so its getString calls happen only for entries that are shown. A missing
     * feature gives null; for the four templates, HELP always gets the entry and other features
     * need firmware 1.6.0 or later; any other template gets the entry.
     */
    private fun entryIfFeatureExists(
        state: AppState,
        featureType: MitedexDeviceFeatureType,
        block: () -> ListItemAdapter.Entry
    ): ListItemAdapter.Entry? {
        // Comparing with == false lets a null currentDevice pass this check, because null == false
        // is false.
        if (state.devices.currentDevice?.hasFeature(featureType) == false) return null
        if (
                    state.devices.currentDevice?.template == theFivesDeviceTemplate || state.devices.currentDevice?.template == theSevensDeviceTemplate || state.devices.currentDevice?.template == theNinesDeviceTemplate
                            ||
                            state.devices.currentDevice?.template == theMclarenNinesDeviceTemplate
        ) {
            // HELP skips the firmware check for the four templates.
            if (featureType == MitedexDeviceFeatureType.HELP) {
                return block()
            }
            // Runs block only for a non-null device at firmware 1.6.0 or later; otherwise returns
            // null.
            return if (state.devices.currentDevice != null && checkFivesFirmwareVersions(state.devices.currentDevice)) {
                block()
            } else {
                null
            }
        }

        return block()
    }

    /**
     * Runs block only when condition is true, so the entry is not built at all otherwise.
     */
    private fun entryIfCondition(
        condition: Boolean,
        block: () -> ListItemAdapter.Entry
    ): ListItemAdapter.Entry? {
        if (condition) {
            return block()
        }
        return null
    }

    /**
     * Only MitedexConnectionState.Connected counts; every other connection state disables the
     * entries that use this check.
     */
    private fun isButtonEnabledForConnection(state: AppState): Boolean {
        return state.devices.connectionState == MitedexConnectionState.Connected
    }

    /**
     * Disabled when the device lacks the feature, or when the state is Disconnected and the
     * feature needs a connection.
     */
    private fun isButtonEnabledForFeature(
        state: AppState,
        featureType: MitedexDeviceFeatureType
    ): Boolean {
        val feature = state.devices.currentDevice?.getFeature(featureType)
        // && binds tighter than ||, so this reads !(feature == null || (Disconnected &&
        // isConnectionRequired)). A feature with isConnectionRequired false stays enabled while
        // Disconnected, and any state other than Disconnected enables every feature the device
        // has.
        return !(feature == null || state.devices.connectionState == MitedexConnectionState.Disconnected && feature.isConnectionRequired)
    }

    /**
     * Confirmation dialog for cinema bar devices. Continue is handled by
     * FactoryResetCinemabarConfirm with this fragment, and cancel by FactoryResetCinemabarCancel
     * with the dialog and this fragment.
     */
    private fun showFactoryResetCinemabar(context: Context) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.factory_reset)
        dialog.message(R.string.factory_reset_message_the_cinemabar)
        // With cancelable(false), back presses and outside taps do not close the dialog, so it
        // ends only through one of its buttons.
        dialog.cancelable(false)
        dialog.positiveButton(R.string.str_continue, click = FactoryResetCinemabarConfirm(this))
        dialog.negativeButton(R.string.cancel, click = FactoryResetCinemabarCancel(dialog, this))
        // The lifecycleOwner extension from materialdialogs ties the dialog to this fragment, so
        // it is dismissed when the fragment is destroyed.
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    // Keeps the screen awake while a long running operation is in progress
    fun screenToggle(onFlag: Boolean) {
        // view!! throws if the view is gone. The flag is set on root_settings, and keepScreenOn
        // keeps the display on only while that view is attached and visible.
        if (onFlag) {
            view!!.findViewById<ConstraintLayout>(R.id.root_settings).keepScreenOn = true
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.root_settings).keepScreenOn = false
        }
    }

    /**
     * Confirmation for devices outside the named groups. Reset shows the indicator with the reset
     * text and calls factoryReset. Unlike the grouped flow, it posts no timed task and does not
     * change keepScreenOn.
     */
    private fun showFactoryResetAcceptanceModal(context: Context) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.factory_reset)
        dialog.message(R.string.factory_reset_message)
        dialog.cancelable(false)
        // The indicator stays visible until render sees showFactoryResetCompleteModal turn true
        // and hides it.
        dialog.positiveButton(R.string.reset, click = {
            connectionIndicator.setTitle(getString(R.string.cinemabar_reset_text) + CONTANTS_DOTS)
            connectionIndicatorAnimGroup.isVisible = true
            viewModel.factoryReset()
        })
        // Cancel only dismisses the dialog; nothing else changes.
        dialog.negativeButton(R.string.cancel, click = {
            dialog.dismiss()
        })
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    /**
     * Confirmation for the two named groups. Its positive button runs these steps in order: show
     * the indicator, post the timed task, keep the screen on, send telemetry, clear the stored EQ,
     * then send the reset request.
     */
    private fun showFactoryResetAcceptanceModalForTheFives(context: Context) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.factory_reset)
        dialog.message(R.string.factory_reset_message_the_fives)
        dialog.cancelable(false)
        dialog.positiveButton(R.string.str_continue, click = {
            connectionIndicator.setTitle(getString(R.string.cinemabar_reset_text) + CONTANTS_DOTS)
            connectionIndicatorAnimGroup.isVisible = true
            mainHandler?.postDelayed(updateTextTask, factoryResetTimeoutFives)
            screenToggle(true)
            cinemaStreamUtil.sendCinemaBarTelemetry("${cinemaStreamUtil.isNameOfFivesSevensNines()} Factory Reset - Executed")
            appPreferences.eqData = EqData(0, 0, 0)
            viewModel.factoryResetForFives()
        })
        // Cancel goes to FivesFactoryResetCanceled, which receives the dialog and this fragment.
        dialog.negativeButton(R.string.cancel, click = FivesFactoryResetCanceled(dialog, this))
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    /**
     * Opened by render when showFactoryResetCompleteModal changes to true. The OK button hands the
     * dialog and this fragment to FactoryResetCompleteConfirm.
     */
    private fun showFactoryResetCompleteModal(context: Context, success: Boolean = true) {
        val dialog = MaterialDialog(context)
        dialog.title(R.string.factory_reset_complete)
        dialog.positiveButton(R.string.ok, click = FactoryResetCompleteConfirm(dialog, this))
        dialog.show()
    }

    /**
     * Devices in the four named groups need only the EQUALIZER feature check. Other devices are
     * also disabled while the preset is Off, so an ungrouped device with preset Off shows the
     * entry disabled even while connected.
     */
    private fun isEqEnable(state: AppState, device: MitedexProduct): Boolean {
        return if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceCinemaBar() ||
            Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()
        ) {
            isButtonEnabledForFeature(state, MitedexDeviceFeatureType.EQUALIZER)
        } else {
            !(state.equalizerView.eq.preset == MitedexEqualizerPreset.Off || !isButtonEnabledForFeature(
                state,
                MitedexDeviceFeatureType.EQUALIZER
            ))
        }
    }

    /**
     * Branches are tried in order and the first match sets the label; the default is the
     * device_setting_off string.
     */
    private fun setEqLabel(state: AppState, device: MitedexProduct): String {
        var eqLabel = getString(R.string.device_setting_off)
        if (Constants.isCurrentDeviceTheFivesSevensNines() ||
            Constants.isCurrentDeviceOneThreeNashVilleAustin()
        ) {
            // A null eqData leaves the default off label in place.
            state.deviceBleInteractionsState.eqData?.let {
                eqLabel =
                    getPresentNameFromId(
                        it.eqId,
                        requireContext()
                    )
            }
        } else if (device.template == cinema600DeviceTemplate) {
            // For the 600 template, the label comes from deviceBleInteractionsState.eqMode.
            eqLabel =
                getPresentNameFromId600(
                    state.deviceBleInteractionsState.eqMode,
                    requireContext()
                )
        } else if (Constants.isCurrentDeviceCinemaBar()) {
            // For cinema bar devices, the label comes from the stored appPreferences.eqData,
            // mapped through getEQType, not from AppState.
            eqLabel =
                cinemaStreamUtil.getPresentEqNameFromId(
                    cinemaStreamUtil.getEQType(
                        appPreferences.eqData
                    ), requireContext()
                )
        } else {
            // Every other device uses the preset from equalizerView.
            eqLabel = getEqPreset(state.equalizerView.eq.preset, requireContext())
        }
        return eqLabel
    }

    /**
     * Message-only dialog that closes only through its OK button.
     */
    private fun showInfoDialog(context: Context, msgInt: Int) {
        val dialog = MaterialDialog(context)
        dialog.message(msgInt)
        dialog.cancelable(false)
        dialog.positiveButton(R.string.ok, click = {
            it.dismiss()
        })
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    private fun updateLEDMode600(): String {
        // For example, ledModeValue 2 gives high, while -1 or 3 fall to else and give low, the
        // same text as 1.
        var mode = when (ledModeValue) {
            0 -> {
                getString(R.string.off)
            }
            1 -> {
                getString(R.string.low)
            }
            2 -> {
                getString(R.string.high)
            }
            else -> {
                getString(R.string.low)
            }
        }
        return mode
    }

    private fun updateLEDBrightnessMode(ledMode: String): String {
        // "normal" gives high, "dim" low, "off" off, and any other string low, so the initial
        // displayLEDMode value "dim" also shows low.
        return when (ledMode) {
            "normal" -> {
                getString(R.string.high)
            }
            "dim" -> {
                getString(R.string.low)
            }
            "off" -> {
                getString(R.string.off)
            }
            else -> {
                getString(R.string.low)
            }
        }
    }

    /**
     * Fixed texts for telemetry and error reports.
     */
    companion object {
        //App-Center Error
        const val APP_CENTER_ERROR_DEVICE_SETTINGS = "Device Settings"

        //Telemetry
        const val TELEMETRY_DEVICE_SETTING = "Device Settings"

        /**
         * Same text as the featureTapped argument in the equalizer click.
         */
        const val TELEMETRY_EQULIZER = "Equalizer"
        /**
         * Matches the middle of the preset telemetry text that updateUI builds inline, except that
         * the inline text has a leading space.
         */
        const val TELEMETRY_EQULIZER_PRESET = "- Settings Screen - Equalizer Preset"

        /**
         * Same text as the featureTapped argument in the channel-levels click.
         */
        const val TELEMETRY_CHANNEL_LEVELS = "Channel Levels"
        /**
         * Same text as the featureTapped argument in the subwoofer click.
         */
        const val TELEMETRY_SUBWOOFER = "Subwoofer"
        /**
         * Same text as the featureTapped argument in the LED brightness click.
         */
        const val TELEMETRY_LED_BRIGHTNESS = "Display/LED Brightness"
        /**
         * Final word of the preset telemetry text that updateUI builds inline.
         */
        const val TELEMETRY_SELECTED: String = "Selected"
        /**
         * Same text as the literal passed to viewModel.sendTelemetry from the subwoofer info icon.
         */
        const val TELEMETRY_SUBWOOFER_PRESET_SELECTED =
            "Cinema Soundbar - Settings Screen - SubWoofer Preset Selected"

        /**
         * render builds this suffix inline, with a leading space before it.
         */
        const val TELEMETRY_INPUT_SOUND_ADJUSTMENT =
            "- Input Select - Sound Adjustment"

        /**
         * Suffix for the function sounds toggle turned on.
         */
        const val TELEMETRY_FUNCTION_SOUNDS_ON =
            "- Function Sounds - Toggled On"
        /**
         * Suffix for the function sounds toggle turned off.
         */
        const val TELEMETRY_FUNCTION_SOUNDS_OFF =
            "- Function Sounds - Toggled Off"



    }
}
