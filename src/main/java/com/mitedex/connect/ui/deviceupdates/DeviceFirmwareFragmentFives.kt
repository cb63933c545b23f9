package com.mitedex.connect.ui.deviceupdates

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.ProductDfuStatus
import com.mitedex.connect.domain.repositories.NewFirmware
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.deviceFirmware.SHAsum
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForAutoPower
import com.mitedex.connect.domain.utils.SemVer
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.FadeAnimationGroup
import com.mitedex.connect.util.roundToTenth
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.microsoft.appcenter.utils.HandlerUtils
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import com.milania.oskit.utils.Throttler

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.LinkedHashMap

import kotlin.io.deleteRecursively
import kotlin.io.readBytes
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lifecycle order matters: onActivityCreated binds the BLE service, clears the shared list and
 * starts the update check; onResume registers mGattUpdateReceiver and reconnects; onPause
 * unregisters it and abandons a running install; onDestroy cancels coroutineScope and unbinds the
 * service.
 */
class DeviceFirmwareFragmentFives : StateFragment<AppState>(R.layout.device_firmware_fragment_fives) {

    companion object {

        /**
         * Keys of the custom property map built in sendFirmwareUpdateStatusOTAUpdate; the Yes/No
         * pair are the two values written under TAG_AUTO_RETRY.
         */
        const val TAG_VER = "Version"
        const val TAG_TOTAL_UPDATE_TIME = "Total Update Time"
        const val TAG_NUM_OF_TRIES = "Number of tries"
        const val TAG_AUTO_RETRY = "Automatic Retry"
        const val TAG_AUTO_RETRY_YES = "Yes"
        const val TAG_AUTO_RETRY_NO = "No"
        const val TAG_ERR_DETAILS = "Failure Reason"

        /**
         * Event name parts and error texts for telemetry. sendFirmwareUpdateStatusOTAUpdate picks
         * its extra properties by substring match on the event name, so a name must contain
         * Started, Completed, Failed or Reboot Started for the right properties to be added;
         * Reboot Started also contains Started.
         */
        const val TELEMETRY_UPDATE_STARTED = "Started"
        const val TELEMETRY_UPDATE_COMPLETE = "Completed"
        const val TELEMETRY_FW_UPDATE_FAIL = "Firmware update failed"
        const val TELEMETRY_UPDATE_FAILED = "Failed"
        const val TELEMETRY_SHA256_FAIL = "File SHA256 not match"
        const val TELEMETRY_CRC_NOT_MATCH = "CRC not match"
        const val TELEMETRY_DOWNLOAD_FAIL = "File download fail"
        const val TELEMETRY_DOWNLOAD_BINARY_FAIL = "Download binary failed"
        const val TELEMETRY_UPDATE_CANCELED = "Canceled"
        const val TELEMETRY_APP_CLOSE_OR_BACKGROUND = "App closed or in background"
        const val TELEMETRY_REBOOT_STARTED = "Reboot Started"
        const val TELEMETRY_REBOOT_TIMEOUT = "Reboot timeout"
        const val TELEMETRY_DEVICE_UPDATES = "Device Updates"
        const val TELEMETRY_DEVICE_SETUP_UPDATES = "Device Setup Updates"

        /**
         * Components with an available update, in install order. Living in the companion object,
         * it is one list shared by every instance of this fragment, which is why onActivityCreated
         * clears it before a new check refills it. indexOfCurrentFirmwareUpdate indexes into it
         * and totalUpdateSize is copied from its size in displayUIUsingAPIResponse.
         */
        var availableUpdateItemList: MutableList<NewFirmware>? = ArrayList()
        /**
         * Component names as they appear in NewFirmware.component; getNextFirmwareType,
         * currentComponentVersion and the Bluetooth branches compare against these strings
         * exactly.
         */
        val COMPONENT_OTA = "Secondary Bootloader"
        val COMPONENT_DSP = "DSP"
        val COMPONENT_MCU = "MCU"
        val COMPONENT_HDMI = "HDMI"
        val COMPONENT_BLE = "Bluetooth"
        /**
         * Delays in milliseconds: sleepRestart (20 s) is used twice in restartOTAService, and
         * sleep5Sec (5 s) separates its reconnect attempts.
         */
        val sleepRestart: Long = 20000
        val sleep5Sec: Long = 5000
        val ZERO_INDEX = 0
    }

