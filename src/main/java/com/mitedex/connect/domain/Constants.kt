/*
 * Shared mutable device fields, fixed version thresholds and helpers that classify the connected
 * or in-setup product by comparing its template with known device templates. Most is-checks build
 * a fresh AppStateRelay and test state.setup.productUnderSetup first. Only when that is null do
 * they test state.devices.currentDevice, so a product under setup hides the current device.
 * Version gates derive a hardware revision with getHardwareRevisionVersion, then compare the
 * current device's software and firmware SemVer values against per-revision minimums declared
 * here. BLE helpers read characteristics over an RxBleConnection and store the results in plain
 * var fields, which any caller may read or overwrite.
 */
package com.mitedex.connect.domain

import android.content.Context
import com.mitedex.connect.domain.models.MitedexGATT
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema1200DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.cinema700DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.cinema800DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IISportTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theAustinDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theDetroitDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNashvilleDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theOnePlusDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theThreePlusDeviceTemplate
import com.mitedex.connect.domain.services.MitedexBleService
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.injector
import com.polidea.rxandroidble2.RxBleConnection
import java.io.File
import java.util.UUID

const val MITEDEX_ID = 2042
const val RENTENIA_ID = 577

/**
 * Model numbers are kept as strings, so any comparison against them is text equality, where
 * leading zeros matter.
 */
const val NASHVILLE_MODEL_NUMBER = "1072056"
const val AUSTIN_MODEL_NUMBER = "1073098"
const val DETROIT_MODEL_NUMBER = "1073097"

object Constants {

    /**
     * Must be assigned before getString is useful. While it is null, getString returns an empty
     * string for every resource id instead of throwing.
     */
    var mContext: Context? = null
    fun getString(resId: Int): String {
        return mContext?.getString(resId) ?: ""
    }

     //type of supportedfeature
    const val updateTypeApp = "App"
    const val updateTypeManual = "Manual"
    const val operatingSystem = "Android"
    const val WEBSITE_MITEDEX = "https://support.mitedex.com"
    var readTimoutSec : Long = 15;

    /**
     * readIpAddressForCinemabar overwrites this only with a non-empty read. A failed or empty read
     * keeps the previous value, which starts empty.
     */
    var deviceCurrentIp: String = ""

      //constant used for cinemabar 600
    const val OTA_MAGIC_NUMBER = "\ufffd\ufffd5y\ufffd\ufffd"
    const val CINEMA600_FIRMWARE_UPDATE_URL = "https://support.mitedex.com/hc/en-us/articles/4406297805076"
      /**
       * readIpAddressForCinemabar stores the raw firmware revision here through toString(), so a
       * null read is stored as the text null.
       */
      var cinemaFirmwareVersion : String = ""
    var currentOTAVersion : String = ""

     var mcuVersion : String = ""

    var serialNumber : String = ""

    var googleCastVersion : String = ""

    var googleCastStatus : String = ""

    var dspVersion : String = ""

    var hdmiVersion : String = ""

    var subTxVersion : String = ""

    var subRxVersion : String = ""

      var selectedBLEBinFile : File? = null

    var surrTxVersion : String = ""

    var surrRxVersion : String = ""

      /**
       * isBLEDevicePaired sets this to true on Outcome.Ok and to false on Outcome.Error. A thrown
       * exception or any other outcome leaves the old value.
       */
      var isDevicePaired : Boolean = false

    /**
     * isBLEDevicePaired has its own pairRequest parameter, which shadows this field inside that
     * method. The value it passes to bondDevice is the parameter, not this field.
     */
    var pairRequest : Boolean = false

    var isCinemabarConnected : Boolean = false

    /**
     * Revision codes matched against the major part of the hardware version in
     * isDSPVersionAvailable and isPowerToggleFeatureSupport. Any other nonzero revision, such as
     * 6, falls through every branch, and the check returns false.
     */
    private const val HARDWARE_V1 = 1
    private const val HARDWARE_V2 = 2
    private const val HARDWARE_MCL = 3
    private const val HARDWARE_SEVENS = 4
    private const val HARDWARE_NINES = 5
    private const val HARDWARE_MCLAREN_NINES = 8
    const val fivesUpdaterAppUrl = "https://play.google.com/store/apps/details?id=com.mitedex.fivesupdater"

