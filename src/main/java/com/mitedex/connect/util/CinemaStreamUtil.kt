/*
 * Provides device-specific helper logic for the app's speakers and soundbars. It reads the current
 * device from AppStateRelay and global values from Constants. From these it decides which features
 * and firmware updates apply, maps model numbers and hardware revisions to names and product ids,
 * and builds analytics events. Most version checks parse version text inside try/catch and return
 * false or 0 when parsing fails. The soundbar control methods turn remote-style commands into
 * CinemaStreamAPI calls, and getStatusSettings caches the input in a per-instance field, so the
 * control-page getters must run on the same CinemaStreamUtil instance after it.
 */
package com.mitedex.connect.util

import android.content.Context

import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.EqData
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theAustinDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theDetroitDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNashvilleDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theOnePlusDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theThreePlusDeviceTemplate
import com.mitedex.connect.domain.repositories.FirmwareRepository
import com.mitedex.connect.domain.repositories.NewFirmware
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.utils.SemVer
import com.mitedex.connect.ui.devicesettings.productSetting.ProductSettingFragment
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFives
import com.microsoft.appcenter.analytics.Analytics

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale

import org.apache.commons.io.FilenameUtils

class CinemaStreamUtil {
    /**
     * Product ids returned per hardware revision by getDpProductIdFromHardwareVersion (Fives
     * family) and getDpProductIdFromHardwareVersionCinema600; for example Fives revision 4 maps to
     * 17 and Cinema 600 revision 2 maps to 21.
     */
    private val DP_PRODUCTID_V1 = 2
    private val DP_PRODUCTID_V2 = 19
    private val DP_PRODUCTID_MCL = 16
    private val DP_PRODUCTID_SEVENS = 17
    private val DP_PRODUCTID_NINES = 18
    private val DP_PRODUCTID_MCLAREN_NINES = 20
    private val DP_PRODUCTID_CINEMA600_V1 = 3
    private val DP_PRODUCTID_CINEMA600_V2 = 21
    private val DP_PRODUCTID_CINEMA600_V3 = 22
    /**
     * Hardware revision numbers, compared with the integer read from the device's hardware version
     * text by getHardwareRevisionVersion or getHardwareRevisionVersionCinema600.
     */
    private val HARDWARE_V1 = 1
    private val HARDWARE_V2 = 2
    private val HARDWARE_MCL = 3
    private val HARDWARE_SEVENS = 4
    private val HARDWARE_NINES = 5
    private val HARDWARE_MCLAREN_NINES = 8
    /**
     * HARDWARE_V3 has the same value 3 as HARDWARE_MCL. The Cinema 600 id lookup tests
     * HARDWARE_V3, while getProductIdUsingModelNumber's Cinema 600 branch reaches revision 3
     * through HARDWARE_MCL.
     */
    private val HARDWARE_V3 = 3
    private val SHA1 = "SHA-1"
    private val SHA256 = "SHA-256"
    /**
     * Highest software versions, for Fives revisions 1, 2 and 3, at which
     * isRequiredToDisableAutoPower returns true; the test is inclusive, so a revision-1 unit at
     * exactly 6.0.11 qualifies.
     */
    val mcuVerFivesV1 = SemVer(6, 0, 11)
    val mcuVerFivesV2 = SemVer(7, 0, 3)
    val mcuVerFivesMCL = SemVer(8, 0, 1)
    /**
     * Lowest software versions for Sevens, Nines and Nines McLaren from which
     * isSkipUpdatePrimaryOTAForSevenNines returns true; an equal version counts because the
     * comparison is >= 0.
     */
    val mcuVerForSkipOTASevens = SemVer(9, 0, 5)
    val mcuVerForSkipOTANines = SemVer(10, 0, 4)
    val mcuVerForSkipOTANinesMCL = SemVer(13, 0, 4)
    /**
     * True only when the relay reports MitedexConnectionState.Connected; every other state gives
     * false.
     */
    fun isCurrentDeviceConnected(): Boolean {
        return AppStateRelay().state.devices.connectionState == MitedexConnectionState.Connected
    }
    /**
     * Inclusive bound: a Constants.firmwareVersion equal to 4.4.4 returns true.
     */
    fun isFirmwareVersion444orMore(): Boolean {
        return Constants.firmwareVersion >= SemVer(4, 4, 4)
    }
    /**
     * Matches the current device's template against each known template in turn and returns the
     * first hit's name. A missing device gives a null template that matches none, so it falls back
     * to FivesProductName.FIVES, as any unlisted template does.
     */
    fun isNameOfFivesSevensNines(): String {
        when {
            AppStateRelay().state.devices.currentDevice?.template == theNinesDeviceTemplate -> {
                return FivesProductName.NINES
            }
            AppStateRelay().state.devices.currentDevice?.template == theMclarenNinesDeviceTemplate -> {
                return FivesProductName.MCLAREN_NINES
            }
            AppStateRelay().state.devices.currentDevice?.template == theSevensDeviceTemplate -> {
                return FivesProductName.SEVENS
            }
            AppStateRelay().state.devices.currentDevice?.template == theOnePlusDeviceTemplate -> {
                return FivesProductName.ONE_PLUS
            }
            AppStateRelay().state.devices.currentDevice?.template == theThreePlusDeviceTemplate -> {
                return FivesProductName.THREE_PLUS
            }
            AppStateRelay().state.devices.currentDevice?.template == theNashvilleDeviceTemplate -> {
                return FivesProductName.NASHVILLE
            }
            AppStateRelay().state.devices.currentDevice?.template == theAustinDeviceTemplate -> {
                return FivesProductName.AUSTIN
            }
            AppStateRelay().state.devices.currentDevice?.template == theDetroitDeviceTemplate -> {
                return FivesProductName.DETROIT
            }
            else -> {
                return FivesProductName.FIVES
            }
        }
    }
    /**
     * Builds the nested pair ((bass, treble), mid) so a branch matches only when all three levels
     * equal one preset exactly, by Pair equality. Ids run 1 flat, 2 vocal, 3 bass, 4 rock; any
     * other combination gives 5.
     */
    fun getEQType(eqData: EqData): Int {
        return when ((eqData.bass to eqData.treble) to eqData.mid) {
            (MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_BASS to MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_TREBLE) to MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_MID -> 1
            (MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_BASS to MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_TREBLE) to MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_MID -> 2
            (MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_BASS to MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_TREBLE) to MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_MID -> 3
            (MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_BASS to MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_TREBLE) to MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_MID -> 4
            (MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_BASS to MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_TREBLE) to MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_MID -> {
                // The treble preset shares id 5 with custom levels except on
                // One/Three/Nashville/Austin devices, where it gets its own id 6.
                if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) 6 else 5
            }
            else -> 5
        }
    }
    /**
     * Starts from the custom name and overrides it only for ids 1 to 4, so 5, 6, 0 or any other id
     * shows R.string.eq_custom1.
     */
    fun getPresentEqNameFromId(id: Int, context: Context): String {
        var name = context.getString(R.string.eq_custom1)
        when (id) {
            1 -> {
                name = context.getString(R.string.eq_flat)
            }
            2 -> {
                name = context.getString(R.string.eq_vocal)
            }
            3 -> {
                name = context.getString(R.string.eq_bass)
            }
            4 -> {
                name = context.getString(R.string.eq_rock)
            }
        }
        return name
    }
    fun getCurrentDeviceName(): String {
        // Returns an empty string, not null, when no device is current.
        return AppStateRelay().state.devices.currentDevice?.baseName() ?: ""
    }
    /**
     * Cycles ONE → TWO → OFF → ONE, so repeated taps walk all three states; an unrecognised mode
     * string resets to OFF rather than throwing.
     */
    fun nightModeChangeRequest(currentMode: String): String {
        return when (currentMode) {
            NightMode.ONE -> NightMode.TWO
            NightMode.TWO -> {
                NightMode.OFF
            }
            NightMode.OFF -> {
                NightMode.ONE
            }
            else -> NightMode.OFF
        }
    }

    /**
     * Four-state cycle ONE → TWO → THREE → OFF → ONE, and any other input goes to OFF; for example
     * DialogMode.THREE returns "off".
     */
    fun dialogModeChangeRequest(currentMode: String): String {
        return when (currentMode) {
            DialogMode.ONE -> DialogMode.TWO
            DialogMode.TWO -> {
                DialogMode.THREE
            }
            DialogMode.THREE -> {
                DialogMode.OFF
            }
            DialogMode.OFF -> {
                DialogMode.ONE
            }
            else -> DialogMode.OFF
        }
    }
    /**
     * Fills version fields chosen by device family, then adds the caller's key/value pair, which
     * overwrites a version field of the same name; an empty key adds nothing. Calling toString()
     * on the nullable chains stores the text "null" when there is no current device.
     */
    fun sendCinemaBarTelemetry(viewPageStatus: String, key: String, value: String) {
        val telemetry = mutableMapOf<String, String>()
        telemetry["Model Number"] = AppStateRelay().state.devices.currentDevice?.baseModelNumber.toString()
        // Cinema 600 is tested first, so it wins over the other family checks. In this branch the
        // software version fills both the MCU and the Software fields.
        if (Constants.isCurrentCinema600Device()) {
            telemetry["Cinema MCU Version"] = AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion.toString()
            telemetry["Cinema Firmware Version"] = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
            telemetry["Cinema Hardware Version"] = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion.toString()
            telemetry["Cinema Software Version"] = AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion.toString()
        } else if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            telemetry["Device Firmware Version"] = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
            telemetry["Device Hardware Version"] = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion.toString()
            telemetry["Device Software Version"] = AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion.toString()
        } else {
            // Devices outside both families report the MCU version held in Constants and the
            // device firmware version under the stream key.
            telemetry["Cinema MCU Version"] = Constants.mcuVersion
            telemetry["Cinema Stream Version"] = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
        }
        if (key.isNotEmpty()) {
            telemetry[key] = value
        }
        AppCenterAnalytics().trackPromptedStatus(viewPageStatus, telemetry)
    }
    /**
     * Records the same fields as the overload above, minus the extra key/value pair; a field
     * change must be made in both.
     */
    fun sendCinemaBarTelemetry(viewPageStatus: String) {
        val telemetry = mutableMapOf<String, String>()
        telemetry["Model Number"] = AppStateRelay().state.devices.currentDevice?.baseModelNumber.toString()
        if (Constants.isCurrentCinema600Device()) {
            telemetry["Cinema MCU Version"] = AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion.toString()
            telemetry["Cinema Firmware Version"] = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
            telemetry["Cinema Hardware Version"] = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion.toString()
            telemetry["Cinema Software Version"] = AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion.toString()
        } else if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                telemetry["Device Firmware Version"] = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
                telemetry["Device Hardware Version"] = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion.toString()
                telemetry["Device Software Version"] = AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion.toString()
        } else {
            telemetry["Cinema MCU Version"] = Constants.mcuVersion
            telemetry["Cinema Stream Version"] = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
        }
        AppCenterAnalytics().trackPromptedStatus(viewPageStatus, telemetry)

    }
    //Compare Stream Version
    fun controlFeaturesUsingStreamVerion(): Boolean {
        // True only for a cinema bar whose stream version's third dot segment is below
        // DeviceLanding.hideFeatureStreamVersion (139): "1.2.138" gives true and "1.2.139" false.
        // An empty version, fewer than three segments or a non-numeric segment ends in false, the
        // last two via the caught exception.
        if (Constants.isCurrentDeviceCinemaBar()) {
            if (Constants.cinemaFirmwareVersion != "") {
                try {
                    val firmwareVersionOnlyLast: String =
                        (Constants.cinemaFirmwareVersion.split(".")[2])
                    if (firmwareVersionOnlyLast.toInt() < DeviceLanding.hideFeatureStreamVersion)
                        return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }
    fun airPlayFeaturesUsingStreamVerion(): Boolean {
        // Opposite direction to the check above: true only when the third segment is at least 213,
        // so "3.0.213" gives true; an empty or unparsable version gives false.
        if (Constants.isCurrentDeviceCinemaBar()) {
            if (Constants.cinemaFirmwareVersion != "") {
                try {
                    val firmwareVersionOnlyLast: String =
                        (Constants.cinemaFirmwareVersion.split(".")[2])
                    if (firmwareVersionOnlyLast.toInt() >= DeviceLanding.airPlayFeatureStreamVersion)
                        return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    fun showEQControlUsingDspVersion(): Boolean {
        // Defaults to true for every device other than a cinema bar, and for a cinema bar whose
        // DSP version is still empty. Only a DSP version below 4.9, or one that does not parse as
        // a float, gives false: "4.8" → false, "5.0" → true.
        if (Constants.isCurrentDeviceCinemaBar()) {
            if (Constants.dspVersion != "") {
                try {
                    if (Constants.dspVersion.toFloat() >= DeviceLanding.hideEQFeatureUsingDSPVersion)
                        return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                return true
            }
        } else {
            return true
        }
        return false
    }

    /**
     * False for any device that is not the Cinema 600 template, when the hardware version is null,
     * and when its start does not parse; the ParseException is caught here.
     */
    fun isCinema600ForValidHwVersion(): Boolean {
        var hardwareVersion: Int? = null
        if (AppStateRelay().state.devices.currentDevice?.template == cinema600DeviceTemplate) {
            try {
                val currentHardwareVersion = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion
                if (currentHardwareVersion != null) {
                    // US-locale leading-number parse, reading the revision as
                    // getHardwareRevisionVersionCinema600 does. Only revisions 1, 2 and 3 are accepted,
                    // and 3 is HARDWARE_V3.
                    val format: NumberFormat = NumberFormat.getInstance(Locale.US)
                    // NumberFormat.parse reads from the start and stops at the first character it
                    // cannot use, so "2a" gives 2, while text with no leading number throws.
                    val number: Number? = format.parse(currentHardwareVersion)
                    hardwareVersion = number?.toInt()
                    if (hardwareVersion != null && (hardwareVersion == HARDWARE_V1 || hardwareVersion == HARDWARE_V2 || hardwareVersion == HARDWARE_V3))
                        return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
    fun isSupportedForIpAddress(): Boolean {
        // toString() on the nullable chain yields "null" without a device; that text has no third
        // segment, so the index access throws inside the try and the method returns false.
        val firmwareVersion = AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion.toString()
        if (Constants.isCurrentDeviceCinemaBar()) {
            if (firmwareVersion != "") {
                try {
                    val ipAddressFirmwareVersion: String =
                        (firmwareVersion.split(".")[2])
                    // Only the third dot segment counts, so "9.9.5" and "1.0.5" compare the same
                    // against Constants.showForIpAddress.
                    if (ipAddressFirmwareVersion.toInt() >= Constants.showForIpAddress)
                        return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }
    /**
     * Reads the hardware revision only for the Fives/Sevens/Nines and One/Three/Nashville/Austin
     * families. Every other device, an empty or unparsable version and a missing device (text
     * "null") give 0, which callers treat as an unknown revision.
     */
    fun getHardwareRevisionVersion(): Int {
        val hardwareRevisionVersion = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion.toString()
        if (Constants.isCurrentDeviceTheFivesSevensNines() || Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                try {
                    if (hardwareRevisionVersion != "") {
                        // Only the part before the first dot is used, so "3.7" and "3" both give
                        // revision 3.
                        return hardwareRevisionVersion.split(".")[0].toInt()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }
        return 0
    }
    /**
     * Unlike getHardwareRevisionVersion, this does not check the device family, so it parses
     * whatever hardware version the current device has. Empty text and parse failures, including
     * the "null" text produced without a device, return 0, so callers compare with 0 rather than
     * null.
     */
    fun getHardwareRevisionVersionCinema600(): Int? {
        val hardwareRevisionVersion = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion.toString()
        var hardwareRevisionVersionNo: Int? = null
        if (hardwareRevisionVersion != "") {
            try {

                // Parsing uses Locale.US and reads the leading number, dropping the
                // fraction on toInt(). For example, "2" gives 2, and "3.0" gives 3, whatever
                // the phone's locale.
                val format = NumberFormat.getInstance(Locale.US)
                val number: Number = format.parse(hardwareRevisionVersion)
                hardwareRevisionVersionNo = number.toInt()

                return hardwareRevisionVersionNo
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0
    }
    /**
     * Maps the Fives-family revision to a DP product id; for example revision 5 returns
     * DP_PRODUCTID_NINES (18). One/Three-family devices have a nonzero revision but fail the
     * Fives/Sevens/Nines check and get 0, as do revision 0 and any unlisted revision.
     */
    fun getDpProductIdFromHardwareVersion(): Int {
        val hardWareVersionNo = getHardwareRevisionVersion()
        if (Constants.isCurrentDeviceTheFivesSevensNines()) {
            if (hardWareVersionNo != 0) {
                when (hardWareVersionNo) {
                    HARDWARE_V1 -> {
                        return DP_PRODUCTID_V1
                    }
                    HARDWARE_V2 -> {
                        return DP_PRODUCTID_V2
                    }
                    HARDWARE_MCL -> {
                        return DP_PRODUCTID_MCL
                    }
                    HARDWARE_SEVENS -> {
                        return DP_PRODUCTID_SEVENS
                    }
                    HARDWARE_NINES -> {
                        return DP_PRODUCTID_NINES
                    }
                    HARDWARE_MCLAREN_NINES -> {
                        return DP_PRODUCTID_MCLAREN_NINES
                    }
                }
            }
        }
        return 0
    }
    /**
     * Does not check that the current device is a Cinema 600: revision 1 → 3, 2 → 21, 3 → 22,
     * anything else → 0.
     */
    fun getDpProductIdFromHardwareVersionCinema600(): Int {
        val hardWareVersionNo = getHardwareRevisionVersionCinema600()
        if (hardWareVersionNo != 0) {
            when (hardWareVersionNo) {
                HARDWARE_V1 -> {
                    return DP_PRODUCTID_CINEMA600_V1
                }
                HARDWARE_V2 -> {
                    return DP_PRODUCTID_CINEMA600_V2
                }
                HARDWARE_V3 -> {
                    return DP_PRODUCTID_CINEMA600_V3
                }
                else -> {
                    return 0
                }
            }
        }
        return 0
    }
    /**
     * Accepts exactly the five component-name constants BLE, DSP, HDMI, MCU and OTA, compared
     * case-sensitively; an empty string is rejected before any comparison.
     */
    fun isValidComponent(component: String): Boolean {
        if (component.isNotEmpty()) {
            if (component == DeviceFirmwareFragmentFives.COMPONENT_BLE || component == DeviceFirmwareFragmentFives.COMPONENT_DSP || component == DeviceFirmwareFragmentFives.COMPONENT_HDMI || component == DeviceFirmwareFragmentFives.COMPONENT_MCU || component == DeviceFirmwareFragmentFives.COMPONENT_OTA) {
                return true
            }
        }
        return false
    }
    /**
     * For the Cinema 600, only the BLE component is accepted.
     */
    fun isValidComponentCinema600(component: String): Boolean {
        if (component.isNotEmpty()) {
            if (component == DeviceFirmwareFragmentFives.COMPONENT_BLE) {
                return true
            }
        }
        return false
    }
    /**
     * Formats the current time with this pattern and parses it back, which gives now truncated to
     * whole seconds, because ".000" and "Z" are literals; both steps use the default time zone. A
     * release date at or before that instant returns true, so one later within the same second
     * counts as future.
     */
    fun isValidReleaseDate(releaseDate: Date): Boolean {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss.000'Z'", Locale.US)
            val currentTime = sdf.format(Date())
            val todayDate: Date = sdf.parse(currentTime)
            if (releaseDate <= todayDate)
                return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * Uses the same revision lookup as getDpProductIdFromHardwareVersion but returns the full
     * product name. No match, or a device outside the Fives/Sevens/Nines check, gives an empty
     * string.
     */
    fun getProductNameUsingHardwareVersion(): String {
        val hardWareVersionNo = getHardwareRevisionVersion()
        if (Constants.isCurrentDeviceTheFivesSevensNines()) {
            if (hardWareVersionNo != 0) {
                when (hardWareVersionNo) {
                    HARDWARE_V1 -> {
                        return FivesProductName.FIVES_V1
                    }
                    HARDWARE_V2 -> {
                        return FivesProductName.FIVES_V2
                    }
                    HARDWARE_MCL -> {
                        return FivesProductName.FIVES_MCL
                    }
                    HARDWARE_SEVENS -> {
                        return FivesProductName.SEVENS
                    }
                    HARDWARE_NINES -> {
                        return FivesProductName.NINES
                    }
                    HARDWARE_MCLAREN_NINES -> {
                        return FivesProductName.MCLAREN_NINES
                    }
                }
            }
        }
        return ""
    }
    /**
     * Returns short display names. Revisions 1 and 2 both show "Fives", so the revision is not
     * visible in this name, and unmatched cases give an empty string.
     */
    fun displayProductNameUsingHardwareVersion(): String {
        val hardWareVersionNo = getHardwareRevisionVersion()
        if (Constants.isCurrentDeviceTheFivesSevensNines()) {
            if (hardWareVersionNo != 0) {
                when (hardWareVersionNo) {
                    HARDWARE_V1 -> {
                        return FivesProductName.FIVES_NAME
                    }
                    HARDWARE_V2 -> {
                        return FivesProductName.FIVES_NAME
                    }
                    HARDWARE_MCL -> {
                        return FivesProductName.FIVES_MCL_NAME
                    }
                    HARDWARE_SEVENS -> {
                        return FivesProductName.SEVENS_NAME
                    }
                    HARDWARE_NINES -> {
                        return FivesProductName.NINES_NAME
                    }
                    HARDWARE_MCLAREN_NINES -> {
                        return FivesProductName.MCLAREN_NINES_NAME
                    }
                }
            }
        }
        return ""
    }
    /**
     * True only for Fives revisions 1, 2 and 3 whose software version is at or below the matching
     * mcuVerFives threshold. The !! requires a software version once the revision is 1–3; if it is
     * null, a NullPointerException leaves this method uncaught.
     */
    fun isRequiredToDisableAutoPower(): Boolean {
        val hardWareVersionNo = getHardwareRevisionVersion()
        if (Constants.isCurrentDeviceTheFivesSevensNines()) {
            if (hardWareVersionNo != 0) {
                when (hardWareVersionNo) {
                    HARDWARE_V1 -> {
                        if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!!.compareTo(mcuVerFivesV1) <= 0) {
                            return true
                        }
                    }
                    HARDWARE_V2 -> {
                        if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!!.compareTo(mcuVerFivesV2) <= 0) {
                            return true
                        }
                    }
                    HARDWARE_MCL -> {
                        if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!!.compareTo(mcuVerFivesMCL) <= 0) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
    /**
     * True only when the installed version compares strictly below newVersion, so an equal version
     * is not offered again. A hardware revision of 0 returns false for every component, as do an
     * unrecognised component name and, for MCU and BLE, a missing device or version.
     */
    fun isUpdateFirmware(component: String, newVersion: SemVer): Boolean {
        if (getHardwareRevisionVersion() != 0) {
            when {
                component == DeviceFirmwareFragmentFives.COMPONENT_DSP -> {
                    val currentVersion: SemVer
                    // An unread DSP version is treated as the default SemVer(), so any offered
                    // version above that default counts as an update.
                    if (Constants.currentDSPVersion.isNotEmpty())
                        currentVersion = SemVer.fromString(Constants.currentDSPVersion)
                    else
                        currentVersion = SemVer()
                    if (currentVersion < newVersion)
                        return true
                }
                component == DeviceFirmwareFragmentFives.COMPONENT_MCU -> {
                    AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion?.let {
                        if (it < newVersion)
                            return true
                    }
                }
                component == DeviceFirmwareFragmentFives.COMPONENT_BLE -> {
                    AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion?.let {
                        if (it < newVersion)
                            return true
                    }
                }
                component == DeviceFirmwareFragmentFives.COMPONENT_OTA -> {
                    val currentVersion: SemVer
                    // A current OTA version equal to the literal in this test, or empty, falls
                    // back to SemVer() just as the DSP case does.
                    if (Constants.currentOTAVersion != "\ufffd\ufffd5y\ufffd\ufffd" && Constants.currentOTAVersion.isNotEmpty())
                        currentVersion = SemVer.fromString(Constants.currentOTAVersion)
                    else
                        currentVersion = SemVer()
                    if (currentVersion < newVersion)
                        return true
                }
            }

        }
        return false
    }
    /**
     * Compares only the BLE component on the Cinema 600; a revision of 0 means the hardware
     * version could not be read and yields false.
     */
    fun isUpdateFirmwareCinema600(component: String, newVersion: SemVer): Boolean {
        val hardWareVersionNo = getHardwareRevisionVersionCinema600()
        if (hardWareVersionNo != 0) {
            when {
                component == DeviceFirmwareFragmentFives.COMPONENT_BLE -> {
                    AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion?.let {
                        if (it < newVersion)
                            return true
                    }
                }
            }

        }
        return false
    }
    /**
     * Returns the SHA-256 digest of the bytes as 64 lowercase hex characters; getInstance throws
     * NoSuchAlgorithmException if the platform lacks the algorithm.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun SHAsum(convertme: ByteArray?): String {
        val md = MessageDigest.getInstance(SHA256)
        return byteArray2Hex(md.digest(convertme))
    }
    /**
     * %02x on a Byte adds 256 to negative values and pads to two digits, so -1 becomes "ff" and 10
     * becomes "0a"; each byte therefore adds exactly two characters.
     */
    private fun byteArray2Hex(hash: ByteArray): String {
        val formatter = Formatter()
        for (b in hash) {
            formatter.format("%02x", b)
        }
        return formatter.toString()
    }
    /**
     * True for a cinema bar only when the stream version's third dot segment reaches 219 and the
     * MCU version's second underscore segment reaches the model minimum: 122 for Cinema 700/800,
     * 121 otherwise. Stream "1.0.219" with MCU "x_121" passes on a 1200 but not on an 800; empty,
     * short or non-numeric versions give false.
     */
    fun subVolumeRangeOnStreamAndMCUVersionForCinemabar(): Boolean {
        if (Constants.isCurrentDeviceCinemaBar()) {
            if (Constants.cinemaFirmwareVersion != "" && Constants.mcuVersion != "") {
                try {
                    val firmwareVersionOnlyLast: String = (Constants.cinemaFirmwareVersion.split(".")[2])
                    val mcuVersionOnly: String = (Constants.mcuVersion.split("_")[1])
                    if (!Constants.isCurrentDeviceCinema700() && !Constants.isCurrentDeviceCinema800()) {
                        if (firmwareVersionOnlyLast.toInt() >= DeviceLanding.subVolFeatureStreamVersion && mcuVersionOnly.toInt() >= DeviceLanding.subVolFeatureMCUVersionCinema12xx) {
                            return true
                        }
                    } else {
                        if (firmwareVersionOnlyLast.toInt() >= DeviceLanding.subVolFeatureStreamVersion && mcuVersionOnly.toInt() >= DeviceLanding.subVolFeatureMCUVersionCinema78XX) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }
    /**
     * Maps a model number to its localized product name; the first equal branch wins, and an empty
     * or unlisted number gives R.string.outmode_not_available.
     */
    fun getModelName(modelNumber: String, context: Context): String {
        if (modelNumber.isNotEmpty()) {
            when {
                modelNumber == T5_TRUE_WIRELESS -> {
                    return context.getString(R.string.product_t5_true_wireless)
                }
                modelNumber == THE_FIVES -> {
                    return context.getString(R.string.product_the_fives)
                }
                modelNumber == CINEMA_600 -> {
                    return context.getString(R.string.product_cinema600)
                }
                modelNumber == T5_TWS_II -> {
                    return context.getString(R.string.product_t5_tws_ii)
                }
                modelNumber == T5_SPORT -> {
                    return context.getString(R.string.product_t5_sport)
                }
                modelNumber == CINEMA_800 -> {
                    return context.getString(R.string.product_cinema800)
                }
                modelNumber == CINEMA_1200 -> {
                    return context.getString(R.string.product_cinema1200)
                }
                modelNumber == T5_II_ANC -> {
                    return context.getString(R.string.product_t5_ii_anc)
                }
                modelNumber == HP_1 -> {
                    return context.getString(R.string.product_hp1)
                }
                modelNumber == CINEMA_700 -> {
                    return context.getString(R.string.product_cinema700)
                }
                modelNumber == THE_THREEE -> {
                    return context.getString(R.string.product_the_three)
                }
                modelNumber == KC5_II -> {
                    return context.getString(R.string.product_kc5_ii)
                }
                modelNumber == THE_SEVENS -> {
                    return context.getString(R.string.product_the_sevens)
                }
                modelNumber == THE_NINES -> {
                    return context.getString(R.string.product_the_nines)
                }
                modelNumber == CINEMA_ONE -> {
                    return context.getString(R.string.product_cinema_one)
                }
                modelNumber == THE_NINES_MCLAREN -> {
                    return context.getString(R.string.product_the_nines_mclaren)
                }
                modelNumber == Constants.ONE_PLUS_MODEL -> {
                    return context.getString(R.string.product_the_one_plus)
                }

                modelNumber == Constants.THREE_PLUS_MODEL -> {
                    return context.getString(R.string.product_the_three_plus)
                }
                modelNumber == "1072056" -> {
                    return context.getString(R.string.product_the_nashville)
                }
                modelNumber == "1073098" -> {
                    return context.getString(R.string.product_the_austin)
                }
                modelNumber == "1073097" -> {
                    return context.getString(R.string.product_the_detroit)
                }
                else -> {
                    return context.getString(R.string.outmode_not_available)
                }
            }
        } else {
            return context.getString(R.string.outmode_not_available)
        }
    }
    /**
     * Counts only the 700, 800 and 1200 model numbers as cinema bars; empty input gives false.
     */
    fun isCurrentDeviceCinemabarUsingModelNumber(modelNumber: String): Boolean {
        if (modelNumber.isNotEmpty()) {
            return modelNumber == CINEMA_700 || modelNumber == CINEMA_800 || modelNumber == CINEMA_1200
        }
        return false
    }
    fun isCurrentDeviceCinemabar12xxUsingModelNumber(modelNumber: String): Boolean {
        if (modelNumber.isNotEmpty()) {
            return modelNumber == CINEMA_1200
        }
        return false
    }
    /**
     * Counts Fives, Sevens, Nines and Nines McLaren model numbers; the One/Three-type models are
     * not included in this check.
     */
    fun isCurrentDeviceFivesSevensNinesUsingModelNumber(modelNumber: String): Boolean {
        if (modelNumber.isNotEmpty()) {
            return modelNumber == THE_FIVES || modelNumber == THE_SEVENS || modelNumber == THE_NINES || modelNumber == THE_NINES_MCLAREN
        }
        return false
    }
    /**
     * Turns a session start time in epoch milliseconds into a bucket label. The elapsed time
     * becomes whole seconds, then minutes rounded up: 90,500 ms → 90 s → 1.5 → 2 minutes → "< 5
     * Minutes". A start time in the future gives a count of 0 or less and "< 1 Minute"; "0" is
     * returned only after an exception.
     */
    fun getLiveChatSessionTime(startTime: Long): String {
        var value = "0"
        try {
            val diffBetweenTwoDate: Long = Date().time - startTime
            // Math.rint rounds half to even, so 90,500 ms gives 90 seconds, not 91.
            val diffMinutes: Long = Math.rint(diffBetweenTwoDate.toDouble() / 1000).toLong()
            val diffMinuteCeil: Long = Math.ceil(diffMinutes.toDouble() / 60)
                    .toLong()
            value = if (diffMinuteCeil <= 1)
                LiveChat.LESS_1_MIN
            else if (diffMinuteCeil <= 5)
                LiveChat.LESS_5_MIN
            else if (diffMinuteCeil <= 10)
                LiveChat.LESS_10_MIN
            else
                LiveChat.MORE_10_MIN
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }
    /**
     * Formats now with CinemaStreamAPI.currentDateTimeFormat and parses it back, so now has the
     * same precision as the stored expiry. It reports expired when the expiry is at or before now.
     * No stored expiry means not expired, and a stored value that does not match the pattern
     * throws ParseException to the caller.
     */
    @Throws(ParseException::class)
    fun checkTokenExpired(mContext: Context): Boolean {
        var value = false
        val preference = PreferenceCinemaFIves(mContext)
        var expireTimeStr = preference.getExpireTime()
        if (expireTimeStr.isNotEmpty()) {
            val sdf = SimpleDateFormat(CinemaStreamAPI.currentDateTimeFormat)
            val c = Calendar.getInstance()
            val todayDateTime = sdf.format(c.getTime())
            val todayDate = sdf.parse(todayDateTime)
            val expireTimeDate = sdf.parse(expireTimeStr)
            if (expireTimeDate.getTime() <= todayDate.getTime()) {
                value = true
            }
        }
        return value
    }
    /**
     * With a stored, unexpired token it calls the telemetry API when isCallTelemetry is true, else
     * the MAC-address registration lookup. Otherwise it only requests a new token, and neither
     * call runs in that pass. A ParseException from checkTokenExpired is caught here, so a
     * malformed expiry sends nothing.
     */
    fun callTelemetryAPIForFives(mContext: Context, isCallTelemetry: Boolean) {

        try {
            val deviceMacId = AppStateRelay().state.devices.currentDevice?.address.toString()
            val preference = PreferenceCinemaFIves(mContext)
            val authToken = preference.getAuthToken()
            if (authToken.isNotEmpty() && !CinemaStreamUtil().checkTokenExpired(mContext)) {
                if (isCallTelemetry) {
                    CinemaStreamAPI().setFirmwareTelemetry(mContext)
                } else {
                    CinemaStreamAPI().getDeviceRegistrationUsingMacAddress(mContext)
                }
            } else {
                CinemaStreamAPI().getAuthTokenForFirmwareTelemetry(mContext)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendEventTelemetry(viewName: String) {
        AppCenterAnalytics().trackCharacteristics(viewName)
    }
    /**
     * Resolves the numeric product id for a model number. For Cinema 600 and Fives the hardware
     * revision comes from the current device, not from modelNumber. When that revision is 0 or
     * unlisted, the branch does not return and the method falls through to 0, as an unknown model
     * number does.
     */
    fun getProductIdUsingModelNumber(modelNumber: String): Int {
        when {
            modelNumber == Constants.ONE_PLUS_MODEL -> {
                return ProductId.ProductId_One_Plus
            }
            modelNumber == Constants.THREE_PLUS_MODEL -> {
                return ProductId.ProductId_Three_Plus
            }
            modelNumber == "1072056" -> {
                return ProductId.ProductId_NASHVILLE
            }
            modelNumber == "1073098" -> {
                return ProductId.ProductId_AUSTIN
            }
            modelNumber == "1073097" -> {
                return ProductId.ProductId_DETROIT
            }
            modelNumber == T5_TRUE_WIRELESS -> {
                return ProductId.ProductId_T5_True_Wireless
            }
            modelNumber == CINEMA_600 -> {
                val hardWareVersionNo = getHardwareRevisionVersionCinema600()
                if (hardWareVersionNo != 0) {
                    when (hardWareVersionNo) {
                        HARDWARE_V1 -> {
                            return ProductId.ProductId_Cinema600_HW_Rev_1
                        }
                        HARDWARE_V2 -> {
                            return ProductId.ProductId_Cinema600_HW_Rev_2
                        }
                        // HARDWARE_MCL equals 3, so Cinema 600 revision 3 yields
                        // ProductId_Cinema600_HW_Rev_3.
                        HARDWARE_MCL -> {
                            return ProductId.ProductId_Cinema600_HW_Rev_3
                        }
                    }
                }
            }
            modelNumber == T5_TWS_II -> {
                return ProductId.ProductId_T5_TWS_II
            }
            modelNumber == T5_SPORT -> {
                return ProductId.ProductId_T5_Sport
            }
            modelNumber == CINEMA_800 -> {
                return ProductId.ProductId_Cinema_800
            }
            modelNumber == CINEMA_1200 -> {
                return ProductId.ProductId_Cinema_1200
            }
            modelNumber == T5_II_ANC -> {
                return ProductId.ProductId_T5_II_ANC
            }
            modelNumber == HP_1 -> {
                return ProductId.ProductId_HP_1
            }
            modelNumber == CINEMA_700 -> {
                return ProductId.ProductId_Cinema_700
            }
            modelNumber == THE_THREEE -> {
                return ProductId.ProductId_The_Threes
            }
            modelNumber == KC5_II -> {
                return ProductId.ProductId_KC5_II
            }
            modelNumber == THE_SEVENS -> {
                return ProductId.ProductId_The_Sevens
            }
            modelNumber == THE_NINES -> {
                return ProductId.ProductId_The_Nines
            }
            modelNumber == CINEMA_1000 -> {
                return ProductId.ProductId_Cinema_1000
            }
            modelNumber == THE_NINES_MCLAREN -> {
                return ProductId.ProductId_The_Nines_McLaren
            }
            modelNumber == THE_FIVES -> {
                // getHardwareRevisionVersion returns 0 unless the current device is in the Fives
                // or One/Three families, so this branch returns an id only while such a device is
                // current.
                val hardWareVersionNo = getHardwareRevisionVersion()
                if (hardWareVersionNo != 0) {
                    when (hardWareVersionNo) {
                        HARDWARE_V1 -> {
                            return ProductId.ProductId_The_Fives_HW_Rev_1
                        }
                        HARDWARE_V2 -> {
                            return ProductId.ProductId_The_Fives_HW_Rev_2
                        }
                        HARDWARE_MCL -> {
                            return ProductId.ProductId_The_Fives_McLaren
                        }
                    }
                }
            }
        }
        return 0
    }
    /**
     * True when a Sevens (revision 4), Nines (5) or Nines McLaren (8) unit already runs software
     * at or above its mcuVerForSkipOTA threshold. A missing software version leaves the let block
     * unexecuted and ends in false, as does any other revision.
     */
    fun isSkipUpdatePrimaryOTAForSevenNines ():Boolean {
        try {
            val hardWareVersionNo = getHardwareRevisionVersion()
            if (Constants.isCurrentDeviceTheSevensNinesMCLNines()) {
                if (hardWareVersionNo != 0) {
                    when (hardWareVersionNo) {
                        HARDWARE_SEVENS -> {
                            AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion?.compareTo(mcuVerForSkipOTASevens)?.let {
                                if (it >= 0 ) {
                                    return true
                                }
                            }
                        }
                        HARDWARE_NINES -> {
                            AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion?.compareTo(mcuVerForSkipOTANines)?.let {
                                if (it >= 0 ) {
                                    return true
                                }
                            }
                        }
                        HARDWARE_MCLAREN_NINES -> {
                            AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion?.compareTo(mcuVerForSkipOTANinesMCL)?.let {
                                if ( it >= 0 ) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * Returns null without a current device; otherwise it requests the V3 firmware list with the
     * stored auth token and a device address. One/Three/Nashville/Austin devices use the classic
     * address instead of device.address. Either address goes through
     * Constants.validateMacAddressForT5Series with the serial number before the request.
     */
    suspend fun getFirmwareLists(context: Context): List<NewFirmware>? {
        val firmwareRepositoryInjector = FirmwareRepositoryInjector(null, null).value as FirmwareRepository
        val firmwareRepository: FirmwareRepository = firmwareRepositoryInjector
        if (AppStateRelay().state.devices.currentDevice == null) {
            return null
        }
        val device = AppStateRelay().state.devices.currentDevice
        if (device == null) {
            return null
        }
        val preference = PreferenceCinemaFIves(context)
        val authToken: String = preference.getAuthToken()
        var validateDeviceAddress = device.address
        if (Constants.isCurrentDeviceOneThreeNashVilleAustin())
            validateDeviceAddress = device.classicAddress.toString()
        validateDeviceAddress =
            Constants.validateMacAddressForT5Series(validateDeviceAddress, device.serialNumber)
        return firmwareRepository.fetchV3FirmwareList(
            validateDeviceAddress,
            authToken
        )
    }
    /**
     * Builds a local file name from the version text, an underscore and the last path part of the
     * download URL from FilenameUtils.getName; version text "2.1.0" with ".../files/ble.bin" gives
     * "2.1.0_ble.bin".
     */
    fun getFileNameFromUrl(firmware: NewFirmware?): String {
        try {
            return firmware?.version.toString() + "_" + FilenameUtils.getName(firmware?.downloadUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
    /**
     * True when the current BLE firmware version is at or above colinBLEVersion (1.6.0); no device
     * or no version gives false.
     */
    fun checkFivesFirmwareVersions(): Boolean {
        try {
            AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion?.let {
                if (it >= colinBLEVersion)
                    return true
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * Unlike sendCinemaBarTelemetry, a missing device records an empty model number rather than
     * the text "null".
     */
    fun sendTelemetrySkipFirmwareComponent(product: NewFirmware) {
        try {
            val telemetry = mutableMapOf<String, String>()
            telemetry["Model Number"] = AppStateRelay().state.devices.currentDevice?.baseModelNumber ?: ""
            telemetry["Firmware Component Name"] = product.component
            telemetry["Component Version"] = product.version.toString()
            Analytics.trackEvent(CinemaTelemetry.SkipComponentAlreadyInstalled, telemetry)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun sendTelemetryAuthTokenRequest() {
        try {
            Analytics.trackEvent(CinemaTelemetry.AuthTokenRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Exact, case-sensitive match on "App" or "Manual".
     */
    fun isUpdateTypeAppManual(updateType:String):Boolean {
        try {
            if (updateType == "App" || updateType == "Manual")
                return true
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * Looks only at the entry at DeviceFirmwareFragmentFives.ZERO_INDEX. A null list gives false,
     * and an index outside the list throws inside the try and also gives false.
     */
    fun checkUpdateTypeAppManual(list: List<NewFirmware>?):Boolean {
        try {
            if (list != null) {
                val component =list[DeviceFirmwareFragmentFives.ZERO_INDEX].component
                if (component == "App" || component == "Manual")
                    return true
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * Visible only on One/Three Plus devices whose current input is one that
     * isBluetoothUSBInputType accepts.
     */
    fun isPlaybackControlVisible():Boolean {
        try {
            if (isBluetoothUSBInputType() && Constants.isCurrentOneThreePlus())
                return true
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Only deviceInput values 0 and 3 match; every other value returns false.
     */
    private fun isBluetoothUSBInputType():Boolean {
        return  AppStateRelay().state.deviceBleInteractionsState.deviceInput == 0 || AppStateRelay().state.deviceBleInteractionsState.deviceInput == 3
    }
    /**
     * Sends the event only when at least one version is unread, with the comma-separated list
     * built by getFirmwareVersionReadFail.
     */
    fun sendTelemetryForFailReadFirmwareVersions() {

        try {
            val component = getFirmwareVersionReadFail()
            if (component.isNotEmpty()) {
                val telemetry = mutableMapOf<String, String>()
                telemetry["Model Number"] = AppStateRelay().state.devices.currentDevice?.baseModelNumber ?: ""
                telemetry["Firmware versions that could not be read"] = component
                Analytics.trackEvent(CinemaTelemetry.CouldNotReadFirmwareVersions, telemetry)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Lists components whose versions were not read: BLE and MCU when equal to SemVer(),
     * "Hardware" when the hardware text is null or empty, and on Fives-family devices DSP (if
     * expected) and OTA when empty. Unread BLE and hardware give COMPONENT_BLE + "," + "Hardware".
     * Without a device, the SemVer tests compare null and add nothing, but the null hardware still
     * adds "Hardware".
     */
    fun getFirmwareVersionReadFail() : String {
        var firmwareComponentName = ProductSettingFragment.EMPTY_STRING
        try {
            // The default SemVer() is treated as the value of a version that was never read, so
            // equality with it marks the component unread.
            if (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion == SemVer()) {
                firmwareComponentName += DeviceFirmwareFragmentFives.COMPONENT_BLE
                firmwareComponentName += ","
            }
            if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion == SemVer()) {
                firmwareComponentName += DeviceFirmwareFragmentFives.COMPONENT_MCU
                firmwareComponentName += ","
            }
            val hardware = AppStateRelay().state.devices.currentDevice?.currentHardwareVersion
            if (hardware.isNullOrEmpty()) {
                firmwareComponentName += "Hardware"
                firmwareComponentName += ","
            }

            if (Constants.isCurrentDeviceTheFivesSevensNines()) {
                if (Constants.currentDSPVersion.isNullOrEmpty() && Constants.isDSPVersionAvailable()) {
                    firmwareComponentName += DeviceFirmwareFragmentFives.COMPONENT_DSP
                    firmwareComponentName += ","
                }
                if (Constants.currentOTAVersion.isNullOrEmpty()) {
                    firmwareComponentName += DeviceFirmwareFragmentFives.COMPONENT_OTA
                    firmwareComponentName += ","
                }
            }
            // Every entry appends a comma, so dropping the last character leaves commas only
            // between names.
            if (firmwareComponentName.isNotEmpty())
                firmwareComponentName = firmwareComponentName.dropLast(1)

        }catch (e:Exception) {
            e.printStackTrace()
        }
        return firmwareComponentName
    }
    /**
     * Steps Cinema 600 dialog levels 0 → 1 → 2 → 3 → 0; any value outside 0..2, including
     * negatives, returns 0.
     */
    fun dialogModeChangeRequestCinema600(currentMode: Int): Int {
        return when (currentMode) {
            0 -> {
                1
            }
            1 -> {
                2
            }
            2 -> {
                3
            }
            else -> {
                return 0
            }
        }
    }

    /** The soundbar's LAN address, as learned from the device. */
    fun getCinemaDeviceAddress(): String = Constants.deviceCurrentIp

    /** Highest volume bar value on the cinema bar. */
    val maxVolume = 100

    /** The status read by getStatusSettings, used by the control page getters below. */
    private var statusInput = ""

    /** The last word of a remote command such as "setnightmode 2", or "" when there is none. */
    private fun commandValue(command: String): String = command.trim().substringAfterLast(" ", "")

    /**
     * Sends a night mode command ("setnightmode 0|1|2") and returns the mode the bar then reports.
     */
    suspend fun setNightMode(command: String): String {
        // Only the last word of the command is read: "setnightmode 1" → ONE and "setnightmode 2" →
        // TWO. "0", any other word or a command without a space selects OFF.
        val mode = when (commandValue(command)) {
            "1" -> NightMode.ONE
            "2" -> NightMode.TWO
            else -> NightMode.OFF
        }
        val api = CinemaStreamAPI()
        // When the bar rejects the change, the bar is asked for its actual mode, so the result
        // reflects the bar rather than the request.
        return if (api.setNightMode(mode)) mode else api.getNightMode()
    }

    /** Sends a dialog mode level ("0".."3") and returns the mode the bar then reports. */
    suspend fun setDialogMode(level: String): String {
        // Unlike setNightMode, this treats the whole trimmed argument as the level, so "dialog 2"
        // does not match and selects OFF.
        val mode = when (level.trim()) {
            "1" -> DialogMode.ONE
            "2" -> DialogMode.TWO
            "3" -> DialogMode.THREE
            else -> DialogMode.OFF
        }
        val api = CinemaStreamAPI()
        // Returns the requested mode on success, else the mode read back from the bar.
        return if (api.setDialogMode(mode)) mode else api.getDialogMode()
    }

    /** Sends a sound mode command ("setsoundmode movie"); true when the bar accepted it. */
    suspend fun setSoundMode(command: String): Boolean = CinemaStreamAPI().setSoundMode(commandValue(command))

    /** Power command: "setpwrmode 1" puts the bar in network standby, "setpwrmode 8" wakes it. */
    suspend fun setStandByMode(command: String): Boolean =
        CinemaStreamAPI().setPowerMode(if (commandValue(command) == "1") PowerMode.NetworkStandby else PowerMode.Online)

    /** Sends a player control ("previous", "pause", "next"). */
    suspend fun resumeOrPause(control: String): Boolean = CinemaStreamAPI().setPlayerControl(control)

    /** The remote's play/pause button: the bar toggles playback on "pause". */
    suspend fun cinemaBarRemotePauseButton(): Boolean = CinemaStreamAPI().setPlayerControl(PlayerControl.Pause)

    /**
     * Runs a volume command ("setvolume 12") and returns the volume the bar then reports, or null
     * when the command is not a volume command or the bar did not answer.
     */
    suspend fun sendRestApiRequest(command: String): String? {
        // The first word must be "setvolume" in any letter case: "SetVolume 20" passes, while
        // "volume 20" returns null without contacting the bar.
        if (!command.trim().substringBefore(" ").equals("setvolume", ignoreCase = true)) return null
        // A last word that is not an integer, such as "setvolume up", returns null.
        val volume = commandValue(command).toIntOrNull() ?: return null
        // Clamps the level to 0..maxVolume, so "setvolume 150" sends 100 and "setvolume -5" sends
        // 0. A null response or missing volume gives null; otherwise the reported volume is
        // returned as whole-number text.
        return CinemaStreamAPI().setVolume(getCinemaDeviceAddress(), volume.coerceIn(0, maxVolume))?.volume?.toInt()?.toString()
    }

    /** Reads the selected input of the bar. */
    suspend fun getStatusSettings() {
        // A failed read keeps the previously stored input, so the getters may return a stale
        // value, or empty text before the first successful read.
        try {
            statusInput = CinemaStreamAPI().getInputStatus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the value cached by getStatusSettings on this same instance; a fresh
     * CinemaStreamUtil returns "" until getStatusSettings has run on it.
     */
    fun getSelectedInputNameForContrlPage(): String = statusInput

    /** The Bluetooth source playing on the bar: the input itself while Bluetooth is selected. */
    fun getSelectedBtSourceForControlPage(): String = statusInput

    /** Bars whose stream version carries the AirPlay features also report status at once. */
    fun checkDualBandVersion(): Boolean = airPlayFeaturesUsingStreamVerion()

    /**
     * Model number strings compared by getModelName, the model-number checks and
     * getProductIdUsingModelNumber. A number absent here, in Constants and in the literal branches
     * maps to the not-available name or to product id 0.
     */
    companion object {
        val T5_TRUE_WIRELESS  = "1067567"
        val THE_FIVES = "1067563"
        val CINEMA_600 = "1068777"
        val T5_TWS_II = "1069025"
        val T5_SPORT = "1069027"
        val CINEMA_800 = "1067539"
        val CINEMA_1200 = "1067536"
        val T5_II_ANC = "1069030"
        val HP_1 = "1069151"
        val CINEMA_700 = "1070107"
        val THE_THREEE = "1067607"
        val KC5_II = "1070279"
        val THE_SEVENS = "1071199"
        val THE_NINES = "1071200"
        val CINEMA_ONE = "1071417"
        val CINEMA_1000 = "1071951"
        val THE_NINES_MCLAREN = "1071482"
        val defaultMCUVersion = SemVer(5, 7, 0)
        // Minimum BLE firmware version for checkFivesFirmwareVersions to return true.
        val colinBLEVersion = SemVer(1, 6, 0)
    }
    /**
     * State strings cycled by nightModeChangeRequest and chosen by setNightMode.
     */
    object NightMode {
        const val OFF = "off"
        const val ONE = "nightMode_1"
        const val TWO = "nightMode_2"
        const val DELAY_MILLIS: Long = 3000
    }
    /**
     * Dialog mode strings; OFF has the same text "off" as NightMode.OFF, so the two cannot be told
     * apart by value.
     */
    object DialogMode {
        const val OFF = "off"
        const val ONE = "dialog_1"
        const val TWO = "dialog_2"
        const val THREE = "dialog_3"

    }
    /**
     * Sound mode words; setSoundMode forwards the last word of its command, so "setsoundmode
     * movie" sends Movie's text.
     */
    object SoundMode {
        const val Direct = "direct"
        const val Standard = "standard"
        const val Movie = "movie"
        const val Music = "music"
        const val Game = "game"
        const val Party = "party"
    }
    /**
     * Play, Pause, NextTrack and PrevTrack are control words for setPlayerControl; StatePlay and
     * StatePause are the playback state words.
     */
    object PlayerControl {
        const val Play = "play"
        const val Pause = "pause"
        const val NextTrack = "next"

        const val PrevTrack = "previous"
        const val StatePlay="playing"
        const val StatePause = "paused"
    }
    /**
     * setStandByMode sends NetworkStandby for a value of "1" and Online for any other value.
     */
    object PowerMode {
        const val Online = "online"
        const val NetworkStandby = "networkStandby"
    }
    object FactoryReset {
        const val Reboot = "reboot"
    }
    /**
     * Input names sent as strings: ANALOG is "aux", DIGITAL is "spdif" and TV is "hdmiarc", so the
     * constant name differs from the text.
     */
    object InputMode {
        const val OFF = "off"
        const val SPOTIFY = "spotify"
        const val AIRPLAY = "airplay"
        const val BLUETOOTH = "bluetooth"
        const val HDMI1 = "hdmi1"
        const val HDMI2 = "hdmi2"
        const val ANALOG = "aux"
        const val DIGITAL = "spdif"
        const val TV = "hdmiarc"
        const val GOOGLECAST = "googlecast"
        const val ALEXA = "alexa"
    }

    object GoogleCast {
        const val CastStateOffline = "castStateOffline"
        const val CastStateSuspended = "castStateSuspended"
        const val CastStateUnknown = "castStateUnknown"
        const val CastStateForcedUpdate = "castStateForcedUpdate"
        const val CastStateStarting = "castStateStarting"
        const val CastStateNotSetUp = "castStateNotSetUp"
        const val CastStateReadyToCast = "castStateReadyToCast"

        /**
         * Maps a cast state string to localized text; an unlisted state shows the same text as
         * CastStateUnknown.
         */
        fun readGoogleCastStatus(status: String): String {
            return when (status) {
                CastStateOffline -> {
                    Constants.getString(R.string.googlecast_caststateoffline)
                }
                CastStateSuspended -> {
                    Constants.getString(R.string.googlecast_caststatesuspended)
                }
                CastStateUnknown -> {
                    Constants.getString(R.string.googlecast_caststateunknown)
                }
                CastStateForcedUpdate -> {
                    Constants.getString(R.string.googlecast_caststateforcedupdate)
                }
                CastStateStarting -> {
                    Constants.getString(R.string.googlecast_caststatestarting)
                }
                CastStateNotSetUp -> {
                    Constants.getString(R.string.googlecast_caststatenotsetUp)
                }
                CastStateReadyToCast -> {
                    Constants.getString(R.string.googlecast_caststatereadytocast)
                }
                else -> {
                    Constants.getString(R.string.googlecast_caststateunknown)
                }
            }
        }
    }
    /**
     * HIGH is sent as "normal" and LOW as "dim".
     */
    object DisplayLEDBrightnessMode {
        const val HIGH = "normal"
        const val LOW = "dim"
        const val OFF = "off"
    }

    /**
     * Integer tags 0–5 identify the channel sliders, and getAPIKeyFromTag turns them into API
     * keys.
     */
    object CHANNEL_LEVELS {
        const val TagLeftRearSurround = 0
        const val TagRightRearSurround = 1
        const val TagCenter = 2
        const val TagSubwoofer = 3
        const val TagFrontHeight = 4
        const val TagRearHeight = 5

        object APIKey {
            const val RearLeft = "surr_L"
            const val RearRight = "surr_R"
            const val SubLevel = "sub"
            const val Center = "center"
            const val FrontHeight = "front_height"
            const val RearHeight = "rear_height"
            const val FrontElevLeft = "frontElev_L"
            const val FrontElevRight = "frontElev_R"
            const val RearElevLeft = "rearElev_L"
            const val RearElevRight = "rearElev_R"
        }
        /**
         * Inclusive channel level bounds, from -6 to 6.
         */
        object RANGE {
            const val MAX = 6
            const val MIN = -6
        }
        /**
         * Tags outside 0–5 fall back to the rear-left key, so tag 9 addresses "surr_L" instead of
         * failing. The four Elev keys are never returned here.
         */
        fun getAPIKeyFromTag(intTag: Int): String {
            return when (intTag) {
                0 -> APIKey.RearLeft
                1 -> APIKey.RearRight
                2 -> APIKey.Center
                3 -> APIKey.SubLevel
                4 -> APIKey.FrontHeight
                5 -> APIKey.RearHeight
                else -> APIKey.RearLeft
            }
        }

    }
    /**
     * Subwoofer level bounds by product: cinema bars from -18 to 6, the general range from -6 to
     * 6, other products from 0 to 24, and a Fives maximum of 31.
     */
    object SUBWOOFER {
        const val MAX = 6
        const val MAX_CINEMA_BAR = 6
        const val MIN_CINEMA_BAR = -18

        const val MAX_FIVES = 31

        const val MIN = -6
        const val MAX_OTHER = 24
        const val MIN_OTHER = 0
    }
    /**
     * Analytics event names; the var entries hold %s placeholders that must be filled before
     * sending.
     */
    object CinemaTelemetry {

        const val SkipStep_Yes = "- Skip Firmware Update - Yes"
        const val SkipStep_No = "- Skip Firmware Update - No"
        const val SkipComponentAlreadyInstalled = "Firmware Update - Update Skipped, Already Installed"
        const val AuthTokenRequest = "Auth0 M2M API Token Requested"
        const val CouldNotReadFirmwareVersions = "Firmware Update - Could Not Read Firmware Versions"
        const val Cinema600FirmwareUpdate = "Cinema 600 - Update Firmware Tapped"

        var loudnessProtection = "Volume Control Meter Loudness Protection - Tapped %s"

        object ChannelLevels {
            const val ViewPage = "Cinema Soundbar - View Page - Channel Levels"
            var changeSelection = "Cinema Soundbar - Channel Volume Screen - %s Tapped"
            var volumeChanged = "Cinema Soundbar - Channel Volume Screen - Channel %s %s"
            const val InfoTapped = "Cinema Soundbar - Channel Volume Screen - Info Tapped"
            const val ResetTapped = "Cinema Soundbar - Channel Volume Screen - Reset Tapped"
        }

        object DisplayLEDBrightness {
            const val ViewPage = "Cinema Soundbar - View Page - Display LED Brightness"
            var ledDisplayTapped = "Cinema Soundbar - LED Display - %s Tapped"
            const val InfoTapped = "Cinema Soundbar - Display LED Brightness Screen - Info Tapped"
        }

        object VirtualRemote {
            const val No = "No"
            const val Yes = "Yes"
            const val Volume = "Volume"
            const val PlayPause = "Cinema Soundbar - Virtual Remote Control - Playback Tapped"
            const val NextTrack = "Cinema Soundbar - Virtual Remote Control - Next Track"
            const val PrevTrack = "Cinema Soundbar - Virtual Remote Control - Prev Track"
            const val VolumeIncrement = "Cinema Soundbar - Virtual Remote Control - Volume Increment"
            const val VolumeDecrement = "Cinema Soundbar - Virtual Remote Control - Volume Decrement"
            const val SoundMode = "Cinema Soundbar - Virtual Remote Control - Sound Mode"
            const val VolumeChanged = "Cinema Soundbar - Virtual Remote Control - Volume Changed"
            const val SubLevelTapped = "Cinema Soundbar - Virtual Remote Control - Sub Level Tapped"
            const val ViewPage = "Cinema Soundbar - View Page - Virtual Remote"
            const val InputTapped = "Cinema Soundbar - Virtual Remote - Input Tapped"
            const val NightModeTapped = "Cinema Soundbar - Virtual Remote - Night Mode Tapped"
            const val DialogModeTapped = "Cinema Soundbar - Virtual Remote - Dialog Mode Tapped"
            const val EQTapped = "Cinema Soundbar - Virtual Remote - EQ Tapped"
            const val MuteTapped = "Cinema Soundbar - Virtual Remote - Mute Tapped"
            const val PowerTapped = "Cinema Soundbar - Virtual Remote - Power Tapped"
        }

        object GoggleCast {
            const val ViewPage = "Cinema Soundbar - View Page - GoggleCast"
        }

        object AirPlay {
            const val ViewPage = "Cinema Soundbar - View Page - AirPlay"
        }

        object Input {
            const val ViewPage = "Cinema Soundbar - View Page - Input"
            var tapped = "Cinema Soundbar - Input Screen - %s Tapped"
        }

        object EQ {
            const val ViewPage = "Cinema Soundbar - View Page - EQ"
            var presetChanged = "Cinema Soundbar - EQ Screen - Preset Selected %s"
            var trebleChanged = "Cinema Soundbar - EQ Screen - Treble %s"
            var midChanged = "Cinema Soundbar - EQ Screen - Mid %s"
            var bassChanged = "Cinema Soundbar - EQ Screen - Bass %s"
            const val InfoTapped = "Cinema Soundbar - EQ Screen - Info Tapped"
        }

        object Subwoofer {
            const val ViewPage = "Cinema Soundbar - View Page - Subwoofer"
            var volumeChanged = "Cinema Soundbar - Subwoofer Screen - Sub Level Slider %s"
            const val InfoTapped = "Cinema Soundbar - Subwoofer Screen - Info Tapped"
        }

        object DeviceLanding {
            const val ViewPage = "Cinema Soundbar Landing"
            var featureTapped = "Cinema Soundbar - Landing Screen - %s Feature Tapped"
            const val VolumeChanged = "Cinema Soundbar - Landing Screen - Volume Changed"
        }

        object Setting {
            const val ViewPage = "Cinema Soundbar - View Page - Setting"
            const val CancelTapped = " - Canceled"
            var featureTapped = "Cinema Soundbar - Settings Screen - %sFeature Tapped"
            const val FactoryResetTapped = "Factory Reset - Tapped"
            const val FactoryResetExecuted = "Factory Reset - Executed"
        }

        object FactoryReset {
            const val FactoryResetTapped = "Cinema 700/800/1200 Factory Reset - Tapped"
            const val FactoryResetContinueTapped = "Cinema 700/800/1200 Factory Reset - Executed"
            const val FactoryResetCancelTapped = "Cinema 700/800/1200 Factory Reset - Canceled"
            const val RebootTapped = "Cinema 700/800/1200 Reboot Soundbar - Tapped"
        }

        object AppStoreAppUpdate {
            const val UpdateTapped = "Old Version Detected - Updated"
            const val CancleUpdateTapped = "Old Version Detected - Did Not Update"
        }
    }
    /**
     * Text values for the virtual remote, including lowercase audio format names; kHz starts with
     * a space so it can follow a number.
     */
    object VirtualRemote {
        const val ON = "ON"
        const val OFF = "OFF"
        const val One = "1"
        const val Two = "2"
        const val Three = "3"
        const val Null = "null"
        const val NOSUPPORT_TYPE = "nosupport"
        const val PCM_TYPE = "pcm"
        const val AAC_TYPE = "aac"
        const val SBC_TYPE = "sbc"
        const val APTX_TYPE = "aptx"
        const val kHz = " KHz"

        const val PCM_MULTI_CHANNEL_TYPE = "pcmmultichannel"
        const val Dolby_Atmos_TYPE = "dolbyatmos"
        const val Dolby_Surround_TYPE = "dolbysurround"
        const val LDAC_TYPE = "ldac"
        const val MP3_TYPE = "mp3"
        const val DTS_TYPE = "dts"
        const val DTS_X_TYPE = "dts-x"
        const val DTS_HD_TYPE = "dts-hd"
        const val FLAC_TYPE = "flac"
        const val Dolby_TrueHD_TYPE = "dolbytruehd"
        const val Unknown = "unknown"

        const val AC3_DOLBY_DIGITAL_TYPE = "ac3dolbydigital"
        const val EAC3_Dolby_Digital_Plus_TYPE = "eac3dolbydigitalplus"
    }

    /**
     * Cinema 600 input numbers, from 0 (device off) to 5 (USB).
     */
    object Cinema600InputType {
        const val INPUT_DEVICE_OFF = 0
        const val INPUT_HDMI = 1
        const val INPUT_BLUETOOTH  = 2
        const val INPUT_DIGITAL = 3
        const val INPUT_ANALOG = 4
        const val INPUT_USB = 5

    }
    /**
     * Stream thresholds compare with the third dot segment of the stream version, MCU thresholds
     * with the second underscore segment of the MCU version, and the float with the DSP version.
     * airPlay and subVol values are inclusive lower bounds; hideFeatureStreamVersion is an
     * exclusive upper bound.
     */
    object DeviceLanding {
        const val hideFeatureStreamVersion = 139
        const val logEnableStreamVersion = 146
        const val airPlayFeatureStreamVersion = 213
        const val subVolFeatureStreamVersion = 219
        const val subVolFeatureMCUVersionCinema12xx = 121
        const val subVolFeatureMCUVersionCinema78XX = 122
        const val hideEQFeatureUsingDSPVersion = 4.9f
    }
    /**
     * Numeric product ids returned by getProductIdUsingModelNumber. Cinema 600 revision ids are
     * not in revision order (rev 1 = 33, rev 2 = 31, rev 3 = 32), so they must be mapped by name,
     * not by arithmetic.
     */
    object ProductId {
        const val ProductId_T5_True_Wireless = 1
        const val ProductId_The_Fives_HW_Rev_1 = 20
        const val ProductId_The_Fives_HW_Rev_2 = 22
        const val ProductId_The_Fives_McLaren = 21
        const val ProductId_Cinema600_HW_Rev_1 = 33
        const val ProductId_Cinema600_HW_Rev_2 = 31
        const val ProductId_Cinema600_HW_Rev_3 = 32

        const val ProductId_T5_TWS_II = 4
        const val ProductId_T5_Sport = 5
        const val ProductId_Cinema_800 = 6
        const val ProductId_Cinema_1200 = 7
        const val ProductId_T5_II_ANC = 8
        const val ProductId_HP_1 = 9
        const val ProductId_Cinema_700 = 10
        const val ProductId_The_Threes = 11
        const val ProductId_KC5_II = 12
        const val ProductId_The_Sevens = 13
        const val ProductId_The_Nines = 14
        const val ProductId_Cinema_1000 = 18
        const val ProductId_The_Nines_McLaren = 19
        const val ProductId_One_Plus = 23
        const val ProductId_Three_Plus = 24
        const val ProductId_NASHVILLE = 28
        const val ProductId_AUSTIN = 34
        const val ProductId_DETROIT = 35
    }

    /**
     * Full names such as FIVES and SEVENS come from templates or hardware revisions, and the
     * *_NAME entries are the shorter display names.
     */
    object FivesProductName {
        const val FIVES = "The Fives"
        const val FIVES_V1 = "The Fives V1"
        const val FIVES_V2 = "The Fives V2"
        const val FIVES_MCL = "The Fives McLaren"
        const val SEVENS = "The Sevens"
        const val NINES = "The Nines"
        const val MCLAREN_NINES = "The Nines McLaren"
        const val ONE_PLUS = "One Plus"
        const val THREE_PLUS = "Three Plus"
        const val NASHVILLE = "Nashville"
        const val AUSTIN = "Austin"
        const val DETROIT = "Detroit"
        const val FIVES_NAME = "Fives"
        const val FIVES_MCL_NAME = "Fives McLaren"
        const val SEVENS_NAME = "Sevens"
        const val NINES_NAME = "Nines"
        const val MCLAREN_NINES_NAME = "Nines McLaren"
    }
    /**
     * Labels returned by getLiveChatSessionTime; each bound includes its whole-minute count, so
     * exactly 5 minutes shows "< 5 Minutes".
     */
    object LiveChat {
        const val LESS_1_MIN = "< 1 Minute"
        const val LESS_5_MIN = "< 5 Minutes"
        const val LESS_10_MIN = "< 10 Minutes"
        const val MORE_10_MIN = "> 10 Minutes"
    }
}
