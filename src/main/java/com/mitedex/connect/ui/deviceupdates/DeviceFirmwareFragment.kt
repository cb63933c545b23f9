/*
 * Runs a firmware and software update screen for the product under setup, or else the current
 * device, and redraws it from each AppState passed to render. render takes the title, message and
 * update-button action from the update item at indexOfDeviceToUpdate. It then derives the progress
 * and status text from the product and peripheral DFU statuses and shows or hides views for the
 * product status. It compares each status with the one saved at the end of the previous render, so
 * telemetry, push tags and dialogs fire once per change. errorCount and errorDialogCount build up
 * across errors for the fragment's whole life. A repeating check starts in onStart, on abort and
 * on pull-to-refresh, and it ends in onStop or when the device or status stops qualifying.
 */
package com.mitedex.connect.ui.deviceupdates

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.ProductDfuStatus
import com.mitedex.connect.domain.models.UpdateListItem
import com.mitedex.connect.domain.models.UpdateType
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IISportTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceState
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareState
import com.mitedex.connect.domain.utils.SemVer
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.roundToTenth
import com.onesignal.OneSignal
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.Throttler
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.ceil
import kotlin.math.round

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * The view model receives the lifecycle-driven calls (availability check on resume, abort on
 * pause), and render turns each AppState into visible state.
 */
class DeviceFirmwareFragment : StateFragment<AppState>(R.layout.device_firmware_fragment) {

    /**
     * Holds telemetry event names, property keys, push tag prefixes and text values, plus the
     * battery threshold and the polling interval.
     */
    companion object {
        /**
         * A whole percentage compared against battery fractions multiplied by 100 and rounded, so
         * 0.70 passes and 0.69 (69) does not.
         */
        val MIN_BATTERY = 70
        /**
         * Stored in isBatteryTelemetryLastStatus after a passing battery check; it lets the next
         * low-battery result send telemetry again.
         */
        val ABOVE_70_PER = "Above-70%"
        val READ_FAQ_TELEMETRY = "Firmware Update: Tapped Read FAQ"
        val RETRY_TELEMETRY = "Firmware Update: Tapped I’ll Retry"
        val TEL_DEVICE_SETUP_UPDATE = "Device Setup Updates"
        val TEL_DEVICE_UPDATE = "Device Updates"
        /**
         * Polling interval in milliseconds for startTimer, which also delays the first tick by
         * this amount.
         */
        val LONG_TIMER = 5000L
        val LOG_UNKNOWN_CHIP = "UNKNOWN CHIP SET"
        val STR_100_PER = "100%"
        /**
         * Matched against toString() results, because calling toString() on a null reference in
         * Kotlin yields this exact text.
         */
        val CONTENT_NULL = "null"
        val TEL_FROM_VER = "From Version"
        val TEL_TO_VER = "To Version"
        val TEL_FIRM_UPDATE_UNAVAIL_BATTERY = "- Firmware Update - Update Unavailable Due to Battery"
        val TEL_MODEL_VER = "Model No"
        val TEL_ERR_REASON = "Error Reason"
        val TEL_ERR_DETAIL = "Error Details"
        val TEL_FAIL = "Failed"
        /**
         * Push tag prefixes; the model number is appended, and a missing model number appends the
         * text "null".
         */
        val TEL_SUCCESS = "FWSuccess_"
        val TEL_FAILED = "FWFailed_"
        val STR_TRUE = "true"
        val TEL_SUCCESSED = "Succeeded"
        val TEL_SUCCESS_RETRY = "Succeeded After Retry"
        val TEL_TOTAL_UPDATE_TIME = "Total Update Time"
        val TEL_TOTAL_NUM_TRY = "Number of Tries"
        val STR_MIN = "Min(s)"
        /**
         * Milliseconds per second and seconds per minute, used by getUpdateTime.
         */
        val INT_THOUSAND = 1000
        val INT_SIXTY = 60
    }