    /**
     * Minimum currentSoftwareVersion per hardware revision for isDSPVersionAvailable. A revision 1
     * device passes from 6.0.1 and a revision 8 device from 13.0.1.
     */
    val mcuVerV1 = SemVer(6, 0, 1)
    val mcuVerV2 = SemVer(7, 0, 5)
    val mcuVerMCL = SemVer(8, 0, 3)
    val mcuVerSevens = SemVer(9, 0, 1)
    val mcuVerNines = SemVer(10, 0, 1)
    val mcuVerMCLarenNines = SemVer(13, 0, 1)


    var authToken : String = ""

    var firmwareVersion : SemVer = SemVer()

    var isDeviceOnboarded : Boolean = false

    /**
     * Pads each part to at least two digits, so a SemVer of 1.2.3 formats as 01.02.03, while a
     * part of 100 keeps all three digits.
     */
    val semVerFormat: String = "%02d.%02d.%02d"
    /**
     * Power-toggle minimums: isPowerToggleFeatureSupport needs currentSoftwareVersion at or above
     * the matching mcuPowerVer value and currentFirmwareVersion at or above the matching
     * blePowerVer value below.
     */
    val mcuPowerVerV1 = SemVer(6, 1, 4)
    val mcuPowerVerV2 = SemVer(7, 1, 0)
    val mcuPowerVerMCL = SemVer(8, 0, 9)
    val mcuPowerVerSevens = SemVer(9, 1, 0)
    val mcuPowerVerNines = SemVer(10, 0, 9)
    val mcuPowerVerMCLarenNines = SemVer(13, 0, 9)
    val blePowerVerV1 = SemVer(1, 7, 1)
    val blePowerVerV2 = SemVer(2, 0, 6)
    val blePowerVerMCL = SemVer(3, 0, 5)
    val blePowerVerSevens = SemVer(4, 0, 3)
    val blePowerVerNines = SemVer(5, 0, 3)
    val blePowerVerMCLarenNines = SemVer(8, 0, 3)
    /**
     * Holds a colon. validateMacAddressForT5Series replaces every colon with DELIMITER_HYPEN,
     * turning AA:BB:CC into AA-BB-CC.
     */
    val DELIMITER_COMMA = ":"
    val DELIMITER_HYPEN = "-"
    val EMPRY_CHAR = ""
    /**
     * Group width used when rebuilding an address from a serial number, so ABCD becomes AB-CD.
     */
    val chunkSize =  2

    var currentDSPVersion : String = ""

    var serialNumberOneThree : String = ""
     var currentOTAPacketSize = 0

    /**
     * Returned by properVersionForFirmwareAPI for OTA_MAGIC_NUMBER input or when parsing throws.
     */
    val DEFAULT_VERSION: String = "00.00.00"

    val ONE_PLUS_MODEL: String = "1072049"
    val THREE_PLUS_MODEL: String = "1072050"

    var currentBLEVersion : String = ""

    /**
     * Read by readIpAddressForCinemabar only after the firmware check passes. Its bytes are turned
     * into text one char per byte.
     */
    val CHARACTERISTIC_IP_ADDRESS = UUID.fromString("BAF5AA68-F6F0-BFEC-43B6-8F6232654386")
    val SERICE_IP_ADDRESS = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB")
    /**
     * Threshold on the third dot-separated part of the firmware revision: 1.0.201 qualifies and
     * 1.0.200 does not.
     */
    val showForIpAddress = 201



