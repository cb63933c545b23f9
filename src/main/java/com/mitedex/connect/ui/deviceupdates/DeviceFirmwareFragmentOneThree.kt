/*
 * Runs a firmware update screen for the current device. On resume it reconnects and clears the
 * shared update list. It then checks for updates and, on an IO coroutine, downloads every listed
 * binary and checks each against its expected hash before showing the update-available layout.
 * Pressing update stores the binary for the item at indexOfCurrentFirmwareUpdate in
 * Constants.selectedBLEBinFile and asks the view model to begin; after that, render maps each
 * AppState's product and peripheral DFU statuses onto the progress ring, status text and buttons.
 * Errors retry automatically until failUpdateTrial reaches totalFailTrial, and a main-thread
 * handler fails the attempt if a reboot does not finish in time. The update button's text and the
 * ring's track color act as state shared by the click handler, onPause and render.
 */
package com.mitedex.connect.ui.deviceupdates

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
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
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.ProductDfuStatus
import com.mitedex.connect.domain.repositories.NewFirmware
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.deviceFirmware.SHAsum
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.FadeAnimationGroup
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.mitedex.connect.util.roundToTenth
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.Throttler
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Date
import kotlin.math.ceil
import kotlin.math.round
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen state lives in the fields below and in the views themselves, not only in AppState, so the
 * click handler, onPause and render read back view text, visibility and colors to decide which
 * stage an update is in.
 */
class DeviceFirmwareFragmentOneThree : StateFragment<AppState>(R.layout.device_firmware_fragment_one_three) {
    override val viewModel by viewModel<DeviceFirmwareViewModel>()
    /**
     * isInSetup picks the telemetry screen name, the toolbar title, icon and style, and is passed
     * on to the view model.
     */
    private val args: DeviceFirmwareFragmentOneThreeArgs by coordinatorArgs(DeviceFirmwareFragmentOneThreeArgs())
    /**
     * Assigned first in render, so the latest state is stored even while render draws nothing.
     */
    private var appState: AppState? = null

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val updateInstructionText by bindView<TextView>(R.id.txt_version)
    private val updateWarningTitleText by bindView<TextView>(R.id.txt_warning)
    private val updateWarningBodyText by bindView<TextView>(R.id.txt_warning_msg)
    private val updateAvailableCont by bindView<View>(R.id.update_available_cont)
    internal val updateButton by bindView<MaterialButton>(R.id.update_button)
    private val abortButton by bindView<MaterialButton>(R.id.abort_button)
    private val helpButton by bindView<MaterialButton>(R.id.help_button)
    private val helpVideoButton by bindView<MaterialButton>(R.id.help_video_button)
    private val llWarning by bindView<LinearLayout>(R.id.ll_warning)
    internal val activityIndicator by bindView<CircularProgressIndicator>(R.id.activity_indicator_circle)
    internal val progressText by bindView<TextView>(R.id.tvProgress)
    internal val progressStatusText by bindView<TextView>(R.id.tvProgressStatus)
    private val firmwareTitleText by bindView<TextView>(R.id.txt_firmware_title)
    private val installingUpdateText by bindView<TextView>(R.id.txt_installing_update)
    private val firmwareUpdateMessage by bindView<TextView>(R.id.txt_firmware_message)
    private val refreshLayout by bindView<SwipeRefreshLayout>(R.id.refresh_layout)
    private val releaseNotesButton by bindView<MaterialButton>(R.id.release_notes_button)
    private val updateIcon by bindView<ImageView>(R.id.img_firmware_attn_fives)
    /**
     * Spoken progress during an upload goes through this throttler, built with 2500, so frequent
     * progress states do not produce a burst of announcements.
     */
    private val accessibilityAnnouncementThrottler = Throttler(2500)
    /**
     * Set when each attempt begins. getUpdateTime subtracts it from the current time; if no
     * attempt has started, reading this lateinit throws and getUpdateTime returns an empty string.
     */
    private lateinit var startTimeStamp: Date
    /**
     * Filled once in onActivityCreated from the relay's current device; it becomes null when there
     * is no current device.
     */
    private var curDeviceAddress: String? = ""
    /**
     * Attempt counter where 1 means the first try. startUpdateProcess and the retry button reset
     * it to 1, render raises it on each error while retryAutomatically is true, and completion and
     * failure telemetry report it as the number of tries.
     */
    private var failUpdateTrial = 1
    /**
     * Gates the automatic retries in both error branches of render; startUpdateProcess sets it
     * back to true.
     */
    private var retryAutomatically = true
    /**
     * Once true, render returns without drawing until startUpdateProcess clears it, so late DFU
     * states cannot overwrite the completed layout.
     */
    private var isUpgradeComplete = false
    /**
     * Delay in milliseconds before render's delayed check reconnects a device that is still
     * disconnected after a successful upload.
     */
    private val reconnectSleepTime: Long = 30000
    /**
     * Reconnects from the delayed check happen only while this is false; the retry button and
     * retryFirmwareUpdate clear it.
     */
    private var isReconnect = false
    /**
     * With failUpdateTrial starting at 1, errors raise it to 2 and 3, and each of those starts a
     * retry. The third error raises it to 4, which is not below this limit, so the attempt stops:
     * three attempts in all.
     */
    private val totalFailTrial = 4
    /**
     * Makes the reboot telemetry and reboot timeout start once per attempt, even though render may
     * see UpgradeSuccessful or Rebooting many times. It is cleared at PostUpload, at each new
     * attempt and on completion.
     */
    private var isRebootAgain = false
    val cinemaStreamUtil = CinemaStreamUtil()
    /**
     * Chooses which entry of availableUpdateItemList is flashed and drives the "n of total" label.
     * For example, index 0 with totalUpdateSize 2 shows 1 of 2.
     */
    var indexOfCurrentFirmwareUpdate: Int = 0
    private val EMPTY_STR = ""
    /**
     * Background scope for the list check and the downloads; view changes made from it are
     * switched to Dispatchers.Main first.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Created in onActivityCreated, which runs before onResume calls updateComponentListForUpdate,
     * the first code that toggles it.
     */
    internal lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup
    private val connectionIndicator by bindView<ActivityIndicator>(R.id.activity_indicator_connection_firmware)
    /**
     * Copied from the list size in displayUIUsingAPIResponse and shown as the total in the
     * installing label.
     */
    var totalUpdateSize = 0
    /**
     * Counts hash mismatches across recursive calls to downloadBinary; it is reset to 0 only when
     * the attempts run out.
     */
    private var failSHAValidateCnt = 0
    private val trialSHAValidate = 3
    /**
     * Subfolder of the app's external documents directory. Downloads are written here and
     * readFileFromComponentList resolves files from here, so both must use the same name.
     */
    private val UPDATE_FILES_FOLDER = "/UpdateFiles"
    /**
     * The item whose telemetry is being reported and whose binary is being flashed;
     * updateBLEFirmware assigns it from the list.
     */
    var selectedFirmwareItem: NewFirmware? = null
    private val rebootSleepTimeout: Long =
        180000   //--3min timeout if device not complete reboot within these time
    /**
     * Bound to the main looper so the reboot timeout runnable can touch views. Its removeCallbacks
     * cancels every pending post of that runnable.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True while a reboot timeout is pending. The timeout runnable fires its failure only while
     * this is still true, and render cancels the timeout when uploading resumes.
     */
    private var otaRebootStatus = false
    /**
     * Together with isBatteryTelemetryLastStatus, this limits low-battery telemetry to one event
     * per drop below MIN_BATTERY.
     */
    private var isBatteryTelemetrySend = false
    private var isBatteryTelemetryLastStatus = ""
    private var mBLEUpgradeStatus = false
    /**
     * Set by firmwareUpdateCompleted; until then a successful upload on a OneThreePlus device
     * shows the waiting-to-reboot text instead of the completed text.
     */
    internal var isBleCompleteCalled = false
    private var isCallDFUData = false
    private var appPreferencesLiveChat: PreferenceCinemaFIves? = null