    override val viewModel: DeviceFirmwareViewModel by viewModel()
    private val setupViewModel: DeviceSetupViewModel by viewModel()
    /**
     * The default DeviceFirmwareFragmentArgs() is passed to coordinatorArgs; isInSetup and
     * isTrueWireless from it steer the toolbar, telemetry names and the start of the update flow.
     */
    internal val args: DeviceFirmwareFragmentArgs by coordinatorArgs(DeviceFirmwareFragmentArgs())

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val updateInstructionText: TextView by bindView(R.id.txt_version)
    private val updateWarningTitleText: TextView by bindView(R.id.txt_warning)
    private val updateWarningBodyText: TextView by bindView(R.id.txt_warning_msg)
    private val updateAvailableCont: View by bindView(R.id.update_available_cont)
    private val updateButton: MaterialButton by bindView(R.id.update_button)
    private val abortButton: MaterialButton by bindView(R.id.abort_button)
    private val helpButton: MaterialButton by bindView(R.id.help_button)
    private val helpVideoButton: MaterialButton by bindView(R.id.help_video_button)
    private val llWarning: LinearLayout by bindView(R.id.ll_warning)
    internal val activityIndicator: CircularProgressIndicator by bindView(R.id.activity_indicator_circle)
    internal val progressText: TextView by bindView(R.id.tvProgress)
    internal val progressStatusText: TextView by bindView(R.id.tvProgressStatus)
    private val firmwareTitleText: TextView by bindView(R.id.txt_firmware_title)
    private val installingUpdateText: TextView by bindView(R.id.txt_installing_update)
    private val firmwareUpdateMessage: TextView by bindView(R.id.txt_firmware_message)
    private val updateIcon: ImageView by bindView(R.id.img_firmware_attn)
    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.refresh_layout)
    private val releaseNotesButton: MaterialButton by bindView(R.id.release_notes_button)

    /**
     * The state from the latest render, read by the polling timer and the retry dialog; until the
     * first render it is null and timer ticks do nothing.
     */
    private var appState: AppState? = null
    /**
     * Goes up by one for each failure report and is never lowered, so a later success reports
     * "Succeeded After Retry" with this count as the number of tries instead of "Succeeded".
     */
    private var errorCount = 0
    /**
     * The statuses of the previous render, so results are reported and shown once per change.
     */
    private var lastProductDfuStatus: ProductDfuStatus? = null
    private var lastPeripheralDfuStatus: PeripheralDfuStatus? = null
    /**
     * Kept so showErrorModal can refuse to open a second dialog while one is still on screen.
     */
    private var errorModal: MaterialDialog? = null
    /**
     * Counts the error dialogs opened; only the first and second errors produce a dialog.
     */
    private var errorDialogCount = 0
    /**
     * Limits how often progress percentages are announced during upload, because each render
     * during an upload would otherwise speak again.
     */
    private val accessibilityAnnouncementThrottler = Throttler(2500)
    /**
     * The polling subscription; stopTimer disposes it but leaves the reference, so startTimer
     * checks isDisposed before creating a new one.
     */
    private var updateTimer: Disposable? = null
    /**
     * Together with isBatteryTelemetryLastStatus, allows one low-battery telemetry event per
     * stretch of low readings.
     */
    private var isBatteryTelemetrySend = false
    private var isBatteryTelemetryLastStatus: String = ""
    /**
     * Reset when the update button is tapped; an update started without a tap counts from the
     * screen's creation.
     */
    internal var startTimeStamp: Date = Date()
    /**
     * Filled on every render from the available firmware version through toString(), so it holds
     * "null" when none is known; sent with the error and retry telemetry.
     */
    internal var targetFirmwareVersion: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The tracked view name differs between the setup flow and the regular updates screen.
        viewModel.trackView(if (args.isInSetup) TEL_DEVICE_SETUP_UPDATE else TEL_DEVICE_UPDATE, args.isInSetup)
        // Copied to the view model before any update action starts.
        viewModel.isInSetup = args.isInSetup

        setupToolbar()

        // The timer is restarted before aborting, so checks resume once the state returns to
        // Loaded; startTimer does nothing while a live subscription exists.
        abortButton.setOnClickListener {
            startTimer()
            viewModel.abortUpdate()
        }
        helpVideoButton.setOnClickListener { viewModel.helpVideoButtonClicked() }
        helpButton.setOnClickListener { viewModel.helpButtonClicked() }
        releaseNotesButton.setOnClickListener {
            // Reads a fresh relay state rather than appState; a null releaseNotes is passed as the
            // text "null" because of toString().
            val state = AppStateRelay().state
            viewModel.releaseNotesWebViewClicked("",state.firmwareView.availableFirmware?.releaseNotes.toString())
        }
        // Lets the battery telemetry fire again each time the activity is created.
        isBatteryTelemetrySend = false
        // In setup the update flow starts right away, without waiting for the user to tap the
        // update button.
        if (args.isInSetup) { showInitialInstructionSet() }

        // Pull-to-refresh only restarts polling and clears the spinner at once; the next check
        // runs on the following tick, LONG_TIMER later.
        refreshLayout.setOnRefreshListener {
            startTimer()
            refreshLayout.isRefreshing = false
        }
    }

    // Polls for updates while a true wireless product has its firmware list loaded
    private fun startTimer() {
        // Allows only one subscription at a time; a disposed or never-created one is replaced, a
        // live one is left alone.
        if (updateTimer == null || updateTimer?.isDisposed == true) {
            // Ticks are observed on the main thread, so the view model calls and stopTimer run
            // there.
            updateTimer = Observable.interval(LONG_TIMER, TimeUnit.MILLISECONDS)
                .timeInterval().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // A tick before the first render, while appState is null, is ignored.
                    appState?.let { state ->
                        val productUnderSetup = state.setup.productUnderSetup ?: state.devices.currentDevice
                        // Only the four listed templates keep polling, and only while the product
                        // status is Loaded; any other device or status disposes the subscription
                        // until startTimer runs again.
                        when (productUnderSetup?.template) {
                            t5TrueWirelessDeviceTemplate, t5IITrueWirelessDeviceTemplate, t5ANCTrueWirelessDeviceTemplate, t5IISportTrueWirelessDeviceTemplate -> {
                                if (state.firmwareView.productDfuStatus == ProductDfuStatus.Loaded) {
                                    viewModel.checkForUpdates()
                                } else {
                                    stopTimer()
                                }
                            }
                            else -> stopTimer()
                        }
                    }
                }
        }
    }

    internal fun stopTimer() {
        // Disposes without clearing the field, which is why startTimer tests isDisposed.
        updateTimer?.let { if (!it.isDisposed) it.dispose() }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so polling runs only while the fragment is started.
        startTimer()
    }

    override fun onStop() {
        super.onStop()
        stopTimer()
    }

    private fun setupToolbar() {
        toolbar.title = getString(if (args.isInSetup) R.string.title_setup else R.string.updates)
        toolbar.setNavigationIcon(if (args.isInSetup) R.drawable.toolbar_close else R.drawable.toolbar_back)
        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }

        val styleId = if (args.isInSetup) R.style.Toolbar_Setup else R.style.Toolbar_Light
        // The toolbar background is read from the chosen style's background attribute; the
        // TypedArray must be recycled once the drawable has been taken.
        val styledAttributes = requireContext().obtainStyledAttributes(styleId, intArrayOf(android.R.attr.background))
        toolbar.background = styledAttributes.getDrawable(0)
        styledAttributes.recycle()
    }

    override fun onResume() {
        super.onResume()
        // Asks the view model to check update availability each time the screen returns to the
        // foreground.
        viewModel.initializeUpdateAvailabilityCheck()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground hands abort handling to the view model.
        viewModel.abortFromOnPause()
    }

    /**
     * Three ordered passes: header text from the current update item, then status text from the
     * DFU statuses, then visibility per product status. The saved statuses are updated only at the
     * very end, so every once-per-change check compares against the previous render.
     */
    @SuppressLint("SetTextI18n")
    override fun render(state: AppState) {
        appState = state
        val deviceFirmwareState = state.firmwareView
        // toString() on a missing version gives "null".
        targetFirmwareVersion = state.firmwareView.availableFirmware?.version.toString()
        val renderEntryFunction: (MitedexProduct, UpdateType) -> ListItemAdapter.Entry? = { _, _ -> null }
        val productUnderSetup = state.setup.productUnderSetup ?: state.devices.currentDevice
        val products = (productUnderSetup?.peripherals) ?: listOf()

        val items = mutableListOf<ListItemAdapter.Entry>().apply {
            products.forEach { product ->
                addAll(listOfNotNull(renderEntryFunction(product, UpdateType.OTA), renderEntryFunction(product, UpdateType.MCU)))
            }
        }

        // When indexOfDeviceToUpdate has reached the number of items, the header texts and update
        // listener keep whatever an earlier render set.
        if (deviceFirmwareState.indexOfDeviceToUpdate < deviceFirmwareState.updateItems.size) {
            val deviceProduct: UpdateListItem = deviceFirmwareState.updateItems[deviceFirmwareState.indexOfDeviceToUpdate]
            when (deviceProduct.updateType) {
                // Software (MCU) items read availableSoftware and always hide the battery warning
                // texts; firmware (OTA) items read availableFirmware.
                UpdateType.MCU -> {
                    firmwareTitleText.text = getString(R.string.update_available_or_required, getString(R.string.software_string), getString(R.string.required))
                    // An empty SemVer() stands in when no software version is available.
                    firmwareUpdateMessage.text = getString(R.string.available_version, getString(R.string.software_string), state.firmwareView.availableSoftware?.version ?: SemVer())
                    updateInstructionText.text = getString(R.string.software_update_instructions)
                    updateButton.text = getString(R.string.update_software)
                    // A new listener is built on every render so a tap acts on the latest state.
                    updateButton.setOnClickListener(SoftwareUpdateClickListener(state.firmwareView, state, this, state))
                    updateWarningBodyText.isVisible = false
                    updateWarningTitleText.isVisible = false
                }
                UpdateType.OTA -> {
                    firmwareTitleText.text = getString(R.string.title_firmware_update_available)
                    firmwareUpdateMessage.text = getString(R.string.available_version, getString(R.string.firmware_string),state.firmwareView.availableFirmware?.version ?: SemVer())
                    // The four true wireless templates get the shared instruction text and
                    // warning; other products use the English pre-update text from the update
                    // device's template, and a null there leaves the view empty.
                    if(productUnderSetup?.template == t5TrueWirelessDeviceTemplate || productUnderSetup?.template == t5IITrueWirelessDeviceTemplate || productUnderSetup?.template == t5ANCTrueWirelessDeviceTemplate || productUnderSetup?.template == t5IISportTrueWirelessDeviceTemplate) {
                        updateInstructionText.text = getString(R.string.firmware_instructional_text)
                        updateWarningBodyText.isVisible = true
                        updateWarningTitleText.isVisible = true
                    }else {
                        updateWarningBodyText.isVisible = false
                        updateWarningTitleText.isVisible = false
                        updateInstructionText.text = deviceFirmwareState.deviceForUpdate?.template?.bleDFUPreUpdateInstructions?.get(Localization.EN)
                    }
                    updateButton.setOnClickListener(FirmwareUpdateClickListener(state.firmwareView, state, this, state))
                }
                // Unknown chip types only log; no header text or listener changes for them.
                UpdateType.OTHER -> Timber.i(LOG_UNKNOWN_CHIP)
                else -> {
                }
            }
        }

        var progressTextString = ""
        // Null unless the peripheral is uploading, so the progress text stays empty in every other
        // status.
        val uploadingFirmware = deviceFirmwareState.peripheralDfuStatus as? PeripheralDfuStatus.UploadingFirmware
        uploadingFirmware?.let {
            installingUpdateText.isVisible = true
            // The index is zero-based, so the first of three items shows position 1 with a total
            // of 3.
            installingUpdateText.text = getString(R.string.title_installing_updates) + " " + (deviceFirmwareState.indexOfDeviceToUpdate + 1) + " " + getString(R.string.title_installing_updates_of) + " " + deviceFirmwareState.updateItems.size
            // Progress is treated as a fraction; above 1 it is pinned to 100%, otherwise the
            // scaled value is capped at 100 and toInt drops any fractional part.
            if (it.progress <= 1) {
                activityIndicator.progress = minOf((it.progress * 100f).roundToTenth(), 100f).toInt()
                progressTextString = "${minOf((it.progress * 100f).roundToTenth(), 100f).toInt()}%"
            } else {
                activityIndicator.progress = 100
                progressTextString = STR_100_PER
            }
        }
        // An empty string here keeps progressText hidden later, since those branches show it only
        // when it has text.
        progressText.text = progressTextString

        var progressStatusString = ""
        when (deviceFirmwareState.productDfuStatus) {
            is ProductDfuStatus.FetchingFirmwareFile -> {
                // A product-level status takes precedence; peripheral statuses are examined only
                // when the product status is not a fetch or an error.
                abortButton.isEnabled = true
                progressStatusString = getString(R.string.downloading_firmware)
            }
            is ProductDfuStatus.FetchingFirmwareList -> {
                abortButton.isEnabled = true
                progressStatusString = getString(R.string.looking_for_firmware)
            }
            is ProductDfuStatus.Error -> {
                // The failure colours also mark the error state for later renders: the fetching
                // and updating branch checks trackColor to keep the retry button visible.
                activityIndicator.trackColor = requireContext().getColor(R.color.progressFail)
                activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressFail))
                abortButton.isEnabled = true
                updateButton.isEnabled = true
                updateButton.isVisible = true
                updateButton.text = getString(R.string.network_connection_retry)
                // The specific message, or the generic one when it is null or empty, goes only
                // into telemetry; the screen then gets the generic text.
                progressStatusString = (deviceFirmwareState.productDfuStatus as? ProductDfuStatus.Error)?.errorMessage?.takeIf { it.isNotEmpty() } ?: getString(R.string.upgrade_error)
                installingUpdateText.isVisible = false
                installingUpdateText.text = ""
                // Reported once when the error arrives; each report adds one to errorCount.
                if (lastProductDfuStatus !is ProductDfuStatus.Error) {
                    // An empty message would be reported as a success, which is why the fallback
                    // text is applied first.
                    sendFirmwareUpdateStatus(state.firmwareView, state.devices, progressStatusString)
                    showErrorModal()
                }
                // Overwrites the detailed message so the on-screen status is always the generic
                // error text.
                progressStatusString = getString(R.string.upgrade_error)
            }
            else -> {
                // A when expression with no else must cover every peripheral status, so a new
                // status type needs a branch here.
                val peripheralProgress = when (deviceFirmwareState.peripheralDfuStatus) {
                    is PeripheralDfuStatus.Connecting -> {
                        abortButton.isEnabled = true
                        activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
                        activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
                        getString(R.string.connecting)
                    }
                    is PeripheralDfuStatus.Error -> {
                        activityIndicator.trackColor = requireContext().getColor(R.color.progressFail)
                        activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressFail))
                        abortButton.isEnabled = true
                        updateButton.isEnabled = true
                        updateButton.isVisible = true
                        updateButton.text = getString(R.string.network_connection_retry)
                        installingUpdateText.isVisible = false
                        installingUpdateText.text = ""
                        // As with product errors, the detailed text is for telemetry; the value
                        // returned below is what gets displayed.
                        progressStatusString = (deviceFirmwareState.peripheralDfuStatus as? PeripheralDfuStatus.Error)?.errorMessage?.takeIf { it.isNotEmpty() } ?: getString(R.string.upgrade_error)
                        // Uses equality with the previous status, so a different error value
                        // reports again, whereas the product branch reports only when moving from
                        // a non-error status.
                        if (lastPeripheralDfuStatus != deviceFirmwareState.peripheralDfuStatus) {
                            sendFirmwareUpdateStatus(state.firmwareView, state.devices, progressStatusString)
                            showErrorModal()
                        }
                        getString(R.string.upgrade_error)
                    }
                    is PeripheralDfuStatus.Idle -> {
                        abortButton.isEnabled = true
                        activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
                        activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
                        getString(R.string.processing)
                    }
                    is PeripheralDfuStatus.PostUpload -> {
                        // Abort is disabled while validating and while rebooting.
                        abortButton.isEnabled = false
                        getString(R.string.validating)
                    }
                    is PeripheralDfuStatus.PreUpload -> {
                        abortButton.isEnabled = true
                        activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
                        activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
                        getString(R.string.processing)
                    }
                    is PeripheralDfuStatus.Rebooting -> {
                        abortButton.isEnabled = false
                        getString(R.string.waiting_to_reboot)
                    }
                    is PeripheralDfuStatus.UploadingFirmware -> {
                        activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
                        activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
                        abortButton.isEnabled = true
                        getString(R.string.uploading)
                    }
                    is PeripheralDfuStatus.UpgradeSuccessful -> getString(R.string.upgrade_complete_status)
                }
                progressStatusString = peripheralProgress
            }
        }
        progressStatusText.text = progressStatusString
        // These statuses are matched with equality in the next when, unlike the type checks above.
        val idle = ProductDfuStatus.Idle
        val loaded = ProductDfuStatus.Loaded
        val fetchingFirmwareList = ProductDfuStatus.FetchingFirmwareList
        val complete = ProductDfuStatus.Complete
        val fetchingFirmwareFile = ProductDfuStatus.FetchingFirmwareFile
        val updating = ProductDfuStatus.Updating

        when (deviceFirmwareState.productDfuStatus) {
            idle -> {
                activityIndicator.isVisible = false
                progressText.isVisible = false
                progressStatusText.isVisible = false
                updateAvailableCont.isVisible = true
                // isViewShow with false returns false for every device, so the battery warning is
                // hidden here.
                llWarning.isVisible = isViewShow(productUnderSetup, false)
                firmwareTitleText.text = getString(R.string.no_updates_available)
                updateButton.isVisible = false
                installingUpdateText.isVisible = false
                installingUpdateText.text = ""
                // The navigation button is found inside the toolbar by id; it is shown again so
                // the user can leave.
                val drawable = toolbar.findViewById<ImageButton>(R.id.navigation_icon)
                drawable.isVisible = true
                firmwareUpdateMessage.text = getString(R.string.empty)
                updateInstructionText.text = getString(R.string.empty)
                updateWarningTitleText.text = getString(R.string.empty)
                updateWarningBodyText.text = getString(R.string.empty)
                updateIcon.setImageResource(R.drawable.ic_check_circle)
            }

            fetchingFirmwareList -> {
                activityIndicator.isVisible = true
                // Only shown when there is text; an earlier visible progressText is not hidden
                // here.
                if (progressText.text.isNotEmpty()) { progressText.isVisible = true }
                progressStatusText.isVisible = true
                updateAvailableCont.isVisible = false
                llWarning.isVisible = isViewShow(productUnderSetup, true)
                // The button stays visible but disabled while the firmware list is being fetched.
                updateButton.isEnabled = false
                updateButton.isVisible = true
                abortButton.isVisible = false
                helpVideoButton.isVisible = false
                helpButton.isVisible = false
                releaseNotesButton.isVisible = false
                installingUpdateText.isVisible = false
                installingUpdateText.text = ""
            }

            loaded -> {
                abortButton.isVisible = false
                activityIndicator.isVisible = false
                progressText.isVisible = false
                progressStatusText.isVisible = false
                updateAvailableCont.isVisible = true
                llWarning.isVisible = isViewShow(productUnderSetup, false)
                updateButton.isEnabled = true
                updateButton.isVisible = true
                // Help and release notes appear only for the four true wireless templates.
                helpButton.isVisible = isViewShow(productUnderSetup, true)
                releaseNotesButton.isVisible = isViewShow(productUnderSetup, true)
                val drawable = toolbar.findViewById<ImageButton>(R.id.navigation_icon)
                drawable.isVisible = true
                installingUpdateText.isVisible = false
                installingUpdateText.text = ""
                // This runs on every render in Loaded while the flag holds and the first item is
                // current, so it relies on beginUpdate moving the state on.
                if (deviceFirmwareState.showInstructionModal && deviceFirmwareState.indexOfDeviceToUpdate == 0) {
                    viewModel.beginUpdate()
                }
                // Runs last so the battery result overrides the button text and enabled state set
                // just above.
                checkForBatteryAndConnectivityFilter(state, productUnderSetup)
            }

            complete -> {
                // With automated updates, a pending OTA item starts straight away; a pending
                // non-OTA item instead shows up-to-date and reports success once.
                if (deviceFirmwareState.automatedUpdateEnabled && deviceFirmwareState.indexOfDeviceToUpdate < deviceFirmwareState.updateItems.size) {
                    if (deviceFirmwareState.updateItems[deviceFirmwareState.indexOfDeviceToUpdate].updateType == UpdateType.OTA) {
                        viewModel.beginUpdate()
                    } else {
                        deviceUptoDate(productUnderSetup)
                        if (lastProductDfuStatus != complete) {
                            // An empty error string takes the success path in
                            // sendFirmwareUpdateStatus.
                            sendFirmwareUpdateStatus(state.firmwareView, state.devices, "")
                            showUpgradeCompleteAlert(productUnderSetup)
                        }
                    }
                } else {
                    // Polling ends once everything is complete.
                    stopTimer()
                    deviceUptoDate(productUnderSetup)
                    if (lastProductDfuStatus != complete) {
                        sendFirmwareUpdateStatus(state.firmwareView, state.devices, "")
                        showUpgradeCompleteAlert(productUnderSetup)
                    }
                }
            }

            fetchingFirmwareFile, updating -> {
                activityIndicator.isVisible = true
                if (progressText.text.isNotEmpty()) { progressText.isVisible = true }
                progressStatusText.isVisible = true
                // Keeps the retry button visible when the indicator still shows failure colours
                // from an error render.
                if (activityIndicator.trackColor != requireContext().getColor(R.color.progressFail)) {
                    updateButton.isVisible = false
                }
                helpVideoButton.isVisible = false
                helpButton.isVisible = false
                releaseNotesButton.isVisible = false
                abortButton.isVisible = true
                updateAvailableCont.isVisible = false
                val drawable = toolbar.findViewById<ImageButton>(R.id.navigation_icon)
                // The navigation button is hidden while downloading or updating, so the screen
                // cannot be left mid-update from the toolbar.
                drawable.isVisible = false
                llWarning.isVisible = isViewShow(productUnderSetup, true)
            }

            else -> {
            }
        }

        when (deviceFirmwareState.productDfuStatus) {
            // The file fetch is announced on every render; upload percentages go through the
            // throttler; other updating statuses are announced on every render.
            fetchingFirmwareFile -> activityIndicator.announceForAccessibility(progressStatusText.text)
            updating -> {
                if (deviceFirmwareState.peripheralDfuStatus is PeripheralDfuStatus.UploadingFirmware) {
                    accessibilityAnnouncementThrottler.emit { activityIndicator.announceForAccessibility(progressText.text) }
                } else {
                    activityIndicator.announceForAccessibility(progressStatusText.text)
                }
            }
            else -> {
            }
        }
        // Saved after all checks so the next render can detect changes.
        lastProductDfuStatus = deviceFirmwareState.productDfuStatus
        lastPeripheralDfuStatus = deviceFirmwareState.peripheralDfuStatus
    }

    // True wireless products need both buds charged to at least MIN_BATTERY percent before updating
    private fun checkForBatteryAndConnectivityFilter(state: AppState, device: MitedexProduct?) {
        // The battery values are fractions; multiplied by 100 and rounded they become percentages
        // compared with MIN_BATTERY.
        val batteryBasePrimary = state.devices.batteryPrimary
        val batteryBaseRight = state.devices.batteryRight
        val batteryLeftPer = round((state.devices.batteryPrimary * 100).toDouble()).toInt()
        val batteryRightPer = round((state.devices.batteryRight * 100).toDouble()).toInt()
        if(device?.template == t5TrueWirelessDeviceTemplate || device?.template == t5IITrueWirelessDeviceTemplate || device?.template == t5ANCTrueWirelessDeviceTemplate || device?.template == t5IISportTrueWirelessDeviceTemplate) {
            val isBatteryGood: Boolean = (batteryLeftPer >= MIN_BATTERY) && (batteryRightPer >= MIN_BATTERY)
            // Both readings at exactly zero are let through like a good battery. Left 0.80 and
            // right 0.65 give 80 and 65, so the button becomes disabled with the not-ready text.
            if (!((batteryBasePrimary == 0.0f && batteryBaseRight == 0.0f) || isBatteryGood)){
                updateButton.text = getString(R.string.not_ready)
                updateButton.isEnabled = false
                // After one send, low readings return early until a passing check stores
                // ABOVE_70_PER, which allows the next low reading to report again.
                if (isBatteryTelemetrySend && isBatteryTelemetryLastStatus != ABOVE_70_PER) { return }
                this.isBatteryTelemetrySend = true
                isBatteryTelemetryLastStatus = ""
                val map = mutableMapOf<String, String>()
                // toString() turns a missing version into "null", which the check below rejects,
                // so no event is sent without real versions and a name.
                val fromVer = device?.currentFirmwareVersion.toString()
                val deviceName = device?.template?.name
                val toVer = state.firmwareView.availableFirmware?.version.toString()
                if (fromVer.isNotEmpty() && !deviceName.isNullOrEmpty() && toVer.isNotEmpty()) {
                    if (fromVer != CONTENT_NULL && deviceName != CONTENT_NULL && toVer != CONTENT_NULL) {
                        map[TEL_FROM_VER] = fromVer
                        map[TEL_TO_VER] = toVer
                        // The event name begins with the device template name.
                        viewModel.sendBatteryTelemetry("$deviceName $TEL_FIRM_UPDATE_UNAVAIL_BATTERY", map)
                    }
                }
            } else {
                // Marks a passing check, re-enabling the button and arming the next low-battery
                // report.
                isBatteryTelemetryLastStatus = ABOVE_70_PER
                updateButton.text = getString(R.string.update_firmware)
                updateButton.isEnabled = true
            }
        }
    }

    /**
     * An empty error means success. Versions and model are read from the current device; missing
     * values become "null" or an empty model number. The outcome and properties go to
     * trackFirmwareUpdateStatus.
     */
    private fun sendFirmwareUpdateStatus(firmwareView: DeviceFirmwareState, devices: DeviceState, error: String) {
        val map = mutableMapOf<String, String>()
        map[TEL_FROM_VER] = devices.currentDevice?.currentFirmwareVersion.toString()
        map[TEL_TO_VER] = firmwareView.availableFirmware?.version.toString()
        map[TEL_MODEL_VER] = devices.currentDevice?.baseModelNumber ?: ""
        val successStatus: String
        when {
            error.isNotEmpty() -> {
                // The same text fills both the reason and the detail properties.
                error.let {
                    map[TEL_ERR_REASON] = it
                    map[TEL_ERR_DETAIL] = it
                }
                successStatus = TEL_FAIL
                errorCount += 1
                // The success tag for this model is removed and the failed tag is set, so the
                // device carries only one of the two tags.
                OneSignal.deleteTag(TEL_SUCCESS + devices.currentDevice?.productVariant?.modelNumber)
                OneSignal.sendTag(TEL_FAILED + devices.currentDevice?.productVariant?.modelNumber, STR_TRUE)
            }
            // A success with no earlier failure in this fragment's life.
            errorCount == 0 -> {
                successStatus = TEL_SUCCESSED
                // getUpdateTime counts from startTimeStamp, which the update button resets.
                getUpdateTime().let { map[TEL_TOTAL_UPDATE_TIME] = it }
                OneSignal.deleteTag(TEL_FAILED + devices.currentDevice?.productVariant?.modelNumber)
                OneSignal.sendTag(TEL_SUCCESS + devices.currentDevice?.productVariant?.modelNumber, STR_TRUE)
            }
            else -> {
                // A success after failures also sends the number of tries, and its success tag
                // value is the firmware version rather than "true".
                successStatus = TEL_SUCCESS_RETRY
                getUpdateTime().let { map[TEL_TOTAL_UPDATE_TIME] = it }
                map[TEL_TOTAL_NUM_TRY] = errorCount.toString()
                OneSignal.deleteTag(TEL_FAILED + devices.currentDevice?.productVariant?.modelNumber)
                OneSignal.sendTag(TEL_SUCCESS + devices.currentDevice?.productVariant?.modelNumber, firmwareView.availableFirmware?.version.toString())
            }
        }
        viewModel.trackFirmwareUpdateStatus(successStatus, map)
    }

    /**
     * Example: 125,400 ms elapsed rounds to 125 s; 125 / 60 is about 2.08, and ceil makes it "3
     * Min(s)". Zero elapsed gives "0 Min(s)".
     */
    private fun getUpdateTime(): String {
        val currentTimeStamp = Date()
        val durationTime = round((currentTimeStamp.time - startTimeStamp.time).toDouble() / INT_THOUSAND)
        val durationMinutesTime = ceil(durationTime / INT_SIXTY)
        return durationMinutesTime.toLong().toString() + " " + STR_MIN
    }

    private fun showUpgradeCompleteAlert(currentDevice: MitedexProduct?) {
        // Bound to the fragment's lifecycle and not cancelable, so the positive button is the only
        // way out.
        MaterialDialog(requireContext()).lifecycleOwner(this).show {
            title(R.string.upgrade_complete)
            // The restart message appears only for t5TrueWirelessDeviceTemplate; the other
            // templates get the generic completion text.
            message(if (currentDevice?.template == t5TrueWirelessDeviceTemplate) R.string.restart_before_proceeding else R.string.update_complete)
            cancelable(false)
            positiveButton {
                // In setup, the success is recorded and setup moves on from the DFU step; outside
                // setup, the view model handles navigation after the upgrade.
                if (args.isInSetup) {
                    viewModel.onSuccessDialogPositiveForSetup()
                    setupViewModel.navigateToNextStep(SetupStep.DFU)
                } else { viewModel.coordinatePostUpgradeNavigation() }
            }
        }
    }

    /**
     * Left and right map to their strings; any other position or null gives the empty string
     * resource.
     */
    internal fun getPositionName(position: MitedexDevicePosition?): String {
        return when (position) {
            MitedexDevicePosition.LEFT -> getString(R.string.left)
            MitedexDevicePosition.RIGHT -> getString(R.string.right)
            else -> getString(R.string.empty)
        }
    }

    /**
     * True wireless products evaluate the update queue only outside setup and do nothing inside
     * it; every other product begins the update at once.
     */
    internal fun showInitialInstructionSet() {
        if(args.isTrueWireless) {
           if(!args.isInSetup) viewModel.evaluateUpdateProcessQueue()
        } else {
            viewModel.beginUpdate()
        }
    }

    private fun showErrorModal() {
        // A dialog already on screen absorbs the error, and errorDialogCount is not increased.
        if (errorModal?.isShowing == true) { return }
        errorDialogCount += 1
        // The first failure offers the FAQ or a retry.
        if (errorDialogCount == 1) {
            errorModal = MaterialDialog(requireContext()).show {
                lifecycleOwner(this@DeviceFirmwareFragment)
                title(R.string.title_firmware_update_fail)
                cancelable(false)
                message(R.string.text_firmware_update_fail_first_time)
                positiveButton(text = getString(R.string.title_read_faq)) {
                    viewModel.trackError(READ_FAQ_TELEMETRY, targetFirmwareVersion)
                    viewModel.redirectToFAQ()
                }
                negativeButton(text = getString(R.string.title_retry)) {
                    viewModel.trackError(RETRY_TELEMETRY, targetFirmwareVersion)
                    dismiss()
                    viewModel.trackFirmwareUpdateRetry(targetFirmwareVersion)
                    // After retrying, navigation happens only when a device for the update is set.
                    if (appState?.firmwareView?.deviceForUpdate != null) { viewModel.coordinatePostUpgradeNavigation() }
                }
            }
        } else if (errorDialogCount == 2) {
            // The second failure offers customer care or cancel; from the third failure on, no
            // dialog appears.
            errorModal = MaterialDialog(requireContext()).show {
                lifecycleOwner(this@DeviceFirmwareFragment)
                title(R.string.title_firmware_update_fail)
                cancelable(false)
                message(R.string.text_firmware_update_fail)
                positiveButton(text = getString(R.string.customer_care)) {
                    viewModel.displaySupport()
                }
                negativeButton(text = getString(R.string.cancel)) {
                    dismiss()
                }
            }
        }
    }

    /**
     * Returns status for the four true wireless templates and false for any other or null device.
     */
    private fun isViewShow(device: MitedexProduct?, status: Boolean): Boolean {
        var show = false
        device?.let {
            if (it.template == t5TrueWirelessDeviceTemplate || it.template == t5IITrueWirelessDeviceTemplate || it.template == t5ANCTrueWirelessDeviceTemplate || it.template == t5IISportTrueWirelessDeviceTemplate) { show = status }
        }
        return show
    }

    /**
     * Same end state as the Idle branch of render, and it also hides the abort button.
     */
    private fun deviceUptoDate(device: MitedexProduct?) {
        val drawable = toolbar.findViewById<ImageButton>(R.id.navigation_icon)
        drawable.isVisible = true
        activityIndicator.isVisible = false
        progressText.isVisible = false
        progressStatusText.isVisible = false
        updateAvailableCont.isVisible = true
        llWarning.isVisible = isViewShow(device, false)
        firmwareTitleText.text = getString(R.string.no_updates_available)
        updateIcon.setImageResource(R.drawable.ic_check_circle)
        updateButton.isVisible = false
        abortButton.isVisible = false
        installingUpdateText.isVisible = false
        installingUpdateText.text = ""
        firmwareUpdateMessage.text = getString(R.string.empty)
        updateInstructionText.text = getString(R.string.empty)
        updateWarningTitleText.text = getString(R.string.empty)
        updateWarningBodyText.text = getString(R.string.empty)
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW; any exception, such as no app to handle
     * it, is printed and swallowed.
     */
    internal fun redirectToUrlForTypeAppOrManual(redirectUrl: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