     /**
      * Blocks the calling thread on each blockingGet until that read finishes. The firmware
      * revision is read and stored first. The address characteristic is then read only if
      * isSupportedForIpAddress accepts that revision. Any exception from either read is printed
      * and swallowed, which leaves deviceCurrentIp as it was.
      */
     fun readIpAddressForCinemabar(it: RxBleConnection) {
        try {
            val firmwareVersion: String? = getStringFromByteArray(it.readCharacteristic(MitedexGATT.Characteristic.FirmwareRevision).blockingGet())
            cinemaFirmwareVersion = firmwareVersion.toString()
            // A null revision becomes an empty string, which isSupportedForIpAddress rejects.
            if(isSupportedForIpAddress(firmwareVersion ?: "")) {
                val readData: String? = getStringFromByteArray(it.readCharacteristic(CHARACTERISTIC_IP_ADDRESS).blockingGet())
                // A null read throws here and lands in the catch below. An empty read is ignored,
                // so an earlier address survives.
                if(readData!!.isNotEmpty()) {
                    deviceCurrentIp = readData
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

      /**
       * Splits on dots and parses the third part, so 2.1.205 gives 205 and returns true. Empty
       * input returns false directly. Fewer than three parts, or a non-numeric third part such as
       * 1.0.3b, throws inside the try and also returns false.
       */
      fun isSupportedForIpAddress(firmwareVersion : String):Boolean{
        if(firmwareVersion != ""){
            try {
                val splitFirmwareVersion = firmwareVersion.split(".")
                val currentValue = splitFirmwareVersion.get(2).toInt()
                if(currentValue >= showForIpAddress) {
                    return true
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Maps each byte to one char with Byte.toChar, with no charset decoding. 0x41 gives A, and a
     * negative byte such as 0xC3 gives U+FFC3 through sign extension. An empty array gives an
     * empty string.
     */
    fun getStringFromByteArray(settingsData: ByteArray): String? {
        return try {
            val sb = StringBuilder()
            for (b in settingsData) {
                sb.append(b.toChar())
            }
            sb.toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * True for four templates, including theMclarenNinesDeviceTemplate. When a product is under
     * setup, its template alone decides, even if the current device would match.
     */
    fun isCurrentDeviceTheFivesSevensNines(): Boolean {
            if (AppStateRelay().state.setup.productUnderSetup != null) {
                if (AppStateRelay().state.setup.productUnderSetup?.template == theFivesDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theSevensDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theNinesDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theMclarenNinesDeviceTemplate) {
                    return true
                }
            } else {
                if (AppStateRelay().state.devices.currentDevice?.template == theFivesDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theSevensDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theNinesDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theMclarenNinesDeviceTemplate) {
                    return true
                }
            }
        return false
    }

    /**
     * Returns the number before the first dot of the current device's hardware version, so 4.1
     * gives 4. It gives 0 when the template check fails or that number does not parse. It also
     * gives 0 with no current device, because null becomes the text null, which passes isNotEmpty
     * but fails toInt. It reads currentDevice even when the template check looked at
     * productUnderSetup.
     */
    fun getHardwareRevisionVersion(): Int {
        var hardWareVersion = 0

        val version =  AppStateRelay().state.devices.currentDevice?.currentHardwareVersion.toString()

        if(isCurrentDeviceTheFivesSevensNines() && version.isNotEmpty()) {
            try {
                hardWareVersion = version.split(".").get(0).toInt()
            }catch (e: Exception){
                e.printStackTrace()
            }

        }
        return hardWareVersion
    }

    /**
     * Compares currentSoftwareVersion with the mcuVer minimum for the revision: revision 4 with
     * 9.0.1 or later returns true, and 9.0.0 returns false. Revision 0 and unlisted revisions
     * return false. A null currentSoftwareVersion throws from the !! and, with no try here,
     * reaches the caller.
     */
    fun isDSPVersionAvailable(): Boolean {
        val hardWareVersion = getHardwareRevisionVersion()

        // A nonzero revision already implies the template check passed inside
        // getHardwareRevisionVersion. This second call rereads state and repeats that check.
        if(isCurrentDeviceTheFivesSevensNines() && hardWareVersion != 0){
            if (hardWareVersion == HARDWARE_V1) {
                if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuVerV1) {
                    return true
                }
            }else if (hardWareVersion == HARDWARE_V2) {
                if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuVerV2) {
                    return true
                }
            }else if(hardWareVersion == HARDWARE_MCL){
                if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuVerMCL) {
                    return true
                }
            }else if(hardWareVersion == HARDWARE_SEVENS){
                if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuVerSevens) {
                    return true
                }
            }else if(hardWareVersion == HARDWARE_NINES){
                if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuVerNines) {
                    return true
                }
            }else if(hardWareVersion == HARDWARE_MCLAREN_NINES){
                if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuVerMCLarenNines) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns Unit and writes the result to isDevicePaired. It resolves MitedexBleService through
     * injector on each call and suspends in bondDevice. A thrown exception is printed and leaves
     * isDevicePaired unchanged.
     */
    suspend fun isBLEDevicePaired(address : String,pairRequest : Boolean) {
        try {
            val bleService = injector<MitedexBleService>()
            val outcome = bleService.bondDevice(address, pairRequest)

            if (outcome is Outcome.Ok) {
                isDevicePaired = true
            } else if (outcome is Outcome.Error) {
                isDevicePaired = false
            }

        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reformats a version string through SemVer into two-digit parts, so a version parsed as 1.2.3
     * becomes 01.02.03. Input equal to OTA_MAGIC_NUMBER, or any string for which SemVer.fromString
     * throws, returns DEFAULT_VERSION.
     */
    fun properVersionForFirmwareAPI(version : String) : String{
        var properVersion = DEFAULT_VERSION
        try {
            if(version != OTA_MAGIC_NUMBER) {
                // Shadows the String parameter with the parsed SemVer used by the format call
                // below.
                var version = SemVer.fromString(version)
                properVersion = String.format(semVerFormat, version.major, version.minor, version.patch)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
        return properVersion
    }

    /**
     * Each revision needs two checks to pass. Revision 2 needs software of at least 7.1.0 and
     * firmware of at least 2.0.6, so 7.1.0 with 2.0.5 returns false. Unlike isDSPVersionAvailable,
     * everything sits inside try, so a null version value gives false rather than an exception.
     */
    fun isPowerToggleFeatureSupport() : Boolean{
        try {
            val hardWareVersion = getHardwareRevisionVersion()
            if (isCurrentDeviceTheFivesSevensNines() && hardWareVersion != 0) {
                if (hardWareVersion == HARDWARE_V1) {
                    if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuPowerVerV1) {
                        if (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion!! >= blePowerVerV1) {
                            return true
                        }
                    }
                }else if (hardWareVersion == HARDWARE_V2) {
                    if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuPowerVerV2) {
                        if (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion!! >= blePowerVerV2) {
                            return true
                        }
                    }
                }else if(hardWareVersion == HARDWARE_MCL){
                    if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuPowerVerMCL) {
                        if (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion!! >= blePowerVerMCL) {
                            return true
                        }
                    }
                }else if(hardWareVersion == HARDWARE_SEVENS){
                    if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuPowerVerSevens) {
                        if (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion!! >= blePowerVerSevens) {
                            return true
                        }
                    }
                }else if(hardWareVersion == HARDWARE_NINES){
                    if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuPowerVerNines) {
                        if (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion!! >= blePowerVerNines) {
                            return true
                        }
                    }
                }else if(hardWareVersion == HARDWARE_MCLAREN_NINES){
                    if (AppStateRelay().state.devices.currentDevice?.currentSoftwareVersion!! >= mcuPowerVerMCLarenNines) {
                        if (AppStateRelay().state.devices.currentDevice?.currentFirmwareVersion!! >= blePowerVerMCLarenNines) {
                            return true
                        }
                    }
                }
            }
            return false
        }catch (e : Exception){
            e.printStackTrace()
        }
        return false
    }

    /**
     * Matches four T5 templates. isCurrentT5DeviceExceptT5ISeries and isCurrentT5ISeriesDevice
     * split this set into three templates and one.
     */
    fun isCurrentT5Device() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == t5ANCTrueWirelessDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == t5IISportTrueWirelessDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == t5IITrueWirelessDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == t5TrueWirelessDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == t5ANCTrueWirelessDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == t5IISportTrueWirelessDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == t5IITrueWirelessDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == t5TrueWirelessDeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentOneThreePlus() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theOnePlusDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theThreePlusDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == theOnePlusDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theThreePlusDeviceTemplate) {
                return true
            }
        }
        return false
    }

    /**
     * Turns colons into hyphens. For T5 devices it then compares the hyphen-free address with
     * serialNum, using case-sensitive equality. On a mismatch the serial is rebuilt in pairs:
     * A1B2C3 gives A1-B2-C3, an odd-length ABC gives AB-C, and an empty serial gives an empty
     * string. For other devices only the colon replacement applies.
     */
    fun validateMacAddressForT5Series(macAddress: String, serialNum : String):String{
        var validMacAddress = macAddress.replace(DELIMITER_COMMA,DELIMITER_HYPEN)
        if(isCurrentT5Device()){
            try{
                if(validMacAddress.replace(DELIMITER_HYPEN,EMPRY_CHAR) != serialNum){
                     validMacAddress = serialNum.chunked(chunkSize).joinToString(DELIMITER_HYPEN)
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
        return validMacAddress
    }

    /**
     * With no product under setup and no current device, the safe call yields null, which matches
     * no template, so this and every similar check return false.
     */
    fun isCurrentCinema600Device() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == cinema600DeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == cinema600DeviceTemplate) {
                return true
            }
        }
        return false
    }

    /**
     * Covers the 700, 800 and 1200 templates. cinema600DeviceTemplate is tested separately by
     * isCurrentCinema600Device.
     */
    fun isCurrentDeviceCinemaBar() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == cinema700DeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == cinema800DeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == cinema1200DeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == cinema700DeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == cinema800DeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == cinema1200DeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentDeviceTheOnePlus() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theOnePlusDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == theOnePlusDeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentDeviceTheThreePlus() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theThreePlusDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == theThreePlusDeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentDeviceTheSevens() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theSevensDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == theSevensDeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentDeviceTheNines() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theNinesDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == theNinesDeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentDeviceTheMclarenNines() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theMclarenNinesDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == theMclarenNinesDeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentDeviceTheFives() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theFivesDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == theFivesDeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentDeviceCinema1200() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == cinema1200DeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == cinema1200DeviceTemplate) {
                return true
            }
        }
        return false
    }