    companion object {
        val ZERO_INDEX = 0
        val COMPONENT_BLE = "Bluetooth"
        const val TELEMETRY_APP_CLOSE_OR_BACKGROUND = "App closed or in background"
        const val TELEMETRY_REBOOT_TIMEOUT = "Reboot timeout"
        const val TELEMETRY_REBOOT_STARTED = "Reboot Started"
        const val TELEMETRY_UPDATE_COMPLETE = "Completed"
        const val TAG_ERR_DETAILS = "Failure Reason"
        const val TAG_VER = "Version"
        const val MIN_BATTERY = 20
        const val ABOVE_20_PER = "Above-20%"
        const val TEL_TO_VER = "To Version"
        const val TEL_FROM_VER = "From Version"
        const val TEL_FIRM_UPDATE_UNAVAIL_BATTERY =
            "- Firmware Update - Update Unavailable Due to Battery"
        const val TELEMETRY_UPDATE_STARTED = "Started"
        const val TELEMETRY_FW_UPDATE_FAIL = "Firmware update failed"
        const val TELEMETRY_DEVICE_UPDATES = "Device Updates"
        const val TELEMETRY_DEVICE_SETUP_UPDATES = "Device Setup Updates"
        const val CONTENT_NULL = "null"
        const val TAG_NUM_OF_TRIES = "Number of tries"
        const val TAG_AUTO_RETRY = "Automatic Retry"
        const val TAG_AUTO_RETRY_YES = "Yes"
        const val TAG_AUTO_RETRY_NO = "No"
        const val TAG_TOTAL_UPDATE_TIME = "Total Update Time"
        const val TELEMETRY_SHA256_FAIL = "File SHA256 not match"
        const val TELEMETRY_DOWNLOAD_FAIL = "File download fail"
        const val TELEMETRY_UPDATE_FAILED = "Failed"
        /**
         * Lives in the companion object, so every instance of this fragment shares it and it
         * outlives any one view. onResume clears it before each new check, and render draws
         * nothing while it is empty.
         */
        var availableUpdateItemList: MutableList<NewFirmware>? = mutableListOf()
    }

