/*
 * Shows the connected device's product details as a list of copyable rows, and can send the same
 * details to support as a password-protected zip attached to an email. On each render, updateUI
 * reads AppState and shared Constants values, picks rows with the Constants device-family checks,
 * and replaces the RecyclerView adapter. The support button creates a short code and shows a
 * confirmation dialog. On OK, getProductInfoScreenData builds a text report,
 * collectAndSendProductInfo writes it to a file, createZipFileUsingPasswordEncrypted zips it (for
 * a cinema bar with a known IP, together with a log archive downloaded from the device), and
 * shareFile passes the zip to Gmail. modelName is set in onActivityCreated and codeForEmail on
 * each button click; the report and the email subject read both later.
 */
package com.mitedex.connect.ui.devicesettings.productSetting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.BuildConfig
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.devicesettings.DeviceSettingsViewModel
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.FadeAnimationGroup
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.net.URL
import java.text.NumberFormat
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductSettingFragment : StateFragment<AppState>(R.layout.product_setting_fragment) {

    /**
     * Koin-provided view model, used here for back navigation, connectToDevice and for turning the
     * raw BLE device input into display text.
     */
    override val viewModel: DeviceSettingsViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val settingsContainer: RecyclerView by bindView(R.id.settings_container)
    private lateinit var appPreferencesLiveChat: PreferenceCinemaFIves
    /**
     * Supplies getModelName in onActivityCreated; cinemaStreamAPI below is used only for
     * setLogEnable.
     */
    private val cinemaStreamUtil = CinemaStreamUtil()
    private val cinemaStreamAPI = CinemaStreamAPI()

    /**
     * Both start empty, and the Cinema 1200 rows and report show an empty value as not-available.
     * They are public vars, so their current values are read at render and report time.
     */
    var leftSurrRxVersion = EMPTY_STRING
    var rightSurrRxVersion = EMPTY_STRING

    /**
     * Password given to zip4j for every archive that createZipFileUsingPasswordEncrypted builds.
     */
    internal val ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER"
    /**
     * Only recipient placed in the share intent's EXTRA_EMAIL.
     */
    val EMAIL_TO_SEND = "support@vendor.example"
    /**
     * Six-character code created on each support-button press and shown in the dialog. shareFile
     * later appends it to the email subject, so the dialog and the email carry the same code.
     */
    var codeForEmail = EMPTY_STRING

    /**
     * Set once in onActivityCreated from the current device's base model number. Both the
     * model-name row and the report read it.
     */
    private var modelName = EMPTY_STRING
    internal val NEW_LINE = "\n"
    private val COLON_DELIMETER = ": "

    /**
     * A single Unicode ellipsis character, appended to the updating title of the connection
     * indicator.
     */
    private val CONTANTS_DOTS = ""+'\u2026';
    private val connectionIndicator: ActivityIndicator by bindView(R.id.activity_indicator_connection)
    /**
     * Created in onActivityCreated. onResume reads it for The Fives family devices, so it must
     * exist before then; the Android lifecycle calls onActivityCreated before onResume.
     */
    private lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup
    /**
     * Milliseconds the updating indicator stays visible before the delayed callback in onResume
     * hides it.
     */
    private val loadingTimeout = 2000L

    /**
     * Cancelled when the fragment is destroyed.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Cancelling the scope stops loadSurrRxVersion and the setLogEnable call if they are still
     * running. Scopes created inside shareFile and createZipFileUsingPasswordEncrypted are
     * separate and are not cancelled here.
     */
    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.setNavigationOnClickListener {
            viewModel.onNavigationButtonClicked()
        }

        // Wraps the connection activity indicator so onResume can show and hide it through
        // isVisible.
        connectionIndicatorAnimGroup = FadeAnimationGroup(requireView(), 0L, listOf(R.id.activity_indicator_connection))
        requireView().findViewById<MaterialButton>(R.id.product_info_support).setOnClickListener {
            // UUID text ends in a twelve-hex-digit group, so takeLast(6) always yields six hex
            // digits, for example a UUID ending in 4f9a1c7b20de gives 7b20de. A new code is made
            // on every press, even if an earlier dialog was confirmed.
            codeForEmail = UUID.randomUUID().toString().takeLast(SIX)
            showPromptBeforeSendEmail()
        }
        appPreferencesLiveChat = PreferenceCinemaFIves(requireContext())

        // Runs once per activity creation. It only acts for a cinema bar whose firmware version is
        // already known.
        logEnableForCinemabar()

        // Reads state from a newly constructed AppStateRelay, not from the state passed to render.
        // The model name is therefore fixed at creation and is not refreshed by later renders.
        val state = AppStateRelay().state
        val deviceId = state.devices.currentDevice?.baseModelNumber.toString()
        modelName = cinemaStreamUtil.getModelName(deviceId,requireContext())
    }

    /**
     * Work depends on the device family. A Cinema 1200 loads its surround receiver versions in the
     * background. The Fives family reconnects and shows an updating indicator for loadingTimeout.
     * Other devices do nothing on resume.
     */
    override fun onResume() {
        super.onResume()

        if (Constants.isCurrentDeviceCinema1200()) {

            coroutineScope.launch {
                // Surround receiver versions of the Cinema 1200
                loadSurrRxVersion()
            }
        } else if(Constants.isCurrentDeviceTheFivesSevensNines()){
            viewModel.connectToDevice()
            // The indicator and its hide callback are set up only when it is not already showing,
            // so a resume inside the 2000 ms window posts no second callback.
            if (!connectionIndicatorAnimGroup.isVisible){
                connectionIndicator.setTitle("${getString(R.string.updating)}${CONTANTS_DOTS}")
                connectionIndicatorAnimGroup.isVisible = true
                // Posted to the main looper, so the hide runs on the UI thread 2000 ms later.
                // runCatching prints any exception from hiding, so this delayed callback cannot
                // crash the app.
                Handler(Looper.getMainLooper()).postDelayed({
                    kotlin.runCatching {
                        connectionIndicatorAnimGroup.isVisible = false
                    }.onFailure {
                        it.printStackTrace()
                    }
                },loadingTimeout)
            }
        }
    }

    /**
     * Shared by every row's copy icon. It puts the text on the system clipboard under the label
     * TEXT and shows a long toast confirming the copy.
     */
    private fun copyTextToClipboard(textToCopy: String?) {
        val clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(TEXT, textToCopy)
        clipboardManager.setPrimaryClip(clip)
        Toast.makeText(requireContext(), "${getString(R.string.title_copy_text)}", Toast.LENGTH_LONG).show()
    }

    /**
     * Each AppState passed in rebuilds the whole list through updateUI.
     */
    override fun render(state: AppState) = updateUI(state)

    /**
     * The host activity must be MainActivity; the cast throws ClassCastException otherwise. The
     * factory-reset check runs before any row is built.
     */
    fun updateUI(state: AppState) {

        (activity as MainActivity).checkForFactoryReset(state)

        val serialName = getSerialNumber()
                // Serials longer than 15 characters are cut to their first 16 characters and
                // followed by three dots. For example, a 20-character serial shows 16 characters
                // plus "...", and a 16-character serial shows all 16 plus "...". The copy icon
                // still copies the full, uncut serial.
                val formattedSerialNumber = if (serialName.length > FIFTEEN) {
                    "${serialName.removeRange(SIXTEEN, serialName.length)}${THREE_DOT}"
                } else {
                    serialName
                }
        // Rows for other device families are null and are removed by filterNotNull, so the screen
        // order follows this list for whichever rows remain. Each value falls back to the
        // not-available string, and each copy icon copies exactly the value its row shows.
        val entries = listOf(
                    ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_serial_number,
                            title = getString(R.string.model_name),
                            value = modelName,
                            valueIcon = R.drawable.ic_icon_copy,
                            onValueIconClicked = { copyTextToClipboard(modelName) }
                    ),
                ListItemAdapter.Entry.Item(
                    iconResId = R.drawable.device_setting_serial_number,
                    title = getString(R.string.mac_address),
                    value = Constants.getProperMacAddress() ?: getString(R.string.outmode_not_available),
                    valueIcon = R.drawable.ic_icon_copy,
                    onValueIconClicked = { copyTextToClipboard(Constants.getProperMacAddress() ?: getString(R.string.outmode_not_available)) }
                ),
                ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_serial_number,
                            title = getString(R.string.title_serial_number),
                            value = formattedSerialNumber.ifEmpty { getString(R.string.outmode_not_available) },
                            valueIcon = R.drawable.ic_icon_copy,
                            onValueIconClicked = { copyTextToClipboard(getSerialNumber().ifEmpty { getString(R.string.outmode_not_available) }) }
                    ),
                ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_serial_number,
                            title = getString(R.string.device_id),
                            value = state.devices.currentDevice?.baseModelNumber ?: getString(R.string.outmode_not_available),
                            valueIcon = R.drawable.ic_icon_copy,
                            onValueIconClicked = {
                               copyTextToClipboard(state.devices.currentDevice?.baseModelNumber ?: getString(R.string.outmode_not_available))
                            }
                    ),

                (if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentOneThreePlus()) {
                    // Shown for The Fives family and OneThreePlus devices only. If the view model
                    // cannot map the BLE input, the row shows not-available.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.device_current_input_text),
                        value = viewModel.selectedDeviceInput(state.deviceBleInteractionsState.deviceInput) ?: getString(R.string.outmode_not_available),
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(viewModel.selectedDeviceInput(state.deviceBleInteractionsState.deviceInput) ?: getString(R.string.outmode_not_available)) }
                    )
                } else null),

                (if (Constants.isCurrentT5ISeriesDevice()) {
                    // A missing device or peripheral shows not-available. Index 0 is shown only
                    // if its position is LEFT; otherwise not-available is shown.
                    ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_serial_number,
                            title = getString(R.string.title_left_earbud_firmware),
                            value = (if (state.devices.currentDevice?.peripherals?.getOrNull(0)?.position == MitedexDevicePosition.LEFT) state.devices.currentDevice?.peripherals?.getOrNull(0)?.currentFirmwareVersion.toString() else getString(R.string.outmode_not_available)),
                            valueIcon = R.drawable.ic_icon_copy,
                            onValueIconClicked = { copyTextToClipboard(if (state.devices.currentDevice?.peripherals?.getOrNull(0)?.position == MitedexDevicePosition.LEFT) state.devices.currentDevice?.peripherals?.getOrNull(0)?.currentFirmwareVersion.toString() else getString(R.string.outmode_not_available)) }
                    )
                } else null),

                (if (Constants.isCurrentT5ISeriesDevice()) {
                    // Same handling as the left earbud row. Index 1 is shown only if its
                    // position is RIGHT.
                    ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_serial_number,
                            title = getString(R.string.title_right_earbud_firmware),
                            value = (if (state.devices.currentDevice?.peripherals?.getOrNull(1)?.position == MitedexDevicePosition.RIGHT) state.devices.currentDevice?.peripherals?.getOrNull(1)?.currentFirmwareVersion.toString() else getString(R.string.outmode_not_available)),
                            valueIcon = R.drawable.ic_icon_copy,
                            onValueIconClicked = { copyTextToClipboard(if (state.devices.currentDevice?.peripherals?.getOrNull(1)?.position == MitedexDevicePosition.RIGHT) state.devices.currentDevice?.peripherals?.getOrNull(1)?.currentFirmwareVersion.toString() else getString(R.string.outmode_not_available)) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinemaBar()) {
                    // Cinema-bar-only row. Constants.googleCastVersion is empty until it is filled
                    // elsewhere, and until then the row shows not-available.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.title_google_cast_version),
                        value = Constants.googleCastVersion.ifEmpty { getString(R.string.outmode_not_available)  },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(Constants.googleCastVersion.ifEmpty { getString(R.string.outmode_not_available)  }) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device() || Constants.isCurrentT5DeviceExceptT5ISeries()
                        || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    // A cinema bar titles this row as the system firmware, and the other listed
                    // families as plain firmware. The value always comes from the current device
                    // in AppState.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(if (Constants.isCurrentDeviceCinemaBar()) R.string.system_firmware_version else R.string.firmware_version),
                        value = state.devices.currentDevice?.currentFirmwareVersion.toString().ifEmpty { getString(R.string.outmode_not_available) },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(state.devices.currentDevice?.currentFirmwareVersion.toString().ifEmpty { getString(R.string.outmode_not_available) }) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device()) {
                    // The row appears only for a cinema bar, The Fives family or a Cinema 600. The
                    // Fives and the Cinema 600 show the device's software version, and a cinema
                    // bar shows Constants.mcuVersion.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.mcu_firmware_version),
                        value = (if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) state.devices.currentDevice?.currentSoftwareVersion.toString() else Constants.mcuVersion.ifEmpty { getString(R.string.outmode_not_available) }),
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard((if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) state.devices.currentDevice?.currentSoftwareVersion.toString() else Constants.mcuVersion.ifEmpty { getString(R.string.outmode_not_available) })) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.hardware_version),
                        value = state.devices.currentDevice?.currentHardwareVersion!!.ifEmpty { getString(R.string.outmode_not_available) },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(
                            (state.devices.currentDevice?.currentHardwareVersion!!.ifEmpty { getString(R.string.outmode_not_available) }))
                        }
                    )
                } else null),
                (if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.dsp_firmware_version),
                        value = Constants.currentDSPVersion.ifEmpty { getString(R.string.outmode_not_available) },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(Constants.currentDSPVersion.ifEmpty { getString(R.string.outmode_not_available) }) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                    // The version is shown only when, after trimming, it is non-empty and differs
                    // from the exact literal compared here. Anything else shows not-available.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.bootloader_firmware_version),
                        value = (if (!Constants.currentOTAVersion.trim().isEmpty() && Constants.currentOTAVersion != "\ufffd\ufffd5y\ufffd\ufffd") Constants.currentOTAVersion else getString(R.string.outmode_not_available)),
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard((if (!Constants.currentOTAVersion.trim().isEmpty() && Constants.currentOTAVersion != "\ufffd\ufffd5y\ufffd\ufffd" ) Constants.currentOTAVersion else getString(R.string.outmode_not_available)))
                        }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinemaBar()) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_serial_number,
                            title = getString(R.string.hdmi_firmware_version),
                            value = Constants.hdmiVersion.ifEmpty { getString(R.string.outmode_not_available) },
                            valueIcon = R.drawable.ic_icon_copy,
                            onValueIconClicked = { copyTextToClipboard(Constants.hdmiVersion.ifEmpty { getString(R.string.outmode_not_available) }) }
                        )
                    } else null),
                (if (Constants.isCurrentDeviceCinemaBar()) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.device_setting_serial_number,
                            title = getString(R.string.dsp_firmware_version),
                            value = Constants.dspVersion.ifEmpty { getString(R.string.outmode_not_available) },
                            valueIcon = R.drawable.ic_icon_copy,
                            onValueIconClicked = { copyTextToClipboard(Constants.dspVersion.ifEmpty { getString(R.string.outmode_not_available) }) }
                        )
                    } else null),
                (if (Constants.isCurrentDeviceCinemaBar()) {
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.sub_rx_version),
                        value = Constants.subRxVersion.ifEmpty { getString(R.string.outmode_not_available) },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(Constants.subRxVersion.ifEmpty { getString(R.string.outmode_not_available) }) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinemaBar()) {
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.sub_tx_version),
                        value = Constants.subTxVersion.ifEmpty { getString(R.string.outmode_not_available) },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(Constants.subTxVersion.ifEmpty { getString(R.string.outmode_not_available) }) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinema1200()) {
                    // Cinema 1200 rows read the fragment's own surround version fields, not
                    // AppState.
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.left_surr_rx_version),
                        value = leftSurrRxVersion.ifEmpty { getString(R.string.outmode_not_available) },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(leftSurrRxVersion.ifEmpty { getString(R.string.outmode_not_available) }) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinema1200()) {
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.right_surr_rx_version),
                        value = rightSurrRxVersion.ifEmpty { getString(R.string.outmode_not_available) },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(rightSurrRxVersion.ifEmpty { getString(R.string.outmode_not_available) }) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinema1200()) {
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.device_setting_serial_number,
                        title = getString(R.string.surr_tx_version),
                        value = Constants.surrTxVersion.ifEmpty { getString(R.string.outmode_not_available) },
                        valueIcon = R.drawable.ic_icon_copy,
                        onValueIconClicked = { copyTextToClipboard(Constants.surrTxVersion.ifEmpty { getString(R.string.outmode_not_available) }) }
                    )
                } else null),
                (if (Constants.isCurrentDeviceCinemaBar()) {
                  // The cinema bar IP shown here is the same Constants.deviceCurrentIp that the
                  // log download in createZipFileUsingPasswordEncrypted depends on.
                  ListItemAdapter.Entry.Item(
                      iconResId = R.drawable.device_setting_serial_number,
                      title = getString(R.string.title_ip_address),
                      value = Constants.deviceCurrentIp.ifEmpty { getString(R.string.outmode_not_available) },
                      valueIcon = R.drawable.ic_icon_copy,
                      onValueIconClicked = { copyTextToClipboard(Constants.deviceCurrentIp.ifEmpty { getString(R.string.outmode_not_available) }) }
                    )
                } else null)
        ).filterNotNull()
        // Passing true lets RecyclerView remove and recycle the old adapter's views when the new
        // list replaces it.
        settingsContainer.swapAdapter(ListItemAdapter(entries), true)
    }

    /**
     * Builds the emailed report as one "Title: value" line per field, for roughly the same fields
     * as the screen, plus a UUID line that the screen does not show. Any exception is caught and
     * the text built so far is returned. For example, a T5I device whose peripheral list has one
     * entry gets its left earbud line, and the report then stops at the right earbud line.
     */
    private fun getProductInfoScreenData() : String {
        var productInfoData = EMPTY_STRING
        try {
            productInfoData += getString(R.string.model_name)
            productInfoData += COLON_DELIMETER
            productInfoData += modelName
            productInfoData += NEW_LINE
            productInfoData += getString(R.string.mac_address)
            productInfoData += COLON_DELIMETER
            productInfoData += Constants.getProperMacAddress() ?: getString(R.string.outmode_not_available)
            productInfoData += NEW_LINE
            productInfoData += getString(R.string.title_serial_number)
            productInfoData += COLON_DELIMETER
            productInfoData += getSerialNumber().ifEmpty { getString(R.string.outmode_not_available) }
            productInfoData += NEW_LINE
            productInfoData += getString(R.string.device_id)
            productInfoData += COLON_DELIMETER
            // Every AppStateRelay() read here takes the state at report time, not the state the
            // list was last rendered with.
            productInfoData += AppStateRelay().state.devices.currentDevice?.baseModelNumber ?: getString(R.string.outmode_not_available)
            productInfoData += NEW_LINE
            // The UUID line appears only in the report. A null uuidData becomes not-available.
            var uuidData = AppStateRelay().state.devices.currentDevice?.uuidData
            productInfoData += getString(R.string.title_uuid)
            productInfoData += COLON_DELIMETER
            productInfoData += uuidData ?: getString(R.string.outmode_not_available)
            productInfoData += NEW_LINE
            if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentOneThreePlus()) {
                productInfoData += getString(R.string.device_current_input_text)
                productInfoData += COLON_DELIMETER
                productInfoData += viewModel.selectedDeviceInput(AppStateRelay().state.deviceBleInteractionsState.deviceInput) ?: getString(R.string.outmode_not_available)
                productInfoData += NEW_LINE
            }
            if (Constants.isCurrentDeviceCinemaBar()) {
                productInfoData += getString(R.string.title_google_cast_version)
                productInfoData += COLON_DELIMETER
                productInfoData += Constants.googleCastVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
            }
            if (Constants.isCurrentT5ISeriesDevice()) {
                productInfoData += getString(R.string.title_left_earbud_firmware)
                productInfoData += COLON_DELIMETER
                // Unlike the screen row, this indexes with !! and [0]. A null or empty peripheral
                // list throws, and the outer catch ends the report at this point.
                productInfoData += (if (AppStateRelay().state.devices.currentDevice?.peripherals!![0].position == MitedexDevicePosition.LEFT) AppStateRelay().state.devices.currentDevice?.peripherals!![0].currentFirmwareVersion.toString() else getString(R.string.outmode_not_available))
                productInfoData += NEW_LINE
            }
            if (Constants.isCurrentT5ISeriesDevice()) {
                productInfoData += getString(R.string.title_right_earbud_firmware)
                productInfoData += COLON_DELIMETER
                productInfoData += (if (AppStateRelay().state.devices.currentDevice?.peripherals!![1].position == MitedexDevicePosition.RIGHT) AppStateRelay().state.devices.currentDevice?.peripherals!![1].currentFirmwareVersion.toString() else getString(R.string.outmode_not_available))
                productInfoData += NEW_LINE
            }
            if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device()
                    || Constants.isCurrentT5DeviceExceptT5ISeries() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                // Same device families as the firmware row on screen.
                productInfoData += (if (Constants.isCurrentDeviceCinemaBar()) getString(R.string.system_firmware_version) else getString(R.string.firmware_version))
                productInfoData += COLON_DELIMETER
                // For a cinema bar the value comes from Constants.cinemaFirmwareVersion, the same
                // string that logEnableForCinemabar parses. Other devices use the current device's
                // firmware version.
                productInfoData += (if (Constants.isCurrentDeviceCinemaBar()) Constants.cinemaFirmwareVersion.ifEmpty { getString(R.string.outmode_not_available)  }
                else AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString())
                productInfoData += NEW_LINE
            }
            if (Constants.isCurrentDeviceCinemaBar() || Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device()) {
                productInfoData += getString(R.string.mcu_firmware_version)
                productInfoData += COLON_DELIMETER
                // A cinema bar reports Constants.mcuVersion; The Fives and the Cinema 600 report
                // the device's software version.
                productInfoData += (if (Constants.isCurrentDeviceCinemaBar()) Constants.mcuVersion.ifEmpty { getString(R.string.outmode_not_available)  }
                else AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion.toString())
                productInfoData += NEW_LINE
            }
            if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentCinema600Device()  || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                var hardwareVersion = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion.toString()
                // A Cinema 600 hardware version is parsed with the default-locale NumberFormat and
                // cut to a whole number. For example, "3.0" parses to 3 and is reported as "3". If
                // parsing throws, the exception is printed and the unparsed text is kept.
                if (Constants.isCurrentCinema600Device()) {
                    try {
                        val numberFormatted = NumberFormat.getInstance().parse(hardwareVersion)
                        hardwareVersion = numberFormatted?.toInt().toString()
                    } catch (e:Exception) {
                        e.printStackTrace()
                    }
                }
                productInfoData += getString(R.string.hardware_version)
                productInfoData += COLON_DELIMETER
                productInfoData += hardwareVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
            }
            if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                productInfoData += getString(R.string.dsp_firmware_version)
                productInfoData += COLON_DELIMETER
                productInfoData += Constants.currentDSPVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
                productInfoData += getString(R.string.bootloader_firmware_version)
                productInfoData += COLON_DELIMETER
                // Same rule as the bootloader row on screen, except that the value is not trimmed
                // before the empty check.
                productInfoData += (if (!Constants.currentOTAVersion.isEmpty() && Constants.currentOTAVersion != "\ufffd\ufffd5y\ufffd\ufffd") Constants.currentOTAVersion else getString(R.string.outmode_not_available))
                productInfoData += NEW_LINE
            }
            if (Constants.isCurrentDeviceCinemaBar()) {
                productInfoData += getString(R.string.hdmi_firmware_version)
                productInfoData += COLON_DELIMETER
                productInfoData += Constants.hdmiVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
                productInfoData += getString(R.string.dsp_firmware_version)
                productInfoData += COLON_DELIMETER
                productInfoData += Constants.dspVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
                productInfoData += getString(R.string.sub_rx_version)
                productInfoData += COLON_DELIMETER
                productInfoData += Constants.subRxVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
                productInfoData += getString(R.string.sub_tx_version)
                productInfoData += COLON_DELIMETER
                productInfoData += Constants.subTxVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
            }

            // The surround values are read from the fragment fields at the moment the report is
            // built.
            if (Constants.isCurrentDeviceCinema1200()) {
                productInfoData += getString(R.string.left_surr_rx_version)
                productInfoData += COLON_DELIMETER
                productInfoData += leftSurrRxVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
                productInfoData += getString(R.string.right_surr_rx_version)
                productInfoData += COLON_DELIMETER
                productInfoData += rightSurrRxVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
                productInfoData += getString(R.string.surr_tx_version)
                productInfoData += COLON_DELIMETER
                productInfoData += Constants.surrTxVersion.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
            }

            if (Constants.isCurrentDeviceCinemaBar()) {
                productInfoData += getString(R.string.title_ip_address)
                productInfoData += COLON_DELIMETER
                productInfoData += Constants.deviceCurrentIp.ifEmpty { getString(R.string.outmode_not_available) }
                productInfoData += NEW_LINE
            }
        } catch(e:Exception) {
            e.printStackTrace()
        }
        // On failure this still returns the partial text, so collectAndSendProductInfo always
        // receives a string.
        return productInfoData
    }


    /**
     * Writes the report to a text file in the app's external files directory, then builds and
     * shares the zip. Deleting existing files first makes the text file hold only this report and
     * makes zip4j start a new archive instead of adding to an old one. Any exception is printed,
     * and nothing is shared.
     */
    private fun collectAndSendProductInfo(contentProductInfo : String) {
        try {
            val downloadFile = File(context?.getExternalFilesDir(null), TXT_FILE_PRODUCT_INFO)
            if (downloadFile.exists()) {
                downloadFile.delete()
            }
            // Closed within the with block before zipping, so the zip reads the complete, flushed
            // text.
            val fw = FileWriter(downloadFile)
            with (fw) {
                append(contentProductInfo)
                flush()
                close()
            }

            val emailFile = File(context?.getExternalFilesDir(null), ZIP_FILE_PRODUCT_INFO)
            if (emailFile.exists()){
                emailFile.delete()
            }
            // The text file is passed both as a file to zip and as the report string; shareFile
            // uses the string as the email body.
            createZipFileUsingPasswordEncrypted(downloadFile,emailFile,contentProductInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a content URI for the zip through the app's FileProvider authority and sends an
     * ACTION_SEND email intent addressed to Gmail only. The intent carries the fixed recipient,
     * the subject with the code, the report as body and the zip as attachment. Read permission on
     * the URI is granted to the receiving app. A failure, such as no matching Gmail activity, is
     * printed instead of thrown.
     */
    fun shareFile(emailFile: File, productInfo : String) {
        // A new IO scope is made per call. It is not the fragment's coroutineScope, so onDestroy
        // does not cancel it.
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            kotlin.runCatching {
                val uri = FileProvider.getUriForFile(
                        requireActivity(), BuildConfig.FILE_PROVIDER_AUTHORITY, emailFile)
                val intent = Intent(Intent.ACTION_SEND)
                with(intent) {
                    type = MSG_TYPE
                    setPackage(GM_PACKAGE)
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(EMAIL_TO_SEND))
                    // The subject is the fixed prefix followed by codeForEmail, so support sees
                    // the same six characters the user saw in the dialog.
                    putExtra(Intent.EXTRA_SUBJECT, MSG_SUBJECT + codeForEmail)
                    putExtra(Intent.EXTRA_TEXT, productInfo)
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(intent)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * Encrypts with standard ZIP encryption under ZIP_PASSWORD. A cinema bar with a non-empty IP
     * takes an asynchronous path: it downloads the device log, zips the log and the report,
     * deletes both sources, then shares. Every other device zips only the report right away, then
     * shares, and leaves the text file in place.
     */
    private fun createZipFileUsingPasswordEncrypted(txtFile: File, zipFile: File, productInfo: String) {
        try {
            val zipFilePath = zipFile.absolutePath
            val zipParameters = ZipParameters()
            zipParameters.isEncryptFiles = true
            zipParameters.encryptionMethod = EncryptionMethod.ZIP_STANDARD
            // The early return after launching keeps the synchronous branch below from also
            // zipping and sharing.
            if (Constants.isCurrentDeviceCinemaBar() && !Constants.deviceCurrentIp.isNullOrEmpty()) {
                // Cinema bar logs are downloaded from the device and added to the archive
                CoroutineScope(Dispatchers.IO).launch {
                    // Blocking network download. It runs inside this IO coroutine, off the main
                    // thread.
                    val downloadFileData = downloadLogFile()

                    val passwordZipFile = ZipFile(zipFilePath, ZIP_PASSWORD.toCharArray())
                    // If the download failed and returned null, the archive holds only the report,
                    // and it is still shared.
                    downloadFileData?.let { passwordZipFile.addFile(it, zipParameters) }
                    passwordZipFile.addFile(txtFile, zipParameters)
                    if(downloadFileData != null)
                        downloadFileData.delete()
                    txtFile.delete()
                    // Shares only after both files have been added, so the attachment holds the
                    // finished archive.
                    shareFile(zipFile,productInfo)
                }
                return
            }
            ZipFile(zipFilePath, ZIP_PASSWORD.toCharArray()).addFile(txtFile, zipParameters)
            shareFile(zipFile,productInfo)
        } catch(e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Streams the device's log archive over plain HTTP from Constants.deviceCurrentIp into
     * FILE_TEMP_LOG in the external files directory, replacing any earlier copy. It returns that
     * file, or null if any step throws. Network access blocks, so Android requires this to run off
     * the main thread.
     */
    fun downloadLogFile() : File? {
        try {
            val url = URL(HTTP_PREFIX + Constants.deviceCurrentIp + DOWNLOAD_PATH)
            val fileName = FILE_TEMP_LOG
            // If the external files directory is unavailable, the path is null. The File
            // constructor then throws, and the outer catch returns null.
            val file = File(requireContext().getExternalFilesDir(null)?.absolutePath)
            if (!file.exists()) {
                file.mkdirs();
            }
            if(File(file,fileName).exists()) {
                File(file,fileName).delete()
            }
            val outputFile = File(file, fileName)
            outputFile.createNewFile()
            val fos = FileOutputStream(outputFile)
            var inputStream: BufferedInputStream? = null
            try {
                val urlConnection = url.openStream()
                inputStream = BufferedInputStream(urlConnection)
                // Both the output buffer and the read buffer are CHUCK_SIZE, 1024 bytes.
                val bos = BufferedOutputStream(fos, CHUCK_SIZE)
                val data = ByteArray(CHUCK_SIZE)

                var read: Int
                // read returns -1 at end of stream, which ends the loop. Each pass writes exactly
                // the count just read, so a short final chunk is not padded.
                while (inputStream.read(data, 0, CHUCK_SIZE).also { read = it } >= 0) {
                    bos.write(data, 0, read)
                }
                fos.flush()
                bos.flush()
                fos.close()
                bos.close()
                inputStream.close()
                return outputFile
            } catch (e: Exception) {
                e.printStackTrace()
                // On a download failure, the partly written output file is left on disk, and the
                // method reports null.
                inputStream?.close()
                fos.close()
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Only acts for a cinema bar with a known firmware version. The version is split on dots and
     * its third part is parsed as a number. A value of 146 or lower calls setLogEnable with
     * isAlreadyEnable true, and anything higher calls it with false. For example, "1.0.140" gives
     * true and "1.0.150" gives false.
     */
    private fun logEnableForCinemabar() {
        if (Constants.isCurrentDeviceCinemaBar() && Constants.cinemaFirmwareVersion != EMPTY_STRING) {
            try {
                var currentVersionCheck = false
                // A version with fewer than three parts, or a non-numeric third part, throws here.
                // The outer catch prints it, and setLogEnable is not called.
                val firmwareParts = Constants.cinemaFirmwareVersion.split(".")
                val currentFW = firmwareParts[TWO]
                currentVersionCheck = currentFW.toInt() <= 146
                // The API call runs on the fragment's IO scope, so it is cancelled if the fragment
                // is destroyed first.
                coroutineScope.launch {
                    try {
                        cinemaStreamAPI.setLogEnable(isAlreadyEnable = currentVersionCheck)
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Confirmation dialog showing the support message followed by the new code. It cannot be
     * dismissed by tapping outside or pressing back, so the user must press OK to close it.
     */
    private fun showPromptBeforeSendEmail() {
        val messageFirstPart = getString(R.string.title_send_to_logs_information)
        val finalMessage = "$messageFirstPart $codeForEmail"

        MaterialDialog(requireContext()).show {
            // Binds the dialog to this fragment's lifecycle, so it does not outlive the fragment.
            lifecycleOwner(this@ProductSettingFragment)
            message(text = finalMessage)
            title(text = getString(R.string.title_production_info_support))
            cancelable(false)
            positiveButton(R.string.ok) {
                it.dismiss()
                // The report text and file, and for non-cinema-bar devices also the zip, are
                // prepared on the main thread in this click handler. Only the log download and the
                // sharing run on IO.
                collectAndSendProductInfo(getProductInfoScreenData())
            }
        }
    }

    /**
     * Picks the serial source by device family. A cinema bar uses Constants.serialNumber,
     * OneThreeNashVilleAustin devices use Constants.serialNumberOneThree, and all others use the
     * current device's serial from AppState. An exception or a missing device yields an empty
     * string, which callers show as not-available.
     */
    private fun getSerialNumber() : String {
        try {
            var serialNumberValue = AppStateRelay().state.devices.currentDevice?.serialNumber ?: EMPTY_STRING
            if (Constants.isCurrentDeviceCinemaBar()){
                serialNumberValue = Constants.serialNumber
            } else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                serialNumberValue = Constants.serialNumberOneThree
            }
            return serialNumberValue
        }
        catch (e:Exception) {
            e.printStackTrace()
        }
        return EMPTY_STRING
    }

companion object {
/**
 * FIFTEEN is the serial length above which the displayed serial is cut, and SIXTEEN is the number
 * of characters kept.
 */
private const val FIFTEEN = 15
private const val SIXTEEN = 16
/**
 * Length of the code taken from the end of a random UUID.
 */
private const val SIX = 6
private const val THREE_DOT = "..."
private const val TXT_FILE_PRODUCT_INFO = "ProductInformation.txt"
private const val ZIP_FILE_PRODUCT_INFO = "ProductInformation.zip"
internal const val MSG_TYPE = "message/rfc822"
internal const val GM_PACKAGE = "com.google.android.gm"
/**
 * The email subject prefix; codeForEmail is appended directly after it.
 */
internal const val MSG_SUBJECT = "Acme Additional Diagnostic Information, ID "

private const val HTTP_PREFIX = "http://"
private const val DOWNLOAD_PATH = "/file/stream//tmp/temp_data_logs.tgz"
private const val FILE_TEMP_LOG = "temp_data_logs.tgz"
/**
 * Buffer size in bytes for the log download stream.
 */
private const val CHUCK_SIZE = 1024
/**
 * Index of the third dot-separated part of the cinema firmware version.
 */
private const val TWO = 2

private const val TEXT = "text"
val RIGHT = "right"
val LEFT = "left"
val DELIMITER_DOUBLE_QUOTE = "\""
/**
 * Default for the version, code and model fields. The emptiness checks throughout the fragment
 * compare against it.
 */
val EMPTY_STRING = ""
}
}