    fun isCurrentDeviceCinema700() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == cinema700DeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == cinema700DeviceTemplate) {
                return true
            }
        }
        return false
    }

     fun isCurrentDeviceCinema800() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == cinema800DeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == cinema800DeviceTemplate) {
                return true
            }
        }
        return false
    }

    /**
     * Three of the four templates in isCurrentT5Device. It leaves out
     * t5TrueWirelessDeviceTemplate, which isCurrentT5ISeriesDevice tests alone.
     */
    fun isCurrentT5DeviceExceptT5ISeries() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == t5ANCTrueWirelessDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == t5IISportTrueWirelessDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == t5IITrueWirelessDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == t5ANCTrueWirelessDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == t5IISportTrueWirelessDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == t5IITrueWirelessDeviceTemplate) {
                return true
            }
        }
        return false
    }

    /**
     * The one template left out of isCurrentT5DeviceExceptT5ISeries.
     */
    fun isCurrentT5ISeriesDevice() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == t5TrueWirelessDeviceTemplate) {
                return true
            }
        }else {
            if (AppStateRelay().state.devices.currentDevice?.template == t5TrueWirelessDeviceTemplate) {
                return true
            }
        }
        return false
    }


    fun isCurrentT5IIANCDevice() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == t5ANCTrueWirelessDeviceTemplate) {
                return true
            }
        } else {
            if (AppStateRelay().state.devices.currentDevice?.template == t5ANCTrueWirelessDeviceTemplate) {
                return true

            }
        }
        return false
    }

    /**
     * Same as isCurrentDeviceTheFivesSevensNines but without theFivesDeviceTemplate.
     */
    fun isCurrentDeviceTheSevensNinesMCLNines(): Boolean {
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theSevensDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theNinesDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theMclarenNinesDeviceTemplate) {
                return true
            }
        } else {
            if (AppStateRelay().state.devices.currentDevice?.template == theSevensDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theNinesDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theMclarenNinesDeviceTemplate) {
                return true
            }
        }
        return false
    }

    /**
     * Picks classicAddress for templates accepted by isCurrentDeviceOneThreeNashVilleAustin and
     * address otherwise. Either way it reads currentDevice, even when the template check used
     * productUnderSetup. A null device or address yields the text null.
     */
    fun getProperMacAddress(): String {
        val currentMacAddress = if (isCurrentDeviceOneThreeNashVilleAustin()) AppStateRelay().state.devices.currentDevice?.classicAddress.toString() else AppStateRelay().state.devices.currentDevice?.address.toString()
        return currentMacAddress
    }

    fun isCurrentDeviceTheNashville() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theNashvilleDeviceTemplate) {
                return true
            }
        } else {
            if (AppStateRelay().state.devices.currentDevice?.template == theNashvilleDeviceTemplate) {
                return true

            }
        }
        return false
    }

    fun isCurrentDeviceAustin() : Boolean{
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theAustinDeviceTemplate) {
                return true
            }
        } else {
            if (AppStateRelay().state.devices.currentDevice?.template == theAustinDeviceTemplate) {
                return true

            }
        }
        return false
    }

    /**
     * Also matches theDetroitDeviceTemplate, making five templates in all.
     */
    fun isCurrentDeviceOneThreeNashVilleAustin(): Boolean {
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theOnePlusDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theThreePlusDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theNashvilleDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theAustinDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theDetroitDeviceTemplate) {
                return true
            }
        } else {
            if (AppStateRelay().state.devices.currentDevice?.template == theOnePlusDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theThreePlusDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theNashvilleDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theAustinDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theDetroitDeviceTemplate) {
                return true
            }
        }
        return false
    }

    /**
     * Also matches theDetroitDeviceTemplate, making three templates in all.
     */
    fun isCurrentDeviceNashVilleAustin(): Boolean {
        if (AppStateRelay().state.setup.productUnderSetup != null) {
            if (AppStateRelay().state.setup.productUnderSetup?.template == theNashvilleDeviceTemplate || AppStateRelay().state.setup.productUnderSetup?.template == theAustinDeviceTemplate  || AppStateRelay().state.setup.productUnderSetup?.template == theDetroitDeviceTemplate ) {
                return true
            }
        } else {
            if (AppStateRelay().state.devices.currentDevice?.template == theNashvilleDeviceTemplate || AppStateRelay().state.devices.currentDevice?.template == theAustinDeviceTemplate  || AppStateRelay().state.devices.currentDevice?.template == theDetroitDeviceTemplate) {
                return true
            }
        }
        return false
    }

    /**
     * Overload that tests only the given product and ignores AppStateRelay. It matches the same
     * five templates, and a null device returns false.
     */
    fun isCurrentDeviceOneThreeNashVilleAustin(device: MitedexProduct?): Boolean {
        if (device?.template == theOnePlusDeviceTemplate || device?.template == theThreePlusDeviceTemplate ||
            device?.template == theNashvilleDeviceTemplate || device?.template == theAustinDeviceTemplate ||
            device?.template == theDetroitDeviceTemplate
        ) {
            return true
        }

        return false
    }


    /**
     * Same three templates as the no-argument version, tested on the given product only. A null
     * device returns false.
     */
    fun isCurrentDeviceNashVilleAustin(device: MitedexProduct?): Boolean {
        if (device?.template == theNashvilleDeviceTemplate || device?.template == theAustinDeviceTemplate
            || device?.template == theDetroitDeviceTemplate) {
            return true
        }
        return false
    }

    /**
     * Same four templates as the no-argument version, tested on the given product. A null device
     * returns false.
     */
    fun isCurrentDeviceTheFivesSevensNines(device: MitedexProduct?): Boolean {
        if (device?.template == theFivesDeviceTemplate || device?.template == theSevensDeviceTemplate
            || device?.template == theNinesDeviceTemplate || device?.template == theMclarenNinesDeviceTemplate) {
            return true
        }
        return false
    }

    /**
     * Tests the given product against two templates. A null device returns false.
     */
    fun isCurrentOneThreePlus(device: MitedexProduct?) : Boolean{
        if (device?.template == theOnePlusDeviceTemplate || device?.template == theThreePlusDeviceTemplate) {
            return true
        }

        return false
    }

}