    /**
     * Runs on the main thread after rebootSleepTimeout. It fails the attempt only if the screen
     * still shows the waiting-to-reboot text and the timeout was not cancelled, so a reboot that
     * finished or failed earlier is left alone.
     */
    private val rebootTimeoutRunnable = Runnable {
        try {
            if (progressStatusText.text == getString(R.string.waiting_to_reboot) && otaRebootStatus) {
                sendFirmwareUpdateStatusOTAUpdate(
                    cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_UPDATE_FAILED,
                    TELEMETRY_REBOOT_TIMEOUT
                )
                // Shows the retry layout; the attempt counter is not raised here, so a reboot
                // timeout does not start an automatic retry.
                failOTAOnUpdateUI()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The screen name depends on whether the screen is part of setup, so views are counted
        // apart for setup and for later updates.
        viewModel.trackView(
            if (args.isInSetup) TELEMETRY_DEVICE_SETUP_UPDATES else TELEMETRY_DEVICE_UPDATES,
            args.isInSetup
        )
        viewModel.setIsInSetup(args.isInSetup)
        setupToolbar()
        appPreferencesLiveChat = PreferenceCinemaFIves(requireContext())
        // Fades the connection indicator that shows while checking and downloading. The delay
        // passed is 0 and the group holds only that one view id.
        connectionIndicatorAnimGroup = FadeAnimationGroup(
            requireView(),
            0,
            listOf<Int>(R.id.activity_indicator_connection_firmware)
        )

        abortButton.setOnClickListener(CancelDialogClickListener(this))

        helpVideoButton.setOnClickListener {
            viewModel.helpVideoButtonClicked()
        }

        helpButton.setOnClickListener {
            viewModel.helpButtonClicked()
        }

        releaseNotesButton.setOnClickListener {
            try {
                // Release notes come from the first list item only; on an empty list get throws,
                // and the catch below absorbs it.
                availableUpdateItemList?.get(ZERO_INDEX)?.let { it1 ->
                    viewModel.releaseNotesWebViewClicked(
                        EMPTY_STR,
                        it1.releaseNotes
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        isBatteryTelemetrySend = false
        // Pull to refresh only stops the spinner straight away and reloads nothing.
        refreshLayout.setOnRefreshListener {
            refreshLayout.isRefreshing = false
        }

        // The button's label tells which stage the screen is in. Continue appears after completion
        // and leaves the screen, Retry appears after a failure and repeats the current item, and
        // any other label starts a fresh update.
        updateButton.setOnClickListener {
            val updateStatus = updateButton.text
            if (updateStatus == getString(R.string.str_continue)) {
                viewModel.unconditionalBackNavigation()
            } else if (updateStatus == getString(R.string.network_connection_retry)) {
                // The retry path reports a new start and resets the counters, but does not go
                // through startUpdateProcess; retryAutomatically and isUpgradeComplete keep their
                // values, and updateBLEFirmware sets a new start time.
                sendFirmwareUpdateStatusOTAUpdate(
                    cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_UPDATE_STARTED,
                    EMPTY_STR
                )
                failUpdateTrial = 1
                isCallDFUData = false
                isReconnect = false
                updateBLEFirmware()
            } else {
                startUpdateProcess()
            }
        }

        // Reads the current device from the relay's state; the address is captured once here, not
        // updated in render.
        val currentDevice = AppStateRelay().state.devices.currentDevice
        curDeviceAddress = currentDevice?.address
        updateAvailableCont.isVisible = true
        // The view model's availability check runs once per activity creation, while onResume runs
        // the list check and downloads each time the screen returns.
        viewModel.initializeUpdateAvailabilityCheck()
    }

    private fun setupToolbar() {
        // Setup mode shows a close icon and the setup title; otherwise a back icon and the updates
        // title.
        toolbar.title = getString(if (args.isInSetup) R.string.title_setup else R.string.updates)
        toolbar.navigationIcon = if (args.isInSetup) R.drawable.toolbar_close else R.drawable.toolbar_back
        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }

        // Set the toolbar background from a style level
        val toolbarStyle = if (args.isInSetup) R.style.Toolbar_Setup else R.style.Toolbar_Light
        // The style's background attribute is resolved into a drawable, so the toolbar matches the
        // setup or light toolbar style without a theme change.
        val typedArray =
            requireContext().obtainStyledAttributes(toolbarStyle, listOf(android.R.attr.background).toIntArray())
        toolbar.background = typedArray.getDrawable(ZERO_INDEX)
        // The TypedArray must be recycled after use, as Android's TypedArray contract requires.
        typedArray.recycle()
    }

    override fun onPause() {
        super.onPause()
        try {
            // An update is treated as in progress when the update button is hidden and the ring
            // shows with its normal track color. Failure sets the progressFail color and
            // completion sets the progressComplete color, so neither case triggers this branch.
            if (updateButton.visibility != View.VISIBLE && activityIndicator.visibility == View.VISIBLE && activityIndicator.trackColor == requireContext().getColor(
                    R.color.trackColor
                )
            ) {
                // Leaving mid-update is reported as a failure with the app-closed reason, then the
                // update is aborted and the screen closed.
                sendFirmwareUpdateStatusOTAUpdate(
                    cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_UPDATE_FAILED,
                    TELEMETRY_APP_CLOSE_OR_BACKGROUND
                )
                // abortUpdate sits in its own try so that a throw from it still lets the back
                // navigation run.
                try {
                    viewModel.abortUpdate()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                viewModel.unconditionalBackNavigation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume reconnects and starts a fresh check: the shared list is emptied first, so
        // render stays idle until the list is filled again.
        viewModel.connectToDevice()
        availableUpdateItemList?.clear()
        updateComponentListForUpdate()
    }

    /**
     * Called with each new AppState. It fills the upload progress text, picks a status string from
     * the product status and then the peripheral status, and sets visibility per product stage.
     * Error branches may start a retry and stage changes may start or cancel the reboot timeout.
     * It draws nothing while the update list is empty or after completion.
     */
    override fun render(state: AppState) {

        appState = state
        // The !! throws if the companion list was set to null; in the shown code it starts as an
        // empty list and is only cleared.
        if (!isUpgradeComplete && availableUpdateItemList!!.size > 0) {
            val firmwareView = state.firmwareView
            // It stays empty unless the peripheral is uploading, so at any other stage the
            // progress text below is cleared to an empty string. The later isNotEmpty checks then
            // keep it hidden.
            var progressValue: String = EMPTY_STR
            var progress: Float

            if (firmwareView.peripheralDfuStatus is PeripheralDfuStatus.UploadingFirmware) {
                installingUpdateText.isVisible = true
                installingUpdateText.text =
                    "${getString(R.string.title_installing_updates)} ${indexOfCurrentFirmwareUpdate + 1} ${getString(
                        R.string.title_installing_updates_of
                    )} ${totalUpdateSize}"
                // Progress is a fraction where 1 means done. For example, 0.456 becomes 45.6, is
                // passed to roundToTenth, is capped at 100 and is cut to 45 by toInt, which shows
                // 45%. A value above 1 skips the maths and shows 100%.
                if ((firmwareView.peripheralDfuStatus as PeripheralDfuStatus.UploadingFirmware).progress <= 1) {
                    progress =
                        Math.min(((firmwareView.peripheralDfuStatus as PeripheralDfuStatus.UploadingFirmware).progress.toFloat() * 100).roundToTenth(), 100.0F)
                    activityIndicator.setProgress(progress.toInt())
                    progressValue =
                        Math.min(((firmwareView.peripheralDfuStatus as PeripheralDfuStatus.UploadingFirmware).progress.toFloat() * 100).roundToTenth(), 100.0F)
                            .toInt().toString()+"%"
                }else{
                    activityIndicator.setProgress(100)
                    progressValue="100%"
                }
            }
            // A reading of 0% leaves the previous text in place rather than showing 0%.
            if(progressValue != "0%"){
                progressText.text = progressValue
            }

            // The product status is checked first: fetching and error stages decide the status
            // text themselves. Only the remaining product stages fall through to the peripheral
            // status.
            val progressStatus: String = when (firmwareView.productDfuStatus) {
                is ProductDfuStatus.FetchingFirmwareList -> {
                    abortButton.isEnabled = true
                    getString(R.string.looking_for_firmware)
                }
                is ProductDfuStatus.FetchingFirmwareFile -> {
                    abortButton.isEnabled = true
                    getString(R.string.downloading_firmware)
                }
                is ProductDfuStatus.Error -> {
                    // Product-level failure shows the failure colors, makes the update button a
                    // Retry button and reveals the toolbar navigation, so the user can retry or
                    // leave.
                    progressStatusText.text = getString(R.string.fives_update_failed)
                    progressText.isVisible = false
                    activityIndicator.trackColor = requireContext().getColor(R.color.progressFail)
                    activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressFail))
                    abortButton.isEnabled = true
                    updateButton.isEnabled = true
                    updateButton.isVisible = true
                    updateButton.text = getString(R.string.network_connection_retry)
                    val errMsg = (firmwareView.productDfuStatus as ProductDfuStatus.Error).errorMessage
                    // An empty or null error message is reported as the generic failure text.
                    val errDetails = if (errMsg.isNullOrEmpty()) getString(R.string.fives_update_failed) else errMsg
                    toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = true
                    installingUpdateText.isVisible = false
                    installingUpdateText.text = EMPTY_STR
                    // Telemetry is sent before failUpdateTrial is raised below, so the reported
                    // number of tries does not count this failure. The peripheral error branch
                    // raises the counter first.
                    sendFirmwareUpdateStatusOTAUpdate(
                        cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_UPDATE_FAILED,
                        errDetails
                    )
                    // Each error raises the counter. For example, from 1 the first error gives 2
                    // and retries, the second gives 3 and retries, and the third gives 4 and
                    // stops.
                    if(retryAutomatically) {
                        failUpdateTrial += 1
                        if (failUpdateTrial < totalFailTrial) {
                            updateBLEFirmware()
                        }
                    }
                    getString(R.string.fives_update_failed)
                }
                else -> {
                    when (firmwareView.peripheralDfuStatus) {
                        is PeripheralDfuStatus.Idle -> {
                            abortButton.isEnabled = true
                            activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
                            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
                            getString(R.string.starting_update)
                        }
                        is PeripheralDfuStatus.PreUpload -> {
                            abortButton.isEnabled = true
                            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
                            activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
                            getString(R.string.starting_update)
                        }
                        is PeripheralDfuStatus.Connecting -> {
                            abortButton.isEnabled = true
                            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
                            activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
                            getString(R.string.connecting)
                        }
                        is PeripheralDfuStatus.UploadingFirmware -> {
                            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
                            activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
                            abortButton.isEnabled = true
                            // Upload activity means any earlier reboot finished, so a pending
                            // reboot timeout is cancelled.
                            if (otaRebootStatus) {
                                startHandlerForRebootTimeout(false)
                            }
                            getString(R.string.title_updating)
                        }
                        is PeripheralDfuStatus.PostUpload -> {
                            // Abort is disabled from validation on, and the reboot guard is
                            // cleared so the reboot steps that follow can start their timeout.
                            abortButton.isEnabled = false
                            isRebootAgain = false
                            getString(R.string.validating)
                        }
                        is PeripheralDfuStatus.UpgradeSuccessful -> {
                            try {
                                // On OneThreePlus devices a successful upload is followed by a
                                // reboot, so completion waits for the device. Other devices
                                // complete at once through firmwareUpdateCompleted.
                                if (Constants.isCurrentOneThreePlus()) {
                                    if (!isRebootAgain) {
                                        isRebootAgain = true
                                        progressText.isVisible = false
                                        sendFirmwareUpdateStatusOTAUpdate(
                                            cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_REBOOT_STARTED,
                                            EMPTY_STR
                                        )
                                        startHandlerForRebootTimeout(true)
                                        if (!cinemaStreamUtil.isCurrentDeviceConnected()) {
                                            viewModel.connectToDevice()
                                        }
                                    }
                                    // Posted on every render in this state, not only the first.
                                    // Each post checks the connection after reconnectSleepTime and
                                    // reconnects only if the device is still disconnected and
                                    // isReconnect is false.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        if (!cinemaStreamUtil.isCurrentDeviceConnected()) {
                                            if (!isReconnect) {
                                                viewModel.connectToDevice()
                                            }
                                        }
                                    }, reconnectSleepTime)
                                } else {
                                    firmwareUpdateCompleted()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The waiting text is what the reboot timeout runnable looks for, so
                            // it must stay here until firmwareUpdateCompleted sets
                            // isBleCompleteCalled.
                            if (!isBleCompleteCalled && Constants.isCurrentOneThreePlus()) {
                                getString(R.string.waiting_to_reboot)
                            } else {
                                getString(R.string.fives_upgrade_complete)
                            }
                        }

                        is PeripheralDfuStatus.Rebooting -> {
                            abortButton.isEnabled = false
                            // Reboot telemetry and the timeout start only once per attempt, shared
                            // with the UpgradeSuccessful branch through isRebootAgain.
                            if (!isRebootAgain) {
                                isRebootAgain = true
                                sendFirmwareUpdateStatusOTAUpdate(
                                    cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_REBOOT_STARTED,
                                    EMPTY_STR
                                )
                                startHandlerForRebootTimeout(true)
                            }
                            getString(R.string.waiting_to_reboot)
                        }

                        is PeripheralDfuStatus.Error -> {
                            // Failure UI is applied first; then the counter is raised before the
                            // telemetry below, so the reported tries include this failure.
                            failOTAOnUpdateUI()
                            val errMsg = (firmwareView.peripheralDfuStatus as PeripheralDfuStatus.Error).errorMessage
                            val errDetails =
                                if (errMsg.isNullOrEmpty()) getString(R.string.fives_update_failed) else errMsg
                            if (retryAutomatically) {
                                failUpdateTrial += 1
                                if (failUpdateTrial < totalFailTrial) {
                                    updateBLEFirmware()
                                }
                            }
                            sendFirmwareUpdateStatusOTAUpdate(
                                cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_UPDATE_FAILED,
                                errDetails
                            )

                            getString(R.string.fives_update_failed)
                        }
                    }
                }
            }

            // Set before the visibility checks below, which read the text back to detect the
            // waiting and completed stages.
            progressStatusText.text = progressStatus

            // The product Idle stage means no update is pending, so the screen shows the
            // up-to-date layout with a check icon and empty texts.
            if (firmwareView.productDfuStatus == ProductDfuStatus.Idle) {
                activityIndicator.isVisible = false
                progressText.isVisible = false
                progressStatusText.isVisible = false
                updateAvailableCont.isVisible = true
                // isViewShow returns its argument as given, so this hides the warning.
                llWarning.isVisible = isViewShow(false)
                firmwareTitleText.text = getString(R.string.no_updates_available)
                updateButton.isVisible = false
                installingUpdateText.isVisible = false
                installingUpdateText.text = EMPTY_STR
                toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = true
                firmwareUpdateMessage.text = getString(R.string.empty)
                updateInstructionText.text = getString(R.string.empty)
                updateWarningTitleText.text = getString(R.string.empty)
                updateWarningBodyText.text = getString(R.string.empty)
                updateIcon.setImageResource(R.drawable.ic_check_circle)
            } else if (firmwareView.productDfuStatus == ProductDfuStatus.FetchingFirmwareList) {
                // During list fetching the ring and status show, and the update button is visible
                // but disabled so no update starts before the list arrives.
                activityIndicator.isVisible = true
                if (progressText.text.isNotEmpty()) {
                    progressText.isVisible = true
                }
                progressStatusText.isVisible = true
                updateAvailableCont.isVisible = false
                llWarning.isVisible = isViewShow(false)
                updateButton.isEnabled = false
                updateButton.isVisible = true
                abortButton.isVisible = false
                helpVideoButton.isVisible = false
                helpButton.isVisible = false
                releaseNotesButton.isVisible = false
                installingUpdateText.isVisible = false
                installingUpdateText.text = EMPTY_STR
            } else if (firmwareView.productDfuStatus == ProductDfuStatus.Loaded) {
                abortButton.isVisible = false
                activityIndicator.isVisible = false
                progressText.isVisible = false
                progressStatusText.isVisible = false
                updateAvailableCont.isVisible = true
                llWarning.isVisible = isViewShow(false)
                updateButton.isEnabled = true
                updateButton.isVisible = true
                // Help is offered only when no product is under setup.
                if (AppStateRelay().state.setup.productUnderSetup == null) {
                    helpButton.isVisible = isViewShow(true)
                }
                releaseNotesButton.isVisible = isViewShow(true)
                toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = true
                installingUpdateText.isVisible = false
                installingUpdateText.text = EMPTY_STR
                updateWarningBodyText.isVisible = true
                // The warning text depends on whether the current device is NashVilleAustin, and
                // the battery filter below may then disable the button.
                if (Constants.isCurrentDeviceNashVilleAustin()) {
                    updateWarningBodyText.text = getString(R.string.warning_text_nashville)
                } else {
                    updateWarningBodyText.text = getString(R.string.warning_text_fives)
                }
                // The product under setup takes priority over the current device when checking the
                // battery.
                checkForNashvilleBatteryLevelFilter(
                    state,
                    state.setup.productUnderSetup ?: state.devices.currentDevice
                )
            } else if (firmwareView.productDfuStatus == ProductDfuStatus.FetchingFirmwareFile || firmwareView.productDfuStatus == ProductDfuStatus.Updating) {
                // Once the status reads waiting-to-reboot or complete, later fetching or updating
                // states leave the layout as it is, so the progress layout does not come back over
                // those screens.
                if (progressStatusText.text != getString(R.string.waiting_to_reboot) && progressStatusText.text != getString(
                        R.string.fives_upgrade_complete
                    )
                ) {
                    activityIndicator.isVisible = true
                    if (progressText.text.isNotEmpty()) {
                        progressText.isVisible = true
                    }
                    progressStatusText.isVisible = true
                    // A failed attempt keeps its Retry button visible, since the failure color
                    // stays on the ring until a new attempt resets it.
                    if (activityIndicator.trackColor != requireContext().getColor(R.color.progressFail)) {
                        updateButton.isVisible = false
                    }
                    helpVideoButton.isVisible = false
                    helpButton.isVisible = false
                    releaseNotesButton.isVisible = false
                    abortButton.isVisible = false
                    updateAvailableCont.isVisible = false
                    // Navigation shows during an update only when the button offers Retry, so the
                    // user cannot leave a running update from the toolbar.
                    toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = if (updateButton.text == getString(R.string.network_connection_retry)) true else false
                    llWarning.isVisible = isViewShow(true)
                }
            } else if (firmwareView.productDfuStatus == ProductDfuStatus.Complete) {
                // Product completion reports success and switches to the completed layout; that
                // also sets isUpgradeComplete, so later renders draw nothing.
                sendFirmwareUpdateStatusOTAUpdate(
                    cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_UPDATE_COMPLETE,
                    EMPTY_STR
                )
                availableComponentUpdateCompleted()
            }

            // Accessibility announcements: the status text while fetching, and during upload a
            // throttled percent built the same way as the progress text.
            when (firmwareView.productDfuStatus) {
                ProductDfuStatus.FetchingFirmwareFile -> {
                    activityIndicator.announceForAccessibility(progressStatusText.text)
                }
                ProductDfuStatus.Updating -> {
                    if (firmwareView.peripheralDfuStatus is PeripheralDfuStatus.UploadingFirmware) {
                        accessibilityAnnouncementThrottler.emit {
                            activityIndicator.announceForAccessibility(
                                getString(
                                    R.string.total_progress_percent_complete,
                                    ((firmwareView.peripheralDfuStatus as PeripheralDfuStatus.UploadingFirmware).progress.toFloat() * 100)
                                        .roundToTenth().toInt()
                                )
                            )
                        }
                    } else {
                        activityIndicator.announceForAccessibility(progressStatusText.text)
                    }
                }
                else -> Unit
            }


        }

    }

    /**
     * Returns the elapsed time since startTimeStamp in whole minutes, rounded up. For example,
     * 125000 ms gives 125 s, and ceil(125/60) gives 3 Min(s); 0 ms gives 0 Min(s). If no start
     * time was set, the lateinit read throws and an empty string is returned.
     */
    private fun getUpdateTime(): String {
        return try {
            val endTimeStamp = Date()
            val seconds = round((endTimeStamp.time - startTimeStamp.time).toDouble() / 1000).toLong()
            val minutes = ceil(seconds.toDouble() / 60).toLong()
            "$minutes Min(s)"
        } catch (e: Exception) {
            EMPTY_STR
        }
    }

    /**
     * Maps a device position to its localized left or right label, and null or any other position
     * to the empty string resource.
     */
    private fun getPositionName(position: MitedexDevicePosition?): String {
        return when (position) {
            MitedexDevicePosition.LEFT -> getString(R.string.left)
            MitedexDevicePosition.RIGHT -> getString(R.string.right)
            else -> getString(R.string.empty)
        }
    }

    /**
     * Downloads the component's binary into the update folder, replacing any file of the same
     * name, and returns it only if its hash equals the component's sha1 field, ignoring case. A
     * mismatch downloads again until the attempts run out; then it returns null. Any exception
     * outside the transfer is tracked and also returns null.
     */
    fun downloadBinary(component: NewFirmware?): File? {
        try {
            val fileName = CinemaStreamUtil().getFileNameFromUrl(component)
            val userURL = URL(component?.downloadUrl)
            val path = Constants.mContext?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath
            val dirPath = path + UPDATE_FILES_FOLDER
            val destinationDirectory = File(dirPath)
            if (!destinationDirectory.exists()) {
                destinationDirectory.mkdirs()
            }
            // Any old file is deleted and a new empty one created, so the hash below never sees
            // stale bytes.
            if (File(destinationDirectory, fileName).exists()) {
                File(destinationDirectory, fileName).delete()
            }
            val destinationLocation = File(destinationDirectory, fileName)
            destinationLocation.createNewFile()

            val out = FileOutputStream(destinationLocation)

            try {
                // Copies in 1024-byte chunks until read returns a negative count, which marks the
                // end of the stream; a read of 0 just loops again.
                val stream = BufferedInputStream(userURL.openStream())
                val output = BufferedOutputStream(out, 1024)
                val data = ByteArray(1024)
                var single: Int

                while (true) {
                    single = stream.read(data, 0, 1024)
                    if (single < 0) {
                        break
                    }

                    output.write(data, 0, single)
                }

                // Both streams are flushed and closed here only on success; on an exception they
                // are not closed in this block.
                out.flush()
                output.flush()

                out.close()
                output.close()
                stream.close()

            } catch (e: Exception) {
                // A failed transfer is tracked, then the partial or empty file is still hashed
                // below, so it falls into the same retry count as a hash mismatch.
                e.printStackTrace()
                viewModel.trackError(TELEMETRY_DOWNLOAD_FAIL, e.message.toString())
            }

            // The whole file is read into memory and passed to SHAsum; the result is compared with
            // the component's sha1 field below.
            val sha256 = destinationLocation.readBytes()
            val hashSum = SHAsum(sha256)

            // Attempts are counted by failSHAValidateCnt against trialSHAValidate of 3. For
            // example, the first mismatch makes it 1 and retries, the second makes it 2 and
            // retries, and the third makes it 3, so it stops, resets to 0 and reports the file
            // name.
            if (hashSum.equals(component?.sha1, ignoreCase = true)) {
                return destinationLocation
            } else if (++failSHAValidateCnt < trialSHAValidate) {
                // Download again until the hash matches or the attempts run out
                return downloadBinary(component)
            } else {
                failSHAValidateCnt = 0
                viewModel.trackError(TELEMETRY_SHA256_FAIL, fileName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.trackError(TELEMETRY_DOWNLOAD_FAIL, e.message.toString())
        }
        return null
    }

    /**
     * Any running update is aborted when the fragment is destroyed, whatever stage it is in.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.abortUpdate()
    }

    /**
     * Restores the update-available layout with the OneThree warning text: progress hidden, update
     * button enabled, and help shown only outside setup.
     */
    private fun failOnIdleMode() {
        abortButton.isVisible = false
        activityIndicator.isVisible = false
        progressText.isVisible = false
        progressStatusText.isVisible = false
        updateAvailableCont.isVisible = true
        llWarning.isVisible = isViewShow(false)
        updateButton.isEnabled = true
        updateButton.isVisible = true
        if (AppStateRelay().state.setup.productUnderSetup == null) {
            helpButton.isVisible = isViewShow(true)
        }
        releaseNotesButton.isVisible = isViewShow(true)
        toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = true
        installingUpdateText.isVisible = false
        installingUpdateText.text = EMPTY_STR
        updateWarningBodyText.isVisible = true
        updateWarningBodyText.text = getString(R.string.warning_text_one_three)
    }

    /**
     * Returns status unchanged; callers pass the visibility they want as a literal.
     */
    private fun isViewShow(status: Boolean): Boolean {
        return status
    }

    /**
     * Puts the screen in the no-updates layout with a check icon, hides every action button,
     * empties the texts and resets indexOfCurrentFirmwareUpdate to 0. updateComponentListForUpdate
     * uses it as the starting layout before a check.
     */
    internal fun updateUptoDate() {
        toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = true
        activityIndicator.isVisible = false
        progressText.isVisible = false
        progressStatusText.isVisible = false
        updateAvailableCont.isVisible = true
        llWarning.isVisible = isViewShow(false)
        firmwareTitleText.text = getString(R.string.no_updates_available)
        updateIcon.setImageResource(R.drawable.ic_check_circle)
        installingUpdateText.isVisible = false
        installingUpdateText.text = EMPTY_STR
        indexOfCurrentFirmwareUpdate = 0
        updateButton.isVisible = false
        abortButton.isVisible = false
        helpVideoButton.isVisible = false
        helpButton.isVisible = false
        releaseNotesButton.isVisible = false
        installingUpdateText.isVisible = false
        installingUpdateText.text = EMPTY_STR
        llWarning.isVisible = if (isViewShow(false)) true else false
        firmwareUpdateMessage.text = getString(R.string.empty)
        updateInstructionText.text = getString(R.string.empty)
        updateWarningTitleText.text = getString(R.string.empty)
        updateWarningBodyText.text = getString(R.string.empty)
    }

    /**
     * Clears the same two flags the retry button clears before a retry.
     */
    private fun retryFirmwareUpdate() {
        isCallDFUData = false
        isReconnect = false
    }

    /**
     * Builds and sends one status event. The version entry shows current and target versions, an
     * error entry is added when an error is given, and a duration is added except for start
     * events. Tries and the auto-retry flag are added for completion and failure events. Any
     * exception is logged and ignored, so telemetry never stops the update flow.
     */
    private fun sendFirmwareUpdateStatusOTAUpdate(eventName: String, error: String) {
        try {
            val params = mutableMapOf<String, String>()
            val currentComponentVersion = currentComponentVersion(
                selectedFirmwareItem?.component.toString()
            )
            params[TAG_VER] =
                "${currentComponentVersion} - ${selectedFirmwareItem?.version}"
            if (error.isNotEmpty()) {
                params[TAG_ERR_DETAILS] =
                    "${currentComponentVersion} - ${selectedFirmwareItem?.version}:$error"
            }
            // TELEMETRY_REBOOT_STARTED also contains the text of TELEMETRY_UPDATE_STARTED, so the
            // first check alone already leaves the duration off reboot-start events.
            if (!eventName.contains(TELEMETRY_UPDATE_STARTED) && !eventName.contains(
                    TELEMETRY_REBOOT_STARTED
                )
            ) {
                params[TAG_TOTAL_UPDATE_TIME] = getUpdateTime()
            }

            if (eventName.contains(TELEMETRY_UPDATE_COMPLETE) || eventName.contains(TELEMETRY_UPDATE_FAILED)) {
                params[TAG_NUM_OF_TRIES] = failUpdateTrial.toString()
                // Any count above 1 means at least one automatic or manual retry happened. For
                // example, failUpdateTrial 3 reports 3 tries and Yes.
                params[TAG_AUTO_RETRY] =
                    if (failUpdateTrial > 1) TAG_AUTO_RETRY_YES else TAG_AUTO_RETRY_NO
            }
            viewModel.trackFirmwareUpdateStatus(eventName, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Gives the device's current firmware version only for the Bluetooth component and when the
     * hardware revision is not 0; in every other case it returns an empty string.
     */
    private fun currentComponentVersion(component: String): String {
        return if (cinemaStreamUtil.getHardwareRevisionVersion() == 0) EMPTY_STR else {
            if(component == COMPONENT_BLE){
                // A null version becomes the text null through toString.
                AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
            }else{
                EMPTY_STR
            }
        }
    }

    /**
     * Starts one attempt for the item at indexOfCurrentFirmwareUpdate. It clears the completion
     * and reboot flags, cancels any reboot timeout, reports a start, shows the n-of-total label,
     * resolves the already downloaded binary and then begins the update.
     */
    private fun updateBLEFirmware() {
        isBleCompleteCalled = false
        isRebootAgain = false
        startHandlerForRebootTimeout(false)
        // This start event is sent before selectedFirmwareItem is reassigned below, so it names
        // whatever item was selected before.
        sendFirmwareUpdateStatusOTAUpdate(
            cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_UPDATE_STARTED,
            EMPTY_STR
        )
        installingUpdateText.isVisible = true
        installingUpdateText.text =
            "${getString(R.string.title_installing_updates)} ${indexOfCurrentFirmwareUpdate + 1} ${getString(
                R.string.title_installing_updates_of
            )} ${totalUpdateSize}"

        // get throws if the index is outside the list. startUpdateProcess catches that; the retry
        // button and render call this method directly.
        selectedFirmwareItem = availableUpdateItemList?.get(indexOfCurrentFirmwareUpdate)
        // Only resolves the path of the binary that downloadSha256VerifyForAllBinary already
        // fetched and checked; it is stored before beginUpdate is called.
        Constants.selectedBLEBinFile = readFileFromComponentList(selectedFirmwareItem)
        startTimeStamp = Date()
        viewModel.beginUpdate()
    }

    /**
     * Makes sure the update folder exists and returns the file for the item's name there; it does
     * not check that the file exists. It returns null only if an exception is thrown.
     */
    private fun readFileFromComponentList(fwItem: NewFirmware?): File? {
        try {
            val path = Constants.mContext?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath
            val dirPath = path + UPDATE_FILES_FOLDER
            val destinationDirectory = File(dirPath)
            if (!destinationDirectory.exists()) {
                destinationDirectory.mkdirs()
            }
            val fileName = cinemaStreamUtil.getFileNameFromUrl(fwItem)
            return File(destinationDirectory, fileName)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Switches to the completed layout. It sets isUpgradeComplete so render stops drawing, resets
     * the index and reboot guard, colors the ring with the complete color and turns the update
     * button into Continue. Then it reconnects and cancels any reboot timeout.
     */
    private fun availableComponentUpdateCompleted() {
        try {
            mBLEUpgradeStatus = false
            isUpgradeComplete = true
            isRebootAgain = false
            indexOfCurrentFirmwareUpdate = 0

            activityIndicator.trackColor = requireContext().getColor(R.color.progressComplete)
            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressComplete))

            toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = true
            activityIndicator.isVisible = true
            progressText.isVisible = false
            progressStatusText.isVisible = true
            progressStatusText.text = getString(R.string.fives_upgrade_complete)
            updateAvailableCont.isVisible = false
            llWarning.isVisible = isViewShow(false)
            updateButton.isVisible = true
            updateButton.text = getString(R.string.str_continue)
            releaseNotesButton.isVisible = false
            helpButton.isVisible = false
            abortButton.isVisible = false
            // NashVilleAustin devices get an extra completion message in the installing label;
            // other devices hide that label.
            if (Constants.isCurrentDeviceNashVilleAustin()) {
                installingUpdateText.isVisible = true
                installingUpdateText.text = getString(R.string.nashville_upgrade_complete)
            } else {
                installingUpdateText.isVisible = false
                installingUpdateText.text = EMPTY_STR
            }
            firmwareTitleText.text = EMPTY_STR

            //------Now reconnect with the device-----
            viewModel.connectToDevice()
            startHandlerForRebootTimeout(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets to the up-to-date layout with the checking title, then fetches the firmware list,
     * downloads and verifies on the IO scope; the UI changes are switched back to Main inside the
     * coroutine.
     */
    internal fun updateComponentListForUpdate() {
        // The up-to-date layout is applied first, so the screen never shows stale update buttons
        // while the check runs.
        updateUptoDate()
        firmwareTitleText.text = getString(R.string.firmware_checking_form_update)
        connectionIndicator.title = getString(R.string.firmware_checking_form_update)
        connectionIndicatorAnimGroup.isVisible = true
        // The check runs before the downloads in the same coroutine, so
        // downloadSha256VerifyForAllBinary works on the list as it stands once the check returns.
        coroutineScope.launch {
            updateComponentListForUpdateTask()
            downloadSha256VerifyForAllBinary()
        }
    }


    /**
     * Runs on the main thread after all downloads pass. It records the total count and shows
     * either the update-available layout or, for an empty list, the up-to-date layout. Any
     * exception is logged.
     */
    internal fun displayUIUsingAPIResponse() {
        try {
            connectionIndicatorAnimGroup.isVisible = false
            totalUpdateSize = availableUpdateItemList!!.size
            if (availableUpdateItemList!!.size > 0) {
                toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = true
                activityIndicator.isVisible = false
                progressText.isVisible = false
                progressStatusText.isVisible = false
                llWarning.isVisible = isViewShow(false)
                updateButton.isEnabled = true
                updateButton.isVisible = true
                updateButton.text = getString(R.string.update_software)
                installingUpdateText.isVisible = false
                installingUpdateText.text = EMPTY_STR
                updateAvailableCont.isVisible = true
                releaseNotesButton.isVisible = true
                installingUpdateText.isVisible = false
                installingUpdateText.text = EMPTY_STR
                if (AppStateRelay().state.setup.productUnderSetup == null) {
                    helpButton.isVisible = true
                }
                abortButton.isVisible = false
                updateWarningBodyText.isVisible = true
                firmwareTitleText.text = getString(R.string.title_firmware_update_available)
                // For a manual update type, as judged from the first item, help is hidden; the
                // warning text set to empty here is replaced by one of the two branches below.
                if (cinemaStreamUtil.isUpdateTypeAppManual(availableUpdateItemList?.get(ZERO_INDEX)?.component.toString())) {
                    helpButton.isVisible = false
                    updateWarningBodyText.text = getString(R.string.empty)
                }
                if (Constants.isCurrentDeviceNashVilleAustin()) {
                    updateWarningBodyText.text = getString(R.string.warning_text_nashville)
                    updateInstructionText.text = getString(R.string.warning_text_nashville)
                    val product =
                        AppStateRelay().state.setup.productUnderSetup ?: AppStateRelay().state.devices.currentDevice
                    // The battery filter runs here as well as in render, so a low battery disables
                    // the update button as soon as it appears.
                    checkForNashvilleBatteryLevelFilter(AppStateRelay().state, product)
                } else {
                    updateWarningBodyText.text = getString(R.string.warning_text_one_three)
                    updateInstructionText.text = getString(R.string.warning_text_one_three)
                }
            } else {
                updateUptoDate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the connection indicator and shows the up-to-date layout, with any exception logged.
     */
    private fun failOnUptoDate() {
        try {
            connectionIndicatorAnimGroup.isVisible = false
            updateUptoDate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the IO scope. It clears the update folder, downloads and checks every listed binary
     * in order, and then shows the result on the main thread. The first binary that fails stops
     * the loop and shows the hash failure prompt instead.
     */
    internal suspend fun downloadSha256VerifyForAllBinary() {
        try {
            withContext(Dispatchers.Main) {
                connectionIndicator.title = getString(R.string.downloading_firmware)
                connectionIndicatorAnimGroup.isVisible = true
            }
            try {
                val path = Constants.mContext?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath
                val dirPath = path + UPDATE_FILES_FOLDER
                val destinationDirectory = File(dirPath)
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs()
                }
                // Deletes the folder with its contents so old binaries are not reused;
                // downloadBinary creates it again for each file.
                destinationDirectory.deleteRecursively()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The !! throws if the list is null; that exception is caught and logged below, and
            // then the indicator is hidden.
            availableUpdateItemList!!.forEach {
                val builder = downloadBinary(it)
                if (builder == null) {
                    failSha256Validation()
                    // This returns from the whole function, so the indicator hide at the end is
                    // skipped; failSha256Validation hides it itself.
                    return
                }
            }
            withContext(Dispatchers.Main) {
                displayUIUsingAPIResponse()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        // Runs after success or after a caught exception, so the indicator does not stay visible
        // in those cases.
        withContext(Dispatchers.Main) {
            connectionIndicatorAnimGroup.isVisible = false
        }
    }

    /**
     * Called from the IO coroutine; it hides the indicator and shows the failure prompt on the
     * main thread.
     */
    internal suspend fun failSha256Validation() {
        try {
            withContext(Dispatchers.Main) {
                connectionIndicatorAnimGroup.isVisible = false
                showSHA256HashValidationFailPrompt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a dialog that can be closed only with its OK button. It is bound to this fragment's
     * lifecycle so the dialog does not outlive the fragment.
     */
    private fun showSHA256HashValidationFailPrompt() {
        try {
            MaterialDialog(requireContext()).show {
                title(R.string.sha256_hash_fail)
                cancelable(false)
                positiveButton(R.string.ok) { dialog -> dialog.dismiss() }
                lifecycleOwner(this@DeviceFirmwareFragmentOneThree)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a new update from the first attempt. It re-enables automatic retries, clears the
     * completion and reboot guards, resets the counter to 1, and restores the normal ring colors
     * that onPause and render use to detect a running update.
     */
    internal fun startUpdateProcess() {
        try {
            retryAutomatically = true
            isUpgradeComplete = false
            isRebootAgain = false
            failUpdateTrial = 1

            // Save the current date and time
            startTimeStamp = Date()
            activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
            updateBLEFirmware()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the failed-attempt layout: failure colors on the ring, a Retry label on the enabled
     * update button, progress text hidden and navigation shown.
     */
    private fun failOTAOnUpdateUI() {
        try {
            progressStatusText.text = getString(R.string.fives_update_failed)
            progressText.isVisible = false
            activityIndicator.trackColor = requireContext().getColor(R.color.progressFail)
            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressFail))
            abortButton.isEnabled = true
            updateButton.isEnabled = true
            updateButton.isVisible = true
            updateButton.text = getString(R.string.network_connection_retry)
            installingUpdateText.isVisible = true
            toolbar.findViewById<ImageButton>(R.id.navigation_icon).isVisible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With true, marks a reboot as pending and posts the timeout runnable after
     * rebootSleepTimeout. With false, clears the mark and removes every pending post of that
     * runnable. Two calls with true queue two posts; one call with false removes both.
     */
    internal fun startHandlerForRebootTimeout(startTimeout: Boolean) {
        if (startTimeout) {
            otaRebootStatus = true
            try {
                mainHandler.postDelayed(rebootTimeoutRunnable, rebootSleepTimeout)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            otaRebootStatus = false
            try {
                mainHandler.removeCallbacks(rebootTimeoutRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * The battery is checked only for the devices this filter applies to, with the percentage the
     * speaker reports. A reading of exactly 0 is treated as no reading, and the update is not
     * blocked.
     */
    private fun checkForNashvilleBatteryLevelFilter(state: AppState, device: MitedexProduct?) {
        // Other devices leave the button as it is and send no battery telemetry.
        if (Constants.isCurrentDeviceNashVilleAustin(device)) {
            val batteryPrimary: Int = state.deviceBleInteractionsState.batteryLevelNashVille
            // For example, a reading of 15 disables the button with the not-ready label. A reading
            // of 0, or any reading of 20 and above, restores the update label and enables the
            // button.
            val noBatteryReading = batteryPrimary == 0
            if (!noBatteryReading && batteryPrimary < MIN_BATTERY) {
                updateButton.text = getString(R.string.not_ready)
                updateButton.isEnabled = false
                // Report only once per drop below the battery threshold
                if (isBatteryTelemetrySend && isBatteryTelemetryLastStatus != ABOVE_20_PER) {
                    return
                }
                // After the first report the last status is blank, so later renders at 15 return
                // early. If the reading rises to 25, the last status becomes ABOVE_20_PER, and a
                // later drop to 15 reports again.
                isBatteryTelemetrySend = true
                isBatteryTelemetryLastStatus = ""
                val params = mutableMapOf<String, String>()
                val currentVersion =
                    device?.currentFirmwareVersion.toString()
                val model = device?.template?.name
                val availableVersion = state.firmwareView.availableFirmware?.version.toString()

                // The event is sent only when current version, model and available version are all
                // present; the text null from converting a missing value counts as absent.
                if (currentVersion.isNotEmpty() && !model.isNullOrEmpty() && availableVersion.isNotEmpty() && currentVersion != CONTENT_NULL  && model != CONTENT_NULL  && availableVersion != CONTENT_NULL) {
                    params[TEL_FROM_VER] = currentVersion
                    params[TEL_TO_VER] = availableVersion

                    viewModel.sendBatteryTelemetry(
                        "$model $TEL_FIRM_UPDATE_UNAVAIL_BATTERY",
                        params
                    )
                }
            } else {
                isBatteryTelemetryLastStatus = ABOVE_20_PER
                updateButton.text = getString(R.string.update_software)
                updateButton.isEnabled = true
            }
        }
    }

    /**
     * Marks the upload as complete so render shows the completed text. It cancels a pending reboot
     * timeout, reports completion and then switches to the completed layout. It is called from
     * render for devices that are not OneThreePlus.
     */
    internal fun firmwareUpdateCompleted() {
        try {
            isBleCompleteCalled = true
            if (otaRebootStatus) {
                startHandlerForRebootTimeout(false)
            }
            sendFirmwareUpdateStatusOTAUpdate(
                cinemaStreamUtil.isNameOfFivesSevensNines() + ": " + selectedFirmwareItem?.component + ": " + TELEMETRY_UPDATE_COMPLETE,
                EMPTY_STR
            )
            availableComponentUpdateCompleted()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