    /**
     * Set once a reboot is under way, so the Rebooting branch of render sends Reboot Started and
     * arms the timeout only on its first pass; cleared when a component starts, in PostUpload and
     * at final completion.
     */
    private var isRebootAgain = false
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val updateInstructionText: TextView by bindView(R.id.txt_version)
    private val updateWarningTitleText: TextView by bindView(R.id.txt_warning)
    internal val updateWarningBodyText: TextView by bindView(R.id.txt_warning_msg)
    internal val updateAvailableCont: View by bindView(R.id.update_available_cont)
    internal val updateButton: MaterialButton by bindView(R.id.update_button)
    internal val abortButton: MaterialButton by bindView(R.id.abort_button)
    internal val helpButton: MaterialButton by bindView(R.id.help_button)
    private val helpVideoButton: MaterialButton by bindView(R.id.help_video_button)
    internal val llWarning: LinearLayout by bindView(R.id.ll_warning)
    internal val activityIndicator: CircularProgressIndicator by bindView(R.id.activity_indicator_circle)
    internal val progressText: TextView by bindView(R.id.tvProgress)
    internal val progressStatusText: TextView by bindView(R.id.tvProgressStatus)
    private val firmwareTitleText: TextView by bindView(R.id.txt_firmware_title)
    internal val installingUpdateText: TextView by bindView(R.id.txt_installing_update)
    private val firmwareUpdateMessage: TextView by bindView(R.id.txt_firmware_message)
    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.refresh_layout)
    internal val releaseNotesButton: MaterialButton by bindView(R.id.release_notes_button)
    private val updateIcon: ImageView by bindView(R.id.img_firmware_attn_fives)
    private val accessibilityAnnouncementThrottler = Throttler(2500)

    private val connectionIndicator: ActivityIndicator by bindView(R.id.activity_indicator_connection_firmware)
    internal val cinemaStreamUtil = CinemaStreamUtil()
    /**
     * Created in onActivityCreated; the update-check and download methods toggle it, so they must
     * not run before that point.
     */
    internal lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup
    /**
     * Scope for the blocking BLE waits, reconnect loops and update checks; onDestroy cancels it,
     * stopping the delays and reconnect loops still pending in coroutines launched from it.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**OTA Related Variables*/
    val KGI_NOT_LAST_PACKET_CMD: Byte = 1
    /**
     * Command values written as byte 0 of transfer packets: KGI_LENGTH_CMD heads the length packet
     * and KGI_REBOOT_CMD is the whole reboot packet. They also serve, with KGI_LAST_PACKET_CMD, as
     * states of last_packet_sent, where KGI_PACKET_NONE means nothing more is to be sent.
     */
    val KGI_LENGTH_CMD: Byte = 2
    val KGI_REBOOT_CMD: Byte = 3
    val KGI_PACKET_NONE: Byte = 31

    /**
     * Length of the file being sent, read when the stream is opened and used as the divisor of the
     * progress percentage.
     */
    var mTotalFileSize: Long? = 0
    /**
     * Running count of payload bytes written; the length packet sends it big-endian, e.g. 50 bytes
     * become 00 00 00 32.
     */
    var datalen: Int = 0
    /**
     * Result of the last stream read. It starts at 1 so the first fileDataTransfer call reads;
     * setting it to 0 stops further reads until closeFile or retryFirmwareUpdate puts it back to
     * 1.
     */
    var readbytes: Int = 1
    /**
     * Open while a component is being sent; fileDataTransfer opens them when either is null and
     * closeFile closes and nulls them.
     */
    var is_stm_firmware: InputStream? = null
    var selectedComponentFile: File? = null   //read firmware from file
    var selectedFirmwareItem: NewFirmware? = null   // firmware component currently being updated
    /**
     * Tells setFileTransferData what the next acknowledgement belongs to, and so whether to send
     * another data packet, the length packet, the reboot packet or nothing.
     */
    var last_packet_sent: Byte = KGI_NOT_LAST_PACKET_CMD
    /**
     * Checksum of the most recent packet only, recomputed by calculate_crc for each packet and
     * compared with the device's acknowledgement in match_crc.
     */
    var crc_value: Int = 0
    var dis_stm_firmware: DataInputStream? = null
    private var targetFirmwareVersion = ""

    /**
     * Firmware type bytes sent as byte 0 of DFU commands; getNextFirmwareType maps component names
     * onto them.
     */
    val FW_MCU: Byte = 1
    val FW_HDMI: Byte = 2
    val FW_DSP: Byte = 3
    val FW_BOOTLOADER: Byte = 4

    //KGI_RETURN_CALLS
    val KGI_START: Byte = 2
    /**
     * Byte 1 of DFU commands and indications: KGI_START asks the device to begin, KGI_SUCCESS and
     * KGI_ERROR close a transfer. KGI_SUCCESS is also the status expected at byte 0 of a transfer
     * acknowledgement in match_crc.
     */
    val KGI_ERROR: Byte = 1
    val KGI_LAST_PACKET_CMD: Byte = 0
    val KGI_SUCCESS: Byte = 0

    //FILE_TRANSFER_STATUS
    val FILE_TRANSFER_STATUS_SUCCESS: Byte = 0
    /**
     * Byte 0 of transfer status and apply status notifications; setApplyStatusData treats any
     * value other than success as failure. The success value is also written as byte 0 of the last
     * data packet.
     */
    val FILE_TRANSFER_STATUS_FAILED: Byte = 1
    internal val EMPTY_STR = ""
    /**
     * Type of the component being sent over the DFU characteristic; send_crc_error and the
     * reconnect delay in mGattUpdateReceiver read it.
     */
    private var selectedFirmwareType: Byte = FW_BOOTLOADER     //1-MCU , 2-HDMI , 3-DSP , 4-Bootloader
    private var curDeviceAddress: String? = ""

    /**
     * Characteristics of the firmware service from the last service discovery, rebuilt by
     * displayGattServices and searched by UUID in onDfuCommandBtnClicked.
     */
    private var mGattCharacteristics = ArrayList<ArrayList<BluetoothGattCharacteristic>>()
    /**
     * Last command written to the DFU characteristic; setDFUData treats an indication equal to it
     * byte for byte as the device's echo of that command.
     */
    var startFirmwarePacketByte = ByteArray(2)     //{firmware type, transfer command}

    /**
     * Resolved in onDfuCommandBtnClicked; the file transfer, transfer status, apply status and DFU
     * characteristics must all be found before a command is written.
     */
    private var iTransferFileChar: BluetoothGattCharacteristic? = null
    private var iTransferStatusChar: BluetoothGattCharacteristic? = null
    private var iApplyStatusUChar: BluetoothGattCharacteristic? = null
    private var iDFUServiceChar: BluetoothGattCharacteristic? = null
    private var iOTAVersion: BluetoothGattCharacteristic? = null

    /**
     * Compared as lowercase strings with uuid.toString() of discovered services and
     * characteristics, which java.util.UUID formats in lowercase.
     */
    val UUID_FIRMWARE_SERVICE = "da6d0ff1-0d18-442c-babe-f85b5baa6f11"
    val UUID_FIRMWARE_TRANSFER_FILE = "da6d0ff2-0d18-442c-babe-f85b5baa6f11"
    val UUID_FIRMWARE_TRANSFER_STATUS = "da6d0ff3-0d18-442c-babe-f85b5baa6f11"
    val UUID_FIRMWARE_APPLY_STATUS = "da6d0ff4-0d18-442c-babe-f85b5baa6f11"
    val UUID_FIRMWARE_DFU_SERVICE = "da6d0ff5-0d18-442c-babe-f85b5baa6f11"
    val UUID_FIRMWARE_OTA_VERSION = "da6d0ff7-0d18-442c-babe-f85b5baa6f11"

    private var appPreferencesLiveChat: PreferenceCinemaFIves? = null
    /**
     * True while the Bluetooth component is installed through the view model; render draws DFU
     * progress from AppState only while it is set, and it also suppresses render's disconnect
     * check.
     */
    internal var mBLEUpgradeStatus = false
    /**
     * 30 s wait used after a GATT reconnect and before the UpgradeSuccessful check in render.
     */
    private val reconnectSleepTime: Long = 30000
    /**
     * Set once the device reports a successful file transfer; while set, a GATT connected
     * broadcast schedules the apply status read and render skips the disconnect check.
     */
    private var isReconnect = false
    /**
     * Attempt number of the current component, starting at 1. Each failure adds one and retries
     * while the result stays below totalFailTrial (4): failures take it to 2 and 3 with a retry
     * each, and a third failure reaches 4, so a component gets at most three attempts before
     * automatic retry stops.
     */
    var failUpdateTrial = 1
    /**
     * Gate for every automatic retry path; startUpdateProcess sets it back to true at the start of
     * a run.
     */
    internal var retryAutomatically = true
    /**
     * Consecutive hash mismatches of the file downloadBinary is fetching; reset to 0 on success or
     * after the last allowed attempt.
     */
    private var failSHAValidateCnt: Int = 0
    private var errorCount: Int = 0
    private val sleep250: Long = 250
    private val sleep15sec: Long = 15000
    private val sleep10sec: Long = 10000
    val totalFailTrial = 4
    /**
     * Position in availableUpdateItemList of the component being installed; increased after each
     * success and reset to 0 at final completion or when no update remains.
     */
    var indexOfCurrentFirmwareUpdate = 0
    var totalUpdateSize = 0
    /**
     * Set while waiting for a component to reboot before the next one, and at final completion.
     * displayGattServices and the delayed block in restartOTAService each clear it before
     * advancing, so only the first of them starts the next component.
     */
    var isUpgradeComplete = false
    /**
     * Set when a DFU indication arrives; the fallback posted by setApplyStatusData advances only
     * while it is still false, so the echoed success command and that fallback do not both start
     * the next component.
     */
    private var isCallDFUData = false
    /**
     * Guards render's Complete branch so repeated AppState emissions with the same Complete status
     * advance the index once; updateBLEFirmware clears it for the next Bluetooth install.
     */
    var isBleCompleteCalled = false
    private val primaryBootloaderVer = SemVer(1, 0, 1)
    private val secondaryBootloaderVer = SemVer(1, 0, 2)

    /**
     * True while the reboot timeout is armed; rebootTimeoutRunnable reports failure only if it is
     * still true when it runs.
     */
    private var otaRebootStatus = false
    private var isBatteryTelemetrySend = false

    /**
     * Download attempts per file in downloadBinary: the hash may mismatch twice and still pass on
     * the third download.
     */
    private val trialSHAValidate = 3
    /**
     * Subfolder of the app's external Documents directory; downloadBinary writes there and
     * readFileFromComponentList looks there, both using the file name taken from the download URL.
     */
    private val UPDATE_FILES_FOLDER = "/UpdateFiles"
    /**
     * 180 s between arming the reboot timeout and rebootTimeoutRunnable running.
     */
    private val rebootSleepTimeout: Long = 180000

    /**
     * The same Handler posts and removes rebootTimeoutRunnable, which removeCallbacks needs in
     * order to cancel it.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Total packet length including the command byte; 20 unless fileDataTransfer adopts
     * Constants.currentOTAPacketSize.
     */
    var packet_size = 20
    private val maxMTUSize : Int =  256

    private var appState: AppState? = null
    override val viewModel: DeviceFirmwareViewModel by viewModel()
    /**
     * Set when a run or component starts; getUpdateTime catches the exception thrown if it is read
     * before being set.
     */
    private lateinit var startTimeStamp: Date
    private val args: DeviceFirmwareFragmentFivesArgs by coordinatorArgs(DeviceFirmwareFragmentFivesArgs())

    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Telemetry screen name and the view model's setup flag both follow whether the screen
        // runs inside device setup.
        viewModel.trackView(if (args.isInSetup) TELEMETRY_DEVICE_SETUP_UPDATES else TELEMETRY_DEVICE_UPDATES, isInSetup = args.isInSetup)
        viewModel.setIsInSetup(args.isInSetup)

        setupToolbar()
        appPreferencesLiveChat = PreferenceCinemaFIves(requireContext())
        connectionIndicatorAnimGroup = FadeAnimationGroup(view = requireView(), viewIds = listOf(R.id.activity_indicator_connection_firmware))

        abortButton.setOnClickListener(CancelUpdateClickListener(this))
        helpVideoButton.setOnClickListener { viewModel.helpVideoButtonClicked() }
        helpButton.setOnClickListener { viewModel.helpButtonClicked() }

        releaseNotesButton.setOnClickListener {
            try {
                // Release notes come from the first component only; with an empty list it[0]
                // throws and the catch below swallows it.
                val firmware = availableUpdateItemList?.let { it[0] }
                firmware?.let {
                    viewModel.releaseNotesWebViewClicked("", it.releaseNotes)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        isBatteryTelemetrySend = false
        // Pull to refresh is dismissed at once and starts no new check.
        refreshLayout.setOnRefreshListener { refreshLayout.isRefreshing = false }
        updateButton.setOnClickListener(OnActivityCreatedClickListener(this))

        // The device address is read once here; every later reconnect reuses curDeviceAddress.
        val device = AppStateRelay().state.devices.currentDevice
        curDeviceAddress = device?.address
        val intent = Intent(requireContext(), BluetoothLeService::class.java)

        // Binding is asynchronous: mBluetoothLeService stays null until onServiceConnected runs,
        // and onDfuCommandBtnClicked falls back to the idle layout if a command is attempted
        // before then.
        requireContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        updateAvailableCont.visibility = View.VISIBLE

        viewModel.connectToDevice()

        // Reset the component update list
        availableUpdateItemList?.clear()
        viewModel.initializeUpdateAvailabilityCheck()

        // Only the two device checks below start a component check; for any other device the list
        // stays empty and the no-updates layout is not set here.
        if (Constants.isCurrentDeviceTheFivesSevensNines()) {
            updateComponentListForUpdate()
        } else if (Constants.isCurrentCinema600Device()) {
            updateComponentListForUpdateCinema600()
        }

    }

    /**
     * Reads just the background attribute of the chosen style into a TypedArray; recycle releases
     * it once the drawable has been taken.
     */
    private fun setupToolbar() {
        toolbar.setTitle(getString(if (args.isInSetup) R.string.title_setup else R.string.updates))
        toolbar.setNavigationIcon(if (args.isInSetup) R.drawable.toolbar_close else R.drawable.toolbar_back)
        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }

        val toolbarStyle = if (args.isInSetup) R.style.Toolbar_Setup else R.style.Toolbar_Light
        val array = requireContext().obtainStyledAttributes(toolbarStyle, intArrayOf(android.R.attr.background))
        toolbar.background = array.getDrawable(0)
        array.recycle()
    }

    override fun onResume() {
        super.onResume()
        // Context.RECEIVER_NOT_EXPORTED exists from API 33, so older versions use the two-argument
        // call. Registration here pairs with unregisterReceiver in onPause.
        if (Build.VERSION.SDK_INT >= 33) {
            requireContext().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireContext().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
        }
        // When returning to the screen the bound service reconnects to the saved address; on the
        // first resume the service may not be bound yet, and onServiceConnected connects instead.
        if (mBluetoothLeService != null) {
            mBluetoothLeService!!.connect(curDeviceAddress)
        }

        if (Constants.isCurrentCinema600Device()) {
            helpButton.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.abortFromOnPause()
        requireContext().unregisterReceiver(mGattUpdateReceiver)
        // An install counts as running when the update button is hidden and the ring is visible
        // with the normal track color; failure and completion switch the track color to
        // progressFail or progressComplete, so those screens are not reported as interrupted.
        try {
            // Update interrupted by leaving the screen
            if (!(updateButton.visibility == View.VISIBLE) && activityIndicator.visibility == View.VISIBLE
                    && activityIndicator.trackColor == requireContext().getColor(R.color.trackColor)) {
                sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Failed", TELEMETRY_APP_CLOSE_OR_BACKGROUND)
                viewModel.unconditionalBackNavigation()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Render
    // ---------------------------------------------------------------------------------------------

    private fun getNextFirmwareType(): Byte {
        // Maps selectedFirmwareItem's component name to a type byte; a null selection or a name
        // not listed, such as the Bluetooth component, falls back to FW_BOOTLOADER.
        var currentFirmwareType: Byte
        val component = selectedFirmwareItem?.component
        when {
            component == COMPONENT_OTA -> currentFirmwareType = FW_BOOTLOADER
            component == COMPONENT_DSP -> currentFirmwareType = FW_DSP
            component == COMPONENT_MCU -> currentFirmwareType = FW_MCU
            component == COMPONENT_HDMI -> currentFirmwareType = FW_HDMI
            else -> currentFirmwareType = FW_BOOTLOADER
        }
        return currentFirmwareType
    }

    /**
     * Called for each AppState. Outside the Bluetooth install it only runs the disconnect check;
     * during it, the product and peripheral DFU statuses drive the progress ring, the status text,
     * retries, reboot waiting and the step to the next component.
     */
    override fun render(state: AppState) {
        appState = state
        // The disconnect check is skipped while reconnecting after a transfer, during the
        // Bluetooth install, after completion, inside setup and while a product is under setup.
        if (!isReconnect && !mBLEUpgradeStatus && !isUpgradeComplete && !args.isInSetup && state.setup.productUnderSetup == null) {
            (activity as MainActivity).checkIfDisconnected(state)
         }

        if (mBLEUpgradeStatus) {
            val firmwareState =  state.firmwareView
            val amplifer = state.firmwareView.availableFirmware
            targetFirmwareVersion = amplifer?.version.toString()
            val currentDevice = state.setup.productUnderSetup ?: state.devices.currentDevice
            // Upload progress is a fraction: it is scaled by 100, capped at 100 and truncated to
            // Int for both the ring and the label, e.g. 0.5 gives 50 and "50%"; any value above 1
            // shows 100%. Other statuses yield an empty label.
            val percentCompletion = when (firmwareState.peripheralDfuStatus) {
                is PeripheralDfuStatus.UploadingFirmware -> {
                    installingUpdateText.visibility = View.VISIBLE
                    installingUpdateText.text = getString(R.string.title_installing_updates) + " " + (indexOfCurrentFirmwareUpdate + 1).toString() + " " +
                            getString(R.string.title_installing_updates_of) + " " + totalUpdateSize

                    val progress = (firmwareState.peripheralDfuStatus as PeripheralDfuStatus.UploadingFirmware).progress
                        if (progress <= 1) {
                            activityIndicator.progress = min(((progress) * 100f).roundToTenth(), 100f).toInt()
                            "${min(((progress) * 100f).roundToTenth(), 100f).toInt()}%"
                        } else {
                            activityIndicator.progress = 100
                            "100%"
                        }
                }
                else -> EMPTY_STR
            }

            // A 0% reading leaves the label as it was until real progress arrives; the empty
            // string from other statuses does overwrite it.
            if (percentCompletion != "0%") {
                progressText.text = percentCompletion
            }
            val statusText = when (firmwareState.productDfuStatus) {
                is ProductDfuStatus.FetchingFirmwareList -> {
                    abortButton.isEnabled = true
                    getString(R.string.looking_for_firmware)
                }
                is ProductDfuStatus.FetchingFirmwareFile -> {
                    abortButton.isEnabled = true
                    getString(R.string.downloading_firmware)
                }
                is ProductDfuStatus.Error -> {
                    // Product-level error: the ring turns to the fail color, the update button
                    // becomes Retry, the failure goes to telemetry with the error text or a
                    // default, and with automatic retry on the Bluetooth install restarts while
                    // failUpdateTrial stays below totalFailTrial.
                    progressStatusText.text = (getString(R.string.fives_update_failed))
                    progressText.visibility = View.GONE
                    activityIndicator.trackColor = requireContext().getColor(R.color.progressFail)
                    activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressFail))
                    abortButton.isEnabled = true
                    updateButton.isEnabled = true
                    updateButton.visibility = View.VISIBLE
                    updateButton.text = (getString(R.string.network_connection_retry))

                    var errorDetails = (firmwareState.productDfuStatus as ProductDfuStatus.Error).errorMessage
                    if (errorDetails.isNullOrEmpty()) {
                        errorDetails = getString(R.string.fives_update_failed)
                    }
                    installingUpdateText.visibility = View.GONE
                    installingUpdateText.text = EMPTY_STR
                    sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Failed", errorDetails)
                    //Re-try OTA
                    if (retryAutomatically) {
                        // Example: the first failure makes failUpdateTrial 2 and retries, the
                        // second 3 and retries, the third 4, which resets it to 1 and leaves only
                        // the Retry button shown above.
                        failUpdateTrial++
                        if (failUpdateTrial >=totalFailTrial){
                            failUpdateTrial =1
                        }else {
                            updateBLEFirmware()
                        }
                    }
                    getString(R.string.fives_update_failed)
                }
                else -> {
                    // With no product-level status of its own to show, the peripheral status picks
                    // the text and the ring colors.
                    when (firmwareState.peripheralDfuStatus) {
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
                            // During upload any armed reboot timeout is cancelled, so it cannot
                            // report failure while data is still moving.
                            if(otaRebootStatus){
                                startHandlerForRebootTimeout(false)
                            }
                            getString(R.string.title_updating)
                        }
                        is PeripheralDfuStatus.PostUpload -> {
                            abortButton.isEnabled = false
                            isRebootAgain = false
                            getString(R.string.validating)
                        }

                        is PeripheralDfuStatus.UpgradeSuccessful -> {
                            try {
                                // Marks the reboot as seen so the Rebooting branch does not send
                                // its event again, and arms the 3-minute reboot timeout 30 s
                                // later.
                                isRebootAgain = true
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (state.firmwareView.peripheralDfuStatus is PeripheralDfuStatus.UpgradeSuccessful) {
                                        startHandlerForRebootTimeout(true)
                                    }
                                }, reconnectSleepTime)
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }
                            getString(R.string.waiting_to_reboot)
                        }

                        is PeripheralDfuStatus.Rebooting -> {
                            abortButton.isEnabled = false
                            // render runs for each state emission, so isRebootAgain limits the
                            // Reboot Started event and the timeout to once per reboot.
                            if (!isRebootAgain) {
                                isRebootAgain = true
                                sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Reboot Started", EMPTY_STR)
                                startHandlerForRebootTimeout(true)
                            }
                            getString(R.string.waiting_to_reboot)
                        }
                        is PeripheralDfuStatus.Error -> {

                            // Peripheral error during the Bluetooth install: shows the failed
                            // layout, restarts beginUpdate under the same failUpdateTrial limit,
                            // and reports the error text or a default to telemetry.
                            failOTAOnUpdateUI()
                            var errorMessage = (firmwareState.peripheralDfuStatus as PeripheralDfuStatus.Error).errorMessage
                            if (errorMessage.isNullOrEmpty()) {
                                errorMessage = getString(R.string.fives_update_failed)
                            }
                            //Re-try OTA
                            if (retryAutomatically) {
                                failUpdateTrial++
                                if (failUpdateTrial >= totalFailTrial) {
                                    failUpdateTrial = 1
                                } else {
                                    updateBLEFirmware()
                                }
                            }
                            sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Failed", errorMessage)
                            getString(R.string.fives_update_failed)
                        }

                    }
                }
            }
            progressStatusText.text = statusText
            when (firmwareState.productDfuStatus) {
                is ProductDfuStatus.Idle -> {
                    activityIndicator.visibility = View.GONE
                    progressText.visibility = View.GONE
                    progressStatusText.visibility = View.GONE
                    updateAvailableCont.visibility = View.VISIBLE
                    // isViewShow returns its argument, so passing false here hides the warning
                    // block and passing true shows it.
                    llWarning.visibility = if (isViewShow(false)) View.VISIBLE else View.GONE
                    firmwareTitleText.text = getString(R.string.no_updates_available)
                    updateButton.visibility = View.GONE
                    installingUpdateText.visibility = View.GONE
                    installingUpdateText.text = EMPTY_STR
                    toolbar.findViewById<ImageButton>(R.id.navigation_icon).visibility = View.VISIBLE

                    firmwareUpdateMessage.text = getString(R.string.empty)
                    updateInstructionText.text = getString(R.string.empty)
                    updateWarningTitleText.text = getString(R.string.empty)
                    updateWarningBodyText.text = getString(R.string.empty)
                    updateIcon.setImageResource(R.drawable.ic_check_circle)
                }
                is ProductDfuStatus.FetchingFirmwareList -> {
                    activityIndicator.visibility = View.VISIBLE
                    if (progressText.text.isNotEmpty()) {
                        progressText.visibility = View.VISIBLE
                    }
                    progressStatusText.visibility = View.VISIBLE
                    updateAvailableCont.visibility = View.GONE
                    llWarning.visibility = if (isViewShow(false)) View.VISIBLE else View.GONE
                    updateButton.isEnabled = false
                    updateButton.visibility = View.VISIBLE
                    abortButton.visibility = View.GONE
                    helpVideoButton.visibility = View.GONE
                    helpButton.visibility = View.GONE
                    releaseNotesButton.visibility = View.GONE
                    installingUpdateText.visibility = View.GONE
                    installingUpdateText.text = EMPTY_STR
                }
                is ProductDfuStatus.Loaded -> {
                    abortButton.visibility = View.GONE
                    activityIndicator.visibility = View.GONE
                    progressText.visibility = View.GONE
                    progressStatusText.visibility = View.GONE
                    updateAvailableCont.visibility = View.VISIBLE
                    llWarning.visibility = if (isViewShow(false)) View.VISIBLE else View.GONE
                    updateButton.isEnabled = true
                    updateButton.visibility = View.VISIBLE
                    // The help button is left as it is while a product is under setup.
                    if (AppStateRelay().state.setup.productUnderSetup == null) {
                        helpButton.visibility = if (isViewShow(true)) View.VISIBLE else View.GONE
                    }
                    releaseNotesButton.visibility = if (isViewShow(true)) View.VISIBLE else View.GONE
                    toolbar.findViewById<ImageButton>(R.id.navigation_icon).visibility = View.VISIBLE
                    installingUpdateText.visibility = View.GONE
                    installingUpdateText.text = EMPTY_STR
                    updateWarningBodyText.visibility = View.VISIBLE
                    updateWarningBodyText.text = (getString(R.string.warning_text_fives))

                    // When the state asks for the instruction modal for the first device, the
                    // Bluetooth install starts straight from the loaded state.
                    if (state.firmwareView.showInstructionModal && state.firmwareView.indexOfDeviceToUpdate ==0) {
                        updateBLEFirmware()
                    }
                }
                is ProductDfuStatus.FetchingFirmwareFile, ProductDfuStatus.Updating -> {
                    // While the status text reads waiting to reboot, this branch leaves the layout
                    // alone so the reboot wait is not replaced by the progress layout.
                    if (progressStatusText.text != getString(R.string.waiting_to_reboot)) {
                        activityIndicator.visibility = View.VISIBLE
                        if (progressText.text.isNotEmpty()) {
                            progressText.visibility = View.VISIBLE
                        }
                        progressStatusText.visibility = View.VISIBLE
                        // A failed run keeps its Retry button; only a run not marked with the fail
                        // color hides it.
                        if (activityIndicator.trackColor != requireContext().getColor(R.color.progressFail)) {
                            updateButton.visibility = View.GONE
                        }
                        helpVideoButton.visibility = View.GONE
                        helpButton.visibility = View.GONE
                        releaseNotesButton.visibility = View.GONE
                        abortButton.visibility = View.VISIBLE
                        updateAvailableCont.visibility = View.GONE
                        toolbar.findViewById<ImageButton>(R.id.navigation_icon).visibility = View.GONE
                        llWarning.visibility = if (isViewShow(true)) View.VISIBLE else View.GONE
                    }
                }
                is ProductDfuStatus.Complete -> {
                    // isBleCompleteCalled lets repeated Complete emissions count once. The index
                    // then moves past the Bluetooth component: if that was the last item,
                    // completion is reported and shown; otherwise isUpgradeComplete marks a reboot
                    // wait and restartOTAService reconnects before the next component. Example:
                    // with 3 items and Bluetooth first, the index becomes 1, which is below 3, so
                    // the service restarts.
                    if (!isBleCompleteCalled) {
                        isBleCompleteCalled = true
                        if (mBLEUpgradeStatus && !isUpgradeComplete) {
                            indexOfCurrentFirmwareUpdate += 1
                            if (indexOfCurrentFirmwareUpdate == totalUpdateSize) {
                                sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Completed", EMPTY_STR)
                                availableComponentUpdateCompleted()
                            } else if (indexOfCurrentFirmwareUpdate < totalUpdateSize) {
                                //Wait for the component to reboot
                                isUpgradeComplete = true
                                progressStatusText.text = getString(R.string.waiting_to_reboot)
                                restartOTAService()
                            }
                        }
                    }
                }
                else -> {}
            }

            // Download status and non-upload states are announced directly, while upload progress
            // goes through accessibilityAnnouncementThrottler with the percentage appended to the
            // status text.
            when (firmwareState.productDfuStatus) {
                is ProductDfuStatus.FetchingFirmwareFile -> activityIndicator.announceForAccessibility(progressStatusText.text)
                is ProductDfuStatus.Updating ->
                    when (firmwareState.peripheralDfuStatus) {
                        is PeripheralDfuStatus.UploadingFirmware -> accessibilityAnnouncementThrottler.emit {
                            activityIndicator.announceForAccessibility("${progressStatusText.text} ${progressText.text}")
                        }
                        else -> activityIndicator.announceForAccessibility(progressStatusText.text)
                    }
                else -> {}
            }
        }
    }

    /**
     * Elapsed time is rounded to whole seconds, then to minutes rounded up: 95,400 ms gives 95 s,
     * about 1.58 min and "2 Min(s)". If startTimeStamp was never set, reading it throws and the
     * catch returns the empty string.
     */
    private fun getUpdateTime(): String {
        return try {
            val rightNow = Date().time
            val minutesTaken = Math.ceil((Math.rint(((rightNow - startTimeStamp.time).toDouble() / 1000)) / 60)).toLong().toString()
            "$minutesTaken Min(s)"
        } catch (e: Exception) {
            EMPTY_STR
        }
    }

    internal fun getPositionName(position: MitedexDevicePosition?): String {
        return when (position) {
            MitedexDevicePosition.LEFT -> getString(R.string.left)
            MitedexDevicePosition.RIGHT -> getString(R.string.right)
            else -> getString(R.string.empty)
        }
    }

    /**
     * Downloads one component into the update folder, replacing any older file of that name, and
     * returns it only if SHAsum of its bytes equals the expected sha1 ignoring case. On a mismatch
     * it calls itself again, up to trialSHAValidate downloads in total, then tracks the failure
     * and returns null. Other exceptions are tracked and return null; an error during the stream
     * copy is tracked and the partial file is still hash-checked. Network and disk I/O block, so
     * callers run it off the main thread.
     */
    fun downloadBinary(component: NewFirmware?): File? {
        try {
            val components = component
            val fileName = CinemaStreamUtil().getFileNameFromUrl(components)
            val urlString = URL(components?.downloadUrl)
            val storeUpdateFiles = File(Constants.mContext?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath + UPDATE_FILES_FOLDER)

            if (!storeUpdateFiles.exists()) {
                storeUpdateFiles.mkdirs()
            }

            // The old file is removed and an empty one created so the copy below writes a fresh
            // file rather than appending to stale data.
            if (File(storeUpdateFiles, fileName).exists()) {
                File(storeUpdateFiles, fileName).delete()
            }

            val selectedFile = File(storeUpdateFiles, fileName)
            selectedFile.createNewFile()

            val fileOutputStream = FileOutputStream(selectedFile)
            var bis: BufferedInputStream? = null
            try {
                bis = BufferedInputStream(urlString.openStream())
                val fos = BufferedOutputStream(fileOutputStream, 1024)
                val data = ByteArray(1024)
                var x = 0
                // read returns -1 at end of stream, ending the loop; each pass writes exactly the
                // count just read, at most 1024 bytes.
                while (bis.read(data, 0, 1024).also { x = it } >= 0) {
                    fos.write(data, 0, x)
                }

                fileOutputStream.flush()
                fos.flush()
                fileOutputStream.close()
                fos.close()
                bis.close()

            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.trackError(TELEMETRY_DOWNLOAD_FAIL, e.message.toString())
            } finally {
                bis?.close()
                fileOutputStream.close()
            }
            //SHA1 validation
            val sha1Value = SHAsum(selectedFile.readBytes())
            if (sha1Value.equals(components?.sha1, true)) {
                failSHAValidateCnt = 0
                return selectedFile
            } else {
                // Example: two mismatches give counts 1 and 2 with a fresh download each; a third
                // reaches 3, resets the count, tracks the file name and falls through to return
                // null.
                failSHAValidateCnt++
                if (failSHAValidateCnt < trialSHAValidate) {
                    return downloadBinary(components)
                } else {
                    failSHAValidateCnt = 0
                    viewModel.trackError(TELEMETRY_SHA256_FAIL, fileName)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.trackError(TELEMETRY_DOWNLOAD_FAIL, e.message.toString())
        }

        return null
    }

    /**
     * Sums bytes 1 to packet_len - 1 as unsigned values into crc_value, skipping the command byte
     * at index 0 and starting from 0 on each call. Example: payload bytes 0x10 and 0xF0, the
     * latter -16 as a Kotlin Byte and hence the +256, give 16 + 240 = 256. It returns KGI_SUCCESS
     * as an Int.
     */
    fun calculate_crc(b: ByteArray?, packet_len: Int): Int {
        crc_value = 0
        for (i in 1 until packet_len) {
            if (b!![i] < 0) {
                crc_value += (b[i] + 256)
            } else {
                crc_value += b[i]
            }
        }
        return KGI_SUCCESS.toInt()
    }

    /**
     * Checks a transfer acknowledgement: byte 0 must be KGI_SUCCESS and bytes 1 and 2 the high and
     * low bytes of crc_value. Example: crc_value 256 expects 00 01 00, and 300 (0x012C) expects 00
     * 01 2C; bits above 16 are not compared. On a mismatch send_crc_error sends the error command
     * and closes the file. The array needs at least three bytes.
     */
    fun match_crc(indication_data: ByteArray?): Int {
        var rc: Byte = KGI_ERROR
        val crc_l = (crc_value and 0xFF).toByte()
        val crc_h = (crc_value and 0xFF00 shr 8).toByte()
        if ((indication_data!![0] == KGI_SUCCESS && indication_data!![1] == crc_h && indication_data!![2] == crc_l)) {
            rc = KGI_SUCCESS
        } else {
            send_crc_error(selectedFirmwareType)
            rc = KGI_ERROR
        }
        return rc.toInt()
    }

    /**
     * Builds the path where downloadBinary stored the component's file without checking that the
     * file exists; the result is null only if building the path throws.
     */
    internal fun readFileFromComponentList(component: NewFirmware?): File? {
        var selectedFile: File? = null
        try {
            val storeUpdateFiles = File(Constants.mContext?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath + UPDATE_FILES_FOLDER)
            if (!storeUpdateFiles.exists()) {
                storeUpdateFiles.mkdirs()
            }
            val fileName = cinemaStreamUtil.getFileNameFromUrl(component)
            selectedFile = File(storeUpdateFiles, fileName)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return selectedFile
    }

    /**
     * Starts one non-Bluetooth component: cancels a pending reboot timeout, records the type and
     * start time, shows progress on the UI thread, and clears the stream fields so the first
     * fileDataTransfer call opens the file again. The start command [type, KGI_START] then goes
     * out, and its echo, handled in setDFUData, begins the data transfer.
     */
    private fun updateOTAProcess(firmwareType: Byte) {
        isRebootAgain = false
        startHandlerForRebootTimeout(false)
        selectedFirmwareType = firmwareType
        sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Started", EMPTY_STR)
        startTimeStamp = Date()

        HandlerUtils.runOnUiThread {
            activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
            activityIndicator.visibility = View.VISIBLE
            progressText.visibility = View.VISIBLE
            progressStatusText.visibility = View.VISIBLE
            if (activityIndicator.trackColor != requireContext().getColor(R.color.progressFail)) {
                updateButton.visibility = View.GONE
            }
            helpVideoButton.visibility = View.GONE
            helpButton.visibility = View.GONE
            releaseNotesButton.visibility = View.GONE
            abortButton.visibility = View.VISIBLE
            updateAvailableCont.visibility = View.GONE
            toolbar.findViewById<ImageButton>(R.id.navigation_icon).visibility = View.GONE
            llWarning.visibility = if (isViewShow(true)) View.VISIBLE else View.GONE
            installingUpdateText.visibility = View.VISIBLE
            installingUpdateText.text = (getString(R.string.title_installing_updates) + " " + (indexOfCurrentFirmwareUpdate + 1).toString() + " " +
                    getString(R.string.title_installing_updates_of) + " " + totalUpdateSize)
        }

        datalen = 0
        is_stm_firmware = null
        dis_stm_firmware = null
        onDfuCommandBtnClicked(selectedFirmwareType, KGI_START)
    }

    /**
     * Handles the acknowledgement of the packet just written; only a matching checksum advances.
     * Data packets continue until the short last packet, whose acknowledgement sends the length
     * packet, whose acknowledgement sends the reboot command and switches the screen to the reboot
     * wait with the timeout armed. A mismatch is handled inside match_crc.
     */
    private fun setFileTransferData(indication_data: ByteArray) {
        if (match_crc(indication_data) == KGI_SUCCESS.toInt()) {
            if (last_packet_sent == KGI_NOT_LAST_PACKET_CMD) {
                selectedComponentFile?.let { file ->
                    fileDataTransfer(file)
                }
            } else if (last_packet_sent == KGI_LAST_PACKET_CMD) {
                sendLengthCommandPacket()
            } else if (last_packet_sent == KGI_LENGTH_CMD) {
                sendRebootCommandPacket()
                if (activityIndicator.visibility == View.VISIBLE) {
                    progressStatusText.text = getString(R.string.waiting_to_reboot)
                    progressText.visibility = View.GONE
                    // If the timeout is already armed, Reboot Started was sent before and is not
                    // repeated.
                    if (!otaRebootStatus) {
                        sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Reboot Started", EMPTY_STR)
                    }
                    startHandlerForRebootTimeout(true)

                }
            } else if (last_packet_sent == KGI_PACKET_NONE) {
            }
        }
    }

    /**
     * A success status ends the data phase: the file is closed, isReconnect is set and the link
     * dropped, then after 15 s up to three connect attempts are made 250 ms apart. The connected
     * broadcast that follows, seen while isReconnect is set, leads to the apply status read. Any
     * other status changes nothing here.
     */
    private fun setFileTransferStatusData(indication_data: ByteArray) {
        if (indication_data[0] == FILE_TRANSFER_STATUS_SUCCESS) {
            closeFile()
            isReconnect = true
            mBluetoothLeService?.disconnect()
            coroutineScope.launch {

            delay(sleep15sec)

            for (i in 3 downTo 1) {
                // The loop stops at the first connect call that returns true; curDeviceAddress
                // must be non-null here or the `!!` throws inside the coroutine.
                val result = mBluetoothLeService!!.connect(curDeviceAddress!!)
                if (result) {
                    break
                }
                delay(sleep250)
            }
            }
        }
    }

    /**
     * Result of applying the firmware, read after the reconnect. Success writes [type,
     * KGI_SUCCESS] to the DFU characteristic, resets the retry count, reports completion and moves
     * the index on; either an indication equal to that command, handled in setDFUData, or the 10 s
     * fallback here then starts the next component or finishes. Failure writes [type, KGI_ERROR],
     * shows the failure and retries under the same failUpdateTrial limit. isReconnect is cleared
     * either way.
     */
    private fun setApplyStatusData(indication_data: ByteArray) {
        startHandlerForRebootTimeout(false)
        if (indication_data[0] == FILE_TRANSFER_STATUS_SUCCESS) {
            onFirmwareTransferButtonClicked(startFirmwarePacketByte[0], KGI_SUCCESS)
            failUpdateTrial = 1
            sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Completed", EMPTY_STR)
            // The index moves and the fallback timer runs only while the progress ring is visible,
            // that is while this screen is showing the install.
            if (activityIndicator.visibility == View.VISIBLE) {
                progressText.text = EMPTY_STR
                progressText.visibility = View.GONE
                isCallDFUData =false
                isReconnect = false
                readbytes = 1

                indexOfCurrentFirmwareUpdate += 1
                activityIndicator.trackColor = requireContext().getColor(R.color.progressComplete)

                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        if(!isCallDFUData) {
                            if (indexOfCurrentFirmwareUpdate < totalUpdateSize) {
                                selectedFirmwareItem = availableUpdateItemList?.get(indexOfCurrentFirmwareUpdate)
                                if (selectedFirmwareItem?.component == COMPONENT_BLE) {
                                    mBLEUpgradeStatus = true
                                    updateBLEFirmware()
                                } else {
                                    val firmwareType = getNextFirmwareType()
                                    updateOTAProcess(firmwareType)
                                }
                            } else {
                                availableComponentUpdateCompleted()
                            }
                        }
                    }catch (ex : Exception){
                        ex.printStackTrace()
                    }

                }, sleep10sec)
            }
        } else {
            sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Failed", TELEMETRY_FW_UPDATE_FAIL)
            onFirmwareTransferButtonClicked(startFirmwarePacketByte[0], KGI_ERROR)
            progressStatusText.text = (getString(R.string.fives_update_failed))
            progressText.visibility = View.GONE
            activityIndicator.trackColor = requireContext().getColor(R.color.progressFail)
            if (activityIndicator.visibility == View.VISIBLE) {
                activityIndicator.visibility = View.GONE
                progressStatusText.text = (getString(R.string.fives_update_failed))
                progressText.visibility = View.GONE
            }
            //Re-try OTA
            if (retryAutomatically) {
                failUpdateTrial++
                if (failUpdateTrial >= totalFailTrial) {
                    failUpdateTrial = 1
                } else {
                    retryFirmwareUpdate()
                }
            }
        }
        isReconnect = false
    }

    /**
     * Closes both streams and puts the transfer fields back to their start values, so the next
     * fileDataTransfer call reopens the file from byte 0 with a fresh count and checksum. An
     * exception from close is swallowed, which also skips the resets that follow it.
     */
    internal fun closeFile() {
        try {
            if (dis_stm_firmware != null) {
                dis_stm_firmware?.close()
                dis_stm_firmware = null
            }
            if (is_stm_firmware != null) {
                is_stm_firmware?.close()
                is_stm_firmware = null
            }
            isCallDFUData = false
            readbytes = 1
            datalen = 0
            crc_value = 0
            last_packet_sent = KGI_NOT_LAST_PACKET_CMD
        } catch (exception: Exception) {

        }
    }

    /**
     * Holds the bound service; once initialize returns true it connects to the current device, and
     * the services discovered action, when received, goes to displayGattServices.
     */
    @Suppress("DEPRECATION")
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            mBluetoothLeService = (service as BluetoothLeService.LocalBinder).service
            // Initialize the ble service and connect to the device once it is ready.
            if (mBluetoothLeService?.initialize()!!) {
                mBluetoothLeService?.connect(AppStateRelay().state.devices.currentDevice?.address)
            }
        }

        // Android calls this when the service's process is lost, not on a normal unbind; onDestroy
        // nulls the field itself after unbinding.
        override fun onServiceDisconnected(componentName: ComponentName) {
            mBluetoothLeService = null
        }
    }

    /**
     * These action names must match the strings compared in mGattUpdateReceiver; an action left
     * out here never reaches its handler.
     */
    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DFU_DATA_RECEIVED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_FILE_TRANSFER_DATA_RECEIVED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_FILE_TRANSFER_STATUS_DATA_RECEIVED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_APPLY_STATUS_DATA_RECEIVED")
        return intentFilter
    }

    /**
     * Routes BLE service broadcasts: services discovered rebuilds the characteristic list, and the
     * DFU, file transfer, file transfer status and apply status actions pass their byte arrays to
     * the matching handlers. A missing array is ignored, but intent.extras must be present for
     * those actions.
     */
    private val mGattUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED" == action) {
                // After a successful transfer the device reconnects; this waits 30 s, tries
                // connect up to three times, waits again (30 s for an MCU component when
                // Constants.isCurrentDeviceTheSevensNinesMCLNines() is true, otherwise 10 s) and
                // then reads the apply status characteristic. Example: an MCU component on another
                // device waits 30 s plus 10 s, besides connect attempts, before the read.
                if (isReconnect) {
                    coroutineScope.launch {
                    delay(reconnectSleepTime)
                    if (mBluetoothLeService != null) {
                        for (i in 3 downTo 1) {
                            val result = mBluetoothLeService!!.connect(curDeviceAddress!!)
                            if (result) {
                                break
                            }
                            delay(sleep250)
                        }
                    }

                    if (selectedFirmwareType == FW_MCU) {
                        if (Constants.isCurrentDeviceTheSevensNinesMCLNines()) {
                            delay(reconnectSleepTime)
                        } else {
                            delay(sleep10sec)
                        }
                    }else{
                        delay(sleep10sec)
                    }
                    mBluetoothLeService?.readCharacteristic(iApplyStatusUChar)
                    }
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED" == action) {
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED" == action) {
                displayGattServices(mBluetoothLeService?.supportedGattServices)
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE" == action) {
            } else if ("com.example.bluetooth.le.ACTION_DFU_DATA_RECEIVED" == action) {
                val indication_data = intent.extras!!.getByteArray("com.example.bluetooth.le.DFU_DATA")
                if (indication_data != null) {
                    setDFUData(indication_data)
                }
            } else if ("com.example.bluetooth.le.ACTION_FILE_TRANSFER_DATA_RECEIVED" == action) {
                val indication_data = intent.extras!!.getByteArray("com.example.bluetooth.le.FILE_TRANSFER_DATA")
                if (indication_data != null) {
                    setFileTransferData(indication_data)
                }
            } else if ("com.example.bluetooth.le.ACTION_FILE_TRANSFER_STATUS_DATA_RECEIVED" == action) {
                val indication_data = intent.extras!!.getByteArray("com.example.bluetooth.le.FILE_TRANSFER_STATUS_DATA")
                if (indication_data != null) {
                    setFileTransferStatusData(indication_data)
                }
            } else if ("com.example.bluetooth.le.ACTION_APPLY_STATUS_DATA_RECEIVED" == action) {
                val indication_data = intent.extras!!.getByteArray("com.example.bluetooth.le.APPLY_STATUS_DATA")
                if (indication_data != null) {
                    setApplyStatusData(indication_data)
                }
            }
        }
    }

    /**
     * Cancelling coroutineScope stops its pending delays and reconnect loops; the coroutine
     * started in setDFUData uses its own scope and is not cancelled here. unbindService throws
     * IllegalArgumentException if the service is not bound, which the catch absorbs.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
        try {
            requireContext().unbindService(mServiceConnection)
            mBluetoothLeService = null
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
    private var mBluetoothLeService: BluetoothLeService? = null


    // ---------------------------------------------------------------------------------------------
    // OTA Updates
    // ---------------------------------------------------------------------------------------------
    internal fun restartOTAService() {

        // Runs after the Bluetooth component completes with components still left. It refreshes
        // the BLE cache, waits 20 s, disconnects, waits 15 s and tries to connect up to five times
        // 5 s apart; 20 s later, on the main thread, it starts the next component unless
        // displayGattServices already did, which it sees by isUpgradeComplete having been cleared.
        // mBLEUpgradeStatus is cleared for a non-Bluetooth next component so render stops drawing
        // view-model progress.
        coroutineScope.launch {
        try {
            if (mBluetoothLeService != null) {
                mBluetoothLeService?.refreshBLECache()
                delay(sleepRestart)
                mBluetoothLeService?.disconnect()

                delay(sleep15sec)

                for (i in 5 downTo 1) {
                    val result = mBluetoothLeService!!.connect(curDeviceAddress!!)
                    if (result) {
                        break
                    }
                    delay(sleep5Sec)
                }

                Handler(Looper.getMainLooper()).postDelayed({
                    try{
                        if (isUpgradeComplete && mBluetoothLeService != null) {
                            isUpgradeComplete = false
                            sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Completed", EMPTY_STR)

                            //Move next component
                            selectedFirmwareItem = availableUpdateItemList?.get(indexOfCurrentFirmwareUpdate)
                            if (selectedFirmwareItem?.component == COMPONENT_BLE) {
                                mBLEUpgradeStatus = true
                                updateBLEFirmware()
                            } else {
                                //set bluetooth flag to false to update available components other than bluetooth
                                mBLEUpgradeStatus = false
                                updateOTAProcess(getNextFirmwareType())
                            }
                        }
                    }catch (ex : Exception){
                        ex.printStackTrace()
                    }

                }, sleepRestart)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        }
    }

    /**
     * Sends one packet per call; the next call comes from setFileTransferData when the device
     * acknowledges, so packets go out one at a time. A packet is a command byte followed by up to
     * packet_size - 1 file bytes. The first call runs on an IO coroutine and later ones on the
     * receiver's main thread, so UI updates go through runOnUiThread. Any exception closes the
     * file and, with automatic retry on, restarts the component while failUpdateTrial stays below
     * the limit.
     */
    internal fun fileDataTransfer(filename: File) {

        try {
            if (is_stm_firmware == null || dis_stm_firmware == null) {
                mTotalFileSize = filename.length()
                is_stm_firmware = FileInputStream(filename)
                dis_stm_firmware = DataInputStream(is_stm_firmware)
            }

            if (activityIndicator.visibility != View.VISIBLE) {
                isReconnect = false
            }

            // The shared packet size is adopted only when it lies between 1 and maxMTUSize (256);
            // otherwise the current value, 20 at start, stays.
            if(1 <=Constants.currentOTAPacketSize && this.maxMTUSize >= Constants.currentOTAPacketSize ){
                packet_size = Constants.currentOTAPacketSize
            }

            val casPackLen = packet_size - 1 // payload bytes per packet; the first byte is the packet command
            if (readbytes > 0) {
                var casTramsmitPacket: ByteArray?
                casTramsmitPacket = ByteArray(packet_size)
                // Reads into offset 1, leaving byte 0 for the command; with packet_size 20 up to
                // 19 file bytes are read.
                readbytes = dis_stm_firmware!!.read(casTramsmitPacket, 1, casPackLen)
                if (readbytes != casPackLen) { // short read: this may be the last packet
                    val res = ByteArray(1)
                    // A short read is tested for end of file by reading one more byte. Example: a
                    // 50-byte file with 19-byte payloads sends 19, 19, then reads 12; the extra
                    // read returns -1, so a 13-byte last packet goes out and datalen ends at 50.
                    // For a file that is an exact multiple of 19, the final read returns -1 and
                    // the last packet is the single command byte.
                    val lastpacket_bytesRead = (dis_stm_firmware!!.read(res, 0, 1))
                    if (lastpacket_bytesRead < 1) {      // end of file reached
                        val chunk_len = if (readbytes >= 0) 1 + readbytes else 1       //Append 0 in the beginning of the last packet according to specification
                        casTramsmitPacket[0] = FILE_TRANSFER_STATUS_SUCCESS
                        casTramsmitPacket = Arrays.copyOf(casTramsmitPacket, chunk_len)
                        if (send_write_packet(iTransferFileChar!!, casTramsmitPacket)) {
                            datalen += (chunk_len - 1)
                            last_packet_sent = KGI_LAST_PACKET_CMD
                        } else {
                            send_crc_error(selectedFirmwareType)
                            casTramsmitPacket = null
                            readbytes = 0
                        }

                        calculate_crc(casTramsmitPacket, chunk_len)
                    } else {
                        // A short read that is not at end of file is handled as an error: the
                        // device gets the error command and the file is closed.
                        send_crc_error(selectedFirmwareType)
                    }
                } else {
                    // 1 equals KGI_NOT_LAST_PACKET_CMD; last_packet_sent keeps that value from
                    // closeFile, so this packet's acknowledgement asks for another.
                    casTramsmitPacket[0] = 1
                    if (send_write_packet(iTransferFileChar!!, casTramsmitPacket)) {
                        datalen += casPackLen
                    } else {
                        send_crc_error(selectedFirmwareType)
                        casTramsmitPacket = null
                        readbytes = 0
                    }
                    if (KGI_ERROR.toInt() == calculate_crc(casTramsmitPacket, packet_size)) {
                        sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Failed", "$TELEMETRY_CRC_NOT_MATCH")
                        readbytes = 0
                    }
                }
            }

            HandlerUtils.runOnUiThread {
                progressStatusText.text = getString(R.string.title_updating)
                // Percentage of the file sent, using integer division: 19 of 50 bytes gives 1900 /
                // 50 = 38.
                var progress = (datalen * 100 / mTotalFileSize!!).toString()
                activityIndicator.progress = progress.toInt()
                progressText.text = "${activityIndicator.progress} %"
            }

        } catch (exception: Exception) {
            // Read and write exceptions land here; the retry follows the same failUpdateTrial
            // limit as the other failure paths, with the counter changed on the UI thread.
            if (retryAutomatically) {
                closeFile()
                HandlerUtils.runOnUiThread {
                    failUpdateTrial = failUpdateTrial + 1
                    progressStatusText.text = (getString(R.string.fives_update_failed))
                    progressText.visibility = View.GONE
                    if (failUpdateTrial >= totalFailTrial) {
                        failUpdateTrial = 1
                    } else {
                        retryFirmwareUpdate()
                    }
                }
            }
        }
    }

    /**
     * Returns the result of the service's write call; it throws if the service is not bound.
     */
    private fun send_write_packet(mGattChar: BluetoothGattCharacteristic, casBuffer: ByteArray?): Boolean {
        if (mBluetoothLeService!!.writeCharacteristic(mGattChar, casBuffer) == true) {
            return true
        }
        return false
    }

    /**
     * Sends the total payload length after the last packet's acknowledgement: command 0x02 and
     * datalen big-endian, e.g. 50 bytes give 02 00 00 00 32. Its checksum is the sum of the four
     * length bytes, 50 here, and last_packet_sent becomes KGI_LENGTH_CMD so its acknowledgement
     * leads to the reboot command. A failed write sends the error command and closes the file.
     */
    private fun sendLengthCommandPacket() {
        val cabLengthPacket = ByteArray(5)
        cabLengthPacket[0] = 0x02.toByte()
        cabLengthPacket[1] = (datalen shr 24 and 0xff).toByte()
        cabLengthPacket[2] = (datalen shr 16 and 0xff).toByte()
        cabLengthPacket[3] = (datalen shr 8 and 0xff).toByte()
        cabLengthPacket[4] = (datalen shr 0 and 0xff).toByte()
        if (send_write_packet(iTransferFileChar!!, cabLengthPacket)) {
            datalen += 4
            calculate_crc(cabLengthPacket, 5)
            last_packet_sent = KGI_LENGTH_CMD
        } else {
            send_crc_error(selectedFirmwareType)
            readbytes = 0
        }
    }

    /**
     * One-byte reboot command; last_packet_sent becomes KGI_PACKET_NONE, so a later
     * acknowledgement in setFileTransferData does nothing.
     */
    private fun sendRebootCommandPacket() {
        val cs = byteArrayOf(KGI_REBOOT_CMD)
        if (send_write_packet(iTransferFileChar!!, cs)) {
            last_packet_sent = KGI_PACKET_NONE
        } else {
            send_crc_error(selectedFirmwareType)
            readbytes = 0
        }
    }

    /**
     * Rebuilds mGattCharacteristics from the firmware service alone. If that service was found
     * while isUpgradeComplete marks a reboot wait, it clears the flag, reports the finished
     * component and starts the one at indexOfCurrentFirmwareUpdate. A null list returns early and
     * keeps the previous characteristics.
     */
    private fun displayGattServices(gattServices: List<BluetoothGattService>?) {
        if (gattServices == null) {
            return
        }

        var uuid: String? = null
        mGattCharacteristics = ArrayList()
        // Loops through available GATT Services.
        for (gattService in gattServices) {
            uuid = gattService.uuid.toString()
            if (UUID_FIRMWARE_SERVICE == uuid) {
                val gattCharacteristics = gattService.characteristics
                val charas = ArrayList<BluetoothGattCharacteristic>()
                for (gattCharacteristic in gattCharacteristics) {
                    charas.add(gattCharacteristic)
                    mGattCharacteristics.add(charas)
                }
            }
        }
        //Once the component has rebooted, continue with the next one
        if (mGattCharacteristics.size != 0 && isUpgradeComplete) {
            isUpgradeComplete = false
            sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Completed", EMPTY_STR)

            //Move next component
            selectedFirmwareItem = availableUpdateItemList?.get(indexOfCurrentFirmwareUpdate)
            if (selectedFirmwareItem?.component == COMPONENT_BLE) {
                mBLEUpgradeStatus = true
                updateBLEFirmware()
            } else {
                //set bluetooth flag to false to update available components other than bluetooth
                mBLEUpgradeStatus = false
                updateOTAProcess(getNextFirmwareType())
            }
        }
    }

    /**
     * Finds the four firmware characteristics by UUID, enables indications on the file transfer
     * and DFU characteristics and notifications on the two status ones, then writes [firmType,
     * cmd]. With no bound service, no discovered characteristics, or any of the four missing, the
     * screen falls back to the ready-to-update layout and nothing is written.
     */
    fun onDfuCommandBtnClicked(firmType: Byte, cmd: Byte) {
        if (mBluetoothLeService == null) {
            failOnIdleMode()
            return
        }
        if (0 == mGattCharacteristics.size) {
            failOnIdleMode()
            return
        }
        var uuid: String
        val mLen = mGattCharacteristics.size
        for (i in 0 until mLen) {
            val charas = mGattCharacteristics[i]
            for (mGattCharacteristic in charas) {
                uuid = mGattCharacteristic.uuid.toString()

                if (UUID_FIRMWARE_TRANSFER_FILE == uuid) {
                    iTransferFileChar = mGattCharacteristic
                    mBluetoothLeService!!.setCharacteristicIndication(iTransferFileChar, true)
                }
                if (UUID_FIRMWARE_TRANSFER_STATUS == uuid) {
                    iTransferStatusChar = mGattCharacteristic
                    mBluetoothLeService!!.setCharacteristicNotification(iTransferStatusChar, true)
                }
                if (UUID_FIRMWARE_APPLY_STATUS == uuid) {
                    iApplyStatusUChar = mGattCharacteristic
                    mBluetoothLeService!!.setCharacteristicNotification(iApplyStatusUChar, true)
                }
                if (UUID_FIRMWARE_DFU_SERVICE == uuid) {
                    iDFUServiceChar = mGattCharacteristic
                    mBluetoothLeService!!.setCharacteristicIndication(iDFUServiceChar, true)
                }
            }
        }
        if (iDFUServiceChar == null || iApplyStatusUChar == null || iTransferFileChar == null || iTransferStatusChar == null) {
            failOnIdleMode()
            return
        }
        onFirmwareTransferButtonClicked(firmType, cmd)
    }

    /**
     * Restores the layout offered before an install: update button enabled and visible, progress
     * hidden, help shown outside setup.
     */
    private fun failOnIdleMode() {
        abortButton.visibility = View.GONE
        activityIndicator.visibility = View.GONE
        progressText.visibility = View.GONE
        progressStatusText.visibility = View.GONE
        updateAvailableCont.visibility = View.VISIBLE
        llWarning.visibility = if (isViewShow(false)) View.VISIBLE else View.GONE
        updateButton.isEnabled = true
        updateButton.visibility = View.VISIBLE
        if (AppStateRelay().state.setup.productUnderSetup == null) {
            helpButton.visibility = if (isViewShow(true)) View.VISIBLE else View.GONE
        }
        releaseNotesButton.visibility = if (isViewShow(true)) View.VISIBLE else View.GONE
        toolbar.findViewById<ImageButton>(R.id.navigation_icon).visibility = View.VISIBLE
        installingUpdateText.visibility = View.GONE
        installingUpdateText.text = EMPTY_STR
        updateWarningBodyText.visibility = View.VISIBLE
        updateWarningBodyText.text = (getString(R.string.warning_text_fives))
    }

    /**
     * Shows the no-updates layout and resets indexOfCurrentFirmwareUpdate to 0, so a later start
     * begins with the first item.
     */
    internal fun updateUptoDate() {
        toolbar.findViewById<ImageButton>(R.id.navigation_icon).visibility = View.VISIBLE
        activityIndicator.visibility = View.GONE
        progressText.visibility = View.GONE
        progressStatusText.visibility = View.GONE
        updateAvailableCont.visibility = View.VISIBLE
        llWarning.visibility = if (isViewShow(false)) View.VISIBLE else View.GONE
        firmwareTitleText.text = getString(R.string.no_updates_available)
        updateIcon.setImageResource(R.drawable.ic_check_circle)
        installingUpdateText.visibility = View.GONE
        installingUpdateText.text = EMPTY_STR
        indexOfCurrentFirmwareUpdate = 0
        updateButton.visibility = View.GONE
        abortButton.visibility = View.GONE
        helpVideoButton.visibility = View.GONE
        helpButton.visibility = View.GONE
        releaseNotesButton.visibility = View.GONE
        installingUpdateText.visibility = View.GONE
        installingUpdateText.text = EMPTY_STR
        llWarning.visibility = if (isViewShow(false)) View.VISIBLE else View.GONE
        firmwareUpdateMessage.text = getString(R.string.empty)
        updateInstructionText.text = getString(R.string.empty)
        updateWarningTitleText.text = getString(R.string.empty)
        updateWarningBodyText.text = getString(R.string.empty)
    }

    /**
     * Stores the command in startFirmwarePacketByte before writing it; setDFUData compares
     * incoming indications against this copy.
     */
    private fun onFirmwareTransferButtonClicked(firm_type: Byte, trans_command: Byte) {
        startFirmwarePacketByte[0] = firm_type
        startFirmwarePacketByte[1] = trans_command
        mBluetoothLeService!!.writeCharacteristic(iDFUServiceChar, startFirmwarePacketByte)
    }

    /**
     * Handles DFU characteristic indications. Byte 1 equal to KGI_ERROR closes the file and
     * retries the component while failUpdateTrial stays below the limit, otherwise reports the
     * failure and shows the failed layout. An indication equal to the last command written is
     * taken as its echo: for KGI_START the file transfer begins, for the success command from
     * setApplyStatusData the next component starts or completion is shown. Anything else is
     * ignored.
     */
    private fun setDFUData(indication_data: ByteArray) {
        // Marks that a DFU reply arrived, which stops the 10 s fallback in setApplyStatusData from
        // advancing a second time.
        isCallDFUData = true
        if (indication_data[1] == KGI_ERROR) {
            if (retryAutomatically) {
                closeFile()
                failUpdateTrial++
                if (failUpdateTrial >= totalFailTrial) {
                    sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Failed", "$TELEMETRY_FW_UPDATE_FAIL")
                    failOTAOnUpdateUI()
                } else {
                    retryFirmwareUpdate()
                }
            }
        } else {
            val match = Arrays.equals(indication_data, startFirmwarePacketByte)
            if (match) {
                if (indication_data[1] == KGI_START) {
                    // The file is located and the first packet read and written off the main
                    // thread; later packets follow from the receiver as acknowledgements arrive.
                    CoroutineScope(Dispatchers.IO).launch {
                        selectedComponentFile = readFileFromComponentList(selectedFirmwareItem)
                        selectedComponentFile?.let { file ->
                            fileDataTransfer(file)
                        }
                    }
                }else{
                    if (indexOfCurrentFirmwareUpdate < totalUpdateSize) {
                        selectedFirmwareItem = availableUpdateItemList?.get(indexOfCurrentFirmwareUpdate)
                        if (selectedFirmwareItem?.component == COMPONENT_BLE) {
                            mBLEUpgradeStatus = true
                            updateBLEFirmware()
                        } else {
                            updateOTAProcess(getNextFirmwareType())
                        }
                    } else {
                        availableComponentUpdateCompleted()
                    }
                }
            }
        }
    }

    /**
     * Tells the device the transfer failed with [type, KGI_ERROR] and resets the local transfer
     * state through closeFile; without a bound service the write is skipped but the reset still
     * happens.
     */
    private fun send_crc_error(firwareType: Byte) {
        val cs = byteArrayOf(firwareType, KGI_ERROR)
        if (mBluetoothLeService != null) {
            mBluetoothLeService!!.writeCharacteristic(iDFUServiceChar, cs)
        }
        closeFile()
    }

    /**
     * Restarts the current component from its start command; readbytes back to 1 lets
     * fileDataTransfer read again after an error set it to 0.
     */
    internal fun retryFirmwareUpdate() {
        isCallDFUData = false
        isReconnect = false
        readbytes = 1
        val firmwareType = getNextFirmwareType()
        updateOTAProcess(firmwareType)
    }

    /**
     * Builds the telemetry properties: version as installed version and target version, error
     * details when an error text is given, total time for every event except Started and Reboot
     * Started, and tries plus the auto-retry flag for Completed and Failed. Example: a Failed
     * event with failUpdateTrial 2 adds tries "2" and auto retry "Yes". An exception is printed
     * and the event is not sent.
     */
    internal fun sendFirmwareUpdateStatusOTAUpdate(eventName: String, error: String) {
        try {
            val customProperties = LinkedHashMap<String, String>()
            val component = currentComponentVersion(selectedFirmwareItem?.component.toString())
            customProperties[TAG_VER] = "$component - ${selectedFirmwareItem?.version}"
            if (error.isNotEmpty()) {
                customProperties[TAG_ERR_DETAILS] = "$component - ${selectedFirmwareItem?.version}:$error"
            }
            if (!eventName.contains(TELEMETRY_UPDATE_STARTED) && !eventName.contains(TELEMETRY_REBOOT_STARTED)) {
                customProperties[TAG_TOTAL_UPDATE_TIME] = getUpdateTime()
            }
            if (eventName.contains(TELEMETRY_UPDATE_COMPLETE) || eventName.contains(TELEMETRY_UPDATE_FAILED)) {
                customProperties[TAG_NUM_OF_TRIES] = failUpdateTrial.toString()
                customProperties[TAG_AUTO_RETRY] = if (failUpdateTrial > 1) TAG_AUTO_RETRY_YES else TAG_AUTO_RETRY_NO
            }
            viewModel.trackFirmwareUpdateStatus(eventName, customProperties)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Installed version of a component from device state or shared constants; HDMI, unlisted names
     * and a hardware revision of 0 give the empty string.
     */
    private fun currentComponentVersion(type: String): String {
        if (cinemaStreamUtil.getHardwareRevisionVersion() != 0) {
            when {
                type == COMPONENT_DSP -> {
                    return Constants.currentDSPVersion
                }
                type == COMPONENT_MCU -> {
                    return AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion.toString()
                }
                type == COMPONENT_BLE -> {
                    return AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
                }
                type == COMPONENT_OTA -> {
                    return Constants.currentOTAVersion
                }
            }
        }
        return EMPTY_STR
    }

    /**
     * Starts the Bluetooth component through the view model: clears the Complete guard and any
     * reboot timeout, reports the start, shows the item count, stores the downloaded file in
     * Constants.selectedBLEBinFile and then calls beginUpdate, whose states render shows while
     * mBLEUpgradeStatus is true. The file is stored before beginUpdate is called.
     */
    private fun updateBLEFirmware() {
        isBleCompleteCalled = false
        isRebootAgain = false
        startHandlerForRebootTimeout(false)
        sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Started", EMPTY_STR)

        installingUpdateText.visibility = View.VISIBLE
        installingUpdateText.text = (getString(R.string.title_installing_updates) + " " + (indexOfCurrentFirmwareUpdate + 1).toString() + " " +
                getString(R.string.title_installing_updates_of) + " " + totalUpdateSize)

        Constants.selectedBLEBinFile = readFileFromComponentList(selectedFirmwareItem)

        startTimeStamp = Date()
        viewModel.beginUpdate()
    }

    /**
     * Final state after the last component: index back to 0, isUpgradeComplete and the complete
     * colors set, update button relabelled Continue, reboot timeout cancelled and connectToDevice
     * called again. Clearing mBLEUpgradeStatus stops render from drawing view-model progress.
     */
    internal fun availableComponentUpdateCompleted() {

        mBLEUpgradeStatus = false
        isUpgradeComplete = true
        isRebootAgain = false
        indexOfCurrentFirmwareUpdate = 0
        activityIndicator.trackColor = requireContext().getColor(R.color.progressComplete)
        activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressComplete))
        toolbar.findViewById<ImageButton>(R.id.navigation_icon).visibility = View.VISIBLE
        activityIndicator.visibility = View.VISIBLE
        progressText.visibility = View.GONE
        progressStatusText.visibility = View.VISIBLE
        progressStatusText.text = getString(R.string.fives_upgrade_complete)
        updateAvailableCont.visibility = View.GONE
        llWarning.visibility = if (isViewShow(false)) View.VISIBLE else View.GONE
        updateButton.visibility = View.VISIBLE
        updateButton.text = (getString(R.string.str_continue))
        releaseNotesButton.visibility = View.GONE
        helpButton.visibility = View.GONE
        abortButton.visibility = View.GONE
        installingUpdateText.visibility = View.GONE
        installingUpdateText.text = EMPTY_STR
        firmwareTitleText.text = EMPTY_STR
        viewModel.connectToDevice()
        startHandlerForRebootTimeout(false)

    }

    /**
     * Shows the checking layout on the calling thread, then runs updateComponentListForUpdateTask
     * on the IO scope; an exception there brings back the no-updates layout on the main thread.
     */
    internal fun updateComponentListForUpdate() {
        updateUptoDate()
        firmwareTitleText.text = (getString(R.string.firmware_checking_form_update))
        connectionIndicator.setTitle(getString(R.string.firmware_checking_form_update))
        connectionIndicatorAnimGroup.isVisible = true
        coroutineScope.launch {
            try {
                updateComponentListForUpdateTask()
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    failOnUptoDate()
                }
            }
        }
    }

    /**
     * Same flow as updateComponentListForUpdate, running updateComponentListForUpdateCinema600Task
     * instead.
     */
    internal fun updateComponentListForUpdateCinema600() {
        updateUptoDate()
        firmwareTitleText.text = (getString(R.string.firmware_checking_form_update))
        connectionIndicator.setTitle(getString(R.string.firmware_checking_form_update))
        connectionIndicatorAnimGroup.isVisible = true
        coroutineScope.launch {
            try {
                updateComponentListForUpdateCinema600Task()
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    failOnUptoDate()
                }
            }
        }
    }

    /**
     * Copies the shared list's size into totalUpdateSize and shows either the update offer or the
     * no-updates layout. When isUpdateTypeAppManual accepts the first component, the help button
     * and warning text are hidden. A null list throws on `!!` and the catch leaves the layout
     * unchanged.
     */
    internal fun displayUIUsingAPIResponse() {
        try {
            connectionIndicatorAnimGroup.isVisible = false
            totalUpdateSize = availableUpdateItemList!!.size
            val availableItemListSize = availableUpdateItemList!!.size
            if (availableItemListSize > 0) {
                toolbar.findViewById<ImageButton>(R.id.navigation_icon).visibility = View.VISIBLE
                activityIndicator.visibility = View.GONE
                progressText.visibility = View.GONE
                progressStatusText.visibility = View.GONE
                llWarning.visibility = if (isViewShow(false)) View.VISIBLE else View.GONE
                updateButton.isEnabled = true
                updateButton.visibility = View.VISIBLE
                updateButton.text = (getString(R.string.update_software))
                installingUpdateText.visibility = View.GONE
                installingUpdateText.text = EMPTY_STR
                updateAvailableCont.visibility = View.VISIBLE
                releaseNotesButton.visibility = View.VISIBLE
                installingUpdateText.visibility = View.GONE
                installingUpdateText.text = (EMPTY_STR)
                if (AppStateRelay().state.setup.productUnderSetup == null) {
                    helpButton.visibility = View.VISIBLE
                }
                abortButton.visibility = View.GONE
                updateWarningBodyText.visibility = View.VISIBLE
                updateWarningBodyText.text = (getString(R.string.warning_text_fives))
                firmwareTitleText.text = getString(R.string.title_firmware_update_available)

                val component = availableUpdateItemList?.get(ZERO_INDEX)?.component
                val isAppOfSameVersion = cinemaStreamUtil.isUpdateTypeAppManual(component.toString())
                if (isAppOfSameVersion) {
                    helpButton.visibility = View.GONE
                    updateWarningBodyText.text =  getString(R.string.empty)
                }
            } else {
                //upToDate
                updateUptoDate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the checking indicator and falls back to the no-updates layout after a failed check.
     */
    internal fun failOnUptoDate() {
        try {
            connectionIndicatorAnimGroup.isVisible = false
            updateUptoDate()
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Downloads and checks every listed file in list order and starts the install on the main
     * thread once all pass. The first file for which downloadBinary returns null shows the failure
     * dialog and returns at once, leaving later files undownloaded. Downloads block, so this must
     * run on a background dispatcher; UI work switches to Main.
     */
    internal suspend fun downloadSha256VerifyForAllBinary() {
       try {
           withContext(Dispatchers.Main) {
               connectionIndicator.setTitle(getString(R.string.downloading_firmware))
               connectionIndicatorAnimGroup.isVisible = true
           }
           try {
               // Deleting the folder removes files from earlier runs; downloadBinary creates it
               // again before writing.
               val updateFilesFolder = File(Constants.mContext?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath + UPDATE_FILES_FOLDER)
                if (!updateFilesFolder.exists()) {
                   updateFilesFolder.mkdirs()
               }
               updateFilesFolder.deleteRecursively()
           } catch (ex: Exception) {
               ex.printStackTrace()
           }
           availableUpdateItemList!!.forEach { component ->
               if (downloadBinary(component) == null) {
                   failSha256Validation()
                   return@downloadSha256VerifyForAllBinary
               }
           }
           withContext(Dispatchers.Main) {
               startUpdateProcess()
           }
       }catch ( ex : Exception){
        ex.printStackTrace()
       }
        withContext(Dispatchers.Main) {
                connectionIndicatorAnimGroup.isVisible = false
            }

    }

    /**
     * Hides the progress indicator and shows the hash failure dialog on the main thread.
     */
    internal suspend fun failSha256Validation(){
        try {
            withContext(Dispatchers.Main) {
                connectionIndicatorAnimGroup.isVisible = false
                showSHA256HashValidationFailPrompt()
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Non-cancelable dialog bound to this fragment's lifecycle through lifecycleOwner; the OK
     * button only dismisses it.
     */
    private fun showSHA256HashValidationFailPrompt() {
        try {
            MaterialDialog(requireContext()).show {
                title(R.string.sha256_hash_fail)
                cancelable(false)
                positiveButton(R.string.ok) { dialog -> dialog.dismiss() }
                lifecycleOwner(this@DeviceFirmwareFragmentFives)
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Entry to the install sequence once files are ready. Auto power is turned off first when
     * required, retry state and timers are reset, and the item at indexOfCurrentFirmwareUpdate
     * goes to updateBLEFirmware when it is the Bluetooth component or mBLEUpgradeStatus is already
     * set, otherwise to updateOTAProcess. An index at or past the list size shows the no-updates
     * layout.
     */
    internal fun startUpdateProcess() {
        try {
            if (CinemaStreamUtil().isRequiredToDisableAutoPower() && AppStateRelay().state.deviceBleInteractionsState.autoPower) {
                viewModel.setAutoPower(getBytesForAutoPower(false))
            }
            retryAutomatically = true
            isUpgradeComplete = false
            isRebootAgain = false
            failUpdateTrial = 1
            startTimeStamp = Date()
            activityIndicator.trackColor = requireContext().getColor(R.color.trackColor)
            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressColor))
            if (indexOfCurrentFirmwareUpdate < totalUpdateSize) {
                selectedFirmwareItem = availableUpdateItemList?.get(indexOfCurrentFirmwareUpdate)
                if (selectedFirmwareItem?.component == COMPONENT_BLE) {
                    mBLEUpgradeStatus = true
                }
                if (mBLEUpgradeStatus) {
                    updateBLEFirmware()
                } else {
                    val firmwareType = getNextFirmwareType()
                    updateOTAProcess(firmwareType)
                }
            } else {
                updateUptoDate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Failed layout: fail colors on the ring, Retry on the update button, abort enabled. The fail
     * track color is what onPause and the download and updating branch of render check to tell a
     * failed run from a running one.
     */
    internal fun failOTAOnUpdateUI(){
        try {
            progressStatusText.text = (getString(R.string.fives_update_failed))
            progressText.visibility = View.GONE
            activityIndicator.trackColor = requireContext().getColor(R.color.progressFail)
            activityIndicator.setIndicatorColor(requireContext().getColor(R.color.progressFail))
            abortButton.isEnabled = true
            updateButton.isEnabled = true
            updateButton.visibility = View.VISIBLE
            updateButton.text = (getString(R.string.network_connection_retry))
            installingUpdateText.visibility = View.VISIBLE
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Runs 180 s after being armed; it reports a reboot timeout and shows failure only if the
     * screen still reads waiting to reboot and the timeout flag is still set, so a device that
     * came back in time is not reported.
     */
    private val rebootTimeoutRunnable = Runnable {
        try {
            if (progressStatusText.text == getString(R.string.waiting_to_reboot) && otaRebootStatus) {
                sendFirmwareUpdateStatusOTAUpdate("${cinemaStreamUtil.getProductNameUsingHardwareVersion()}: ${selectedFirmwareItem?.component}: Failed", TELEMETRY_REBOOT_TIMEOUT)
                failOTAOnUpdateUI()
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * true arms the timeout and false cancels it. Handler.postDelayed queues the runnable again on
     * each true call, and a single removeCallbacks drops every queued copy.
     */
    internal fun startHandlerForRebootTimeout(status : Boolean) {
            if(status) {
                otaRebootStatus = true
                try {
                    mainHandler.postDelayed(rebootTimeoutRunnable, rebootSleepTimeout)
                }catch (ex : Exception){
                    ex.printStackTrace()
                }
            }else{
                otaRebootStatus = false
                try {
                    mainHandler.removeCallbacks(rebootTimeoutRunnable)
                }catch (ex : Exception){
                    ex.printStackTrace()
                }
            }
    }

    /**
     * Returns its argument unchanged; callers pass true to show a view and false to hide it.
     */
    internal fun isViewShow(status: Boolean):Boolean{
       return status
    }
}
