/*
 * Converts between raw BLE characteristic payloads and app-level setting values. The check*
 * functions read incoming byte arrays as big-endian signed integers through BigInteger. They then
 * either compare the result to a flag value or accept it only from a fixed set, falling back to a
 * default. The getBytesFor* and getValueFor* functions go the other way, encoding app values as
 * one- or two-byte payloads. The EQ and master-volume conversions branch on
 * Constants.isCurrentDeviceOneThreeNashVilleAustin() to pick lookup tables in
 * MitedexBleAdditionalFeatureGATT, and getEqDataFromBleResponse builds on checkEq to match presets
 * and save custom band levels.
 */
package com.mitedex.connect.domain.state.devicebleinteractions

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.DeviceEqData
import com.mitedex.connect.domain.models.DeviceEqResponse
import com.mitedex.connect.domain.models.EqData
import com.mitedex.connect.domain.models.MitedexBleAdditionalFeatureGATT
import com.mitedex.connect.domain.repositories.AppPreferencesRepository

import java.math.BigInteger
import kotlin.math.roundToInt

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Each constant's value matches its hex suffix, so byte0A holds 10.
 */
const val byte00: Byte = 0
const val byte01: Byte = 1
const val byte02: Byte = 2
const val byte03: Byte = 3
const val byte04: Byte = 4
const val byte05: Byte = 5
const val byte06: Byte = 6
const val byte07: Byte = 7
@Suppress("unused")
const val byte0A: Byte = 10

/**
 * BigInteger reads the array as big-endian two's complement, so only a value of exactly 1 gives
 * true: [0x01] and [0x00, 0x01] both do, while [0xFF] decodes to -1 and gives false. An empty
 * array makes the BigInteger constructor throw NumberFormatException; the other decoders here
 * share this.
 */
fun checkPowerStateOnOff(fromDataInByteArray: ByteArray): Boolean {
    val readable = BigInteger(fromDataInByteArray).toInt().toString()
    return readable.contentEquals("1")
}

/**
 * Returns the decoded value unchecked, so a single byte above 0x7F comes back negative, for
 * example 0x80 gives -128.
 */
fun checkVocalMode(fromDataInByteArray: ByteArray): Int {
    return BigInteger(fromDataInByteArray).toInt()
}

fun checkDynamicBassOnOff(fromDataInByteArray: ByteArray): Boolean {
    val readable = BigInteger(fromDataInByteArray).toInt().toString()
    return readable.contentEquals("1")
}

/**
 * Maps a raw band value back to a level through the reverse table for the current device. A raw
 * value missing from the table falls back to -10, or -6 on the OneThreeNashVilleAustin branch.
 */
fun checkEq(data: Int): Int {
    return when {
        !Constants.isCurrentDeviceOneThreeNashVilleAustin() -> {
            MitedexBleAdditionalFeatureGATT.Eq.EQ_MAP_REVERSE[data] ?: -10
        }
        else -> {
            MitedexBleAdditionalFeatureGATT.Eq.EQ_MAP_REVERSE_ONE_THREE[data] ?: -6
        }
    }
}

/**
 * Scales a volume step linearly to dB and rounds: 0 gives -80, 10 gives -55.556 and so -56, and 36
 * gives 8.
 */
fun getDBForMasterVolume(volumeData: Int): Int {
    return (-80 + (volumeData * 2.4444)).roundToInt()
}


fun checkLEDMode(fromDataInByteArray: ByteArray): Int {
    return BigInteger(fromDataInByteArray).toInt()
}

fun checkMuteOnOff(fromDataInByteArray: ByteArray): Boolean {
    val readable = BigInteger(fromDataInByteArray).toInt().toString()
    return readable.contentEquals("1")
}

fun checkNightModeOnOff(fromDataInByteArray: ByteArray): Boolean {
    val readable = BigInteger(fromDataInByteArray).toInt().toString()
    return readable.contentEquals("1")
}

@Suppress("unused")
fun checkOtaMode(fromDataInByteArray: ByteArray): String = String(fromDataInByteArray)

@Suppress("unused")
fun checkDspMode(dspResponse: ByteArray): String = String(dspResponse)

fun checkAutoPowerOnOff(fromDataInByteArray: ByteArray): Boolean {
    val readable = BigInteger(fromDataInByteArray).toInt().toString()
    return readable.contentEquals("1")
}

fun checkMasterVolume(fromDataInByteArray: ByteArray): Int {
    val masterVolume = BigInteger(fromDataInByteArray).toInt()
    // Only 0..36 passes through. Any other decoded value, such as 37 or a negative byte, is
    // replaced by 10.
    return if (masterVolume in 0..36) {
        masterVolume
    } else {
        10
    }
}

fun getValueForMasterVolume(volumeData: Int): ByteArray {
    // On the OneThreeNashVilleAustin branch the table index is shifted up by one, so volume 0
    // reads DATA[1]. The shifted index must still be inside DATA or the lookup throws.
    val index = if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
        volumeData
    } else {
        volumeData.plus(1)
    }
    return byteArrayOf(MitedexBleAdditionalFeatureGATT.MasterVolume.DATA[index])
}

fun getValueForChanelVolume(volumeData: Int): ByteArray {
    // Builds a two-byte payload whose first byte is fixed at 0x04. The second byte comes from the
    // same MasterVolume table, with no device shift applied.
    return byteArrayOf(0x04, MitedexBleAdditionalFeatureGATT.MasterVolume.DATA[volumeData])
}

/**
 * An eqData value with no entry in the selected map encodes as the single byte 0x00.
 */
fun getValueForEq(eqData: Int): ByteArray {
    return if (!Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
        MitedexBleAdditionalFeatureGATT.Eq.EQ_MAP[eqData] ?: byteArrayOf(0x00)
    } else {
        MitedexBleAdditionalFeatureGATT.Eq.EQ_MAP_ONE_THREE[eqData] ?: byteArrayOf(0x00)
    }
}

fun checkSubConnectedOnOff(fromDataInByteArray: ByteArray): Boolean {
    val readable = BigInteger(fromDataInByteArray).toInt().toString()
    return readable.contentEquals("1")
}

fun checkSubInvertOnOff(fromDataInByteArray: ByteArray): Boolean {
    // Unlike the other flags, any value from 1 to 255 counts as on. A single byte 0x80 decodes to
    // -128 and so reads as off, while [0x00, 0xFF] is 255 and reads as on.
    val readable = BigInteger(fromDataInByteArray).toInt()
    return readable in 1..255
}

fun checkFunctionSoundsOnOff(fromDataInByteArray: ByteArray): Boolean {
    val readable = BigInteger(fromDataInByteArray).toInt().toString()
    return readable.contentEquals("1")
}

fun checkDeviceInputType(fromDataInByteArray: ByteArray): Int {
    val deviceInput = BigInteger(fromDataInByteArray).toInt()
    // Accepts 0 through 6. Any other value, including negatives from bytes above 0x7F, becomes 2.
    return if (deviceInput == 1 || deviceInput == 2 || deviceInput == 3 || deviceInput == 5 || deviceInput == 4 || deviceInput == 6 || deviceInput == 0) {
        deviceInput
    } else {
        2
    }
}

fun checkSubVolumeForRead(fromDataInByteArray: ByteArray): Int {
    // Only byte index 4 of the payload is decoded, so the array needs at least five bytes or
    // indexing throws. Values outside 0..31 become 10.
    val subVolume = BigInteger(byteArrayOf(fromDataInByteArray[4])).toInt()
    return if (subVolume in 0..31) {
        subVolume
    } else {
        10
    }
}

/**
 * Same 0..31 check with a fallback of 10, but the whole array is decoded rather than one byte.
 */
fun checkSubVolumeForWrite(fromDataInByteArray: ByteArray): Int {
    val subVolume = BigInteger(fromDataInByteArray).toInt()
    return if (subVolume in 0..31) {
        subVolume
    } else {
        10
    }
}

fun checkFactoryResetOnOff(fromDataInByteArray: ByteArray): Boolean {
    val readable = BigInteger(fromDataInByteArray).toInt().toString()
    // Reverses the flag pattern: true only when the decoded value is 0.
    return readable.contentEquals("0")
}

fun checkFirmwareStatusMode(fromDataInByteArray: ByteArray): Int {
    return BigInteger(fromDataInByteArray).toInt()
}

@Suppress("unused")
fun checkPlayPauseMode(fromDataInByteArray: ByteArray): Int {
    return BigInteger(fromDataInByteArray).toInt()
}

@Suppress("unused")
fun checkNextTrackMode(fromDataInByteArray: ByteArray): Int {
    return BigInteger(fromDataInByteArray).toInt()
}

@Suppress("unused")
fun checkPrevTrackMode(fromDataInByteArray: ByteArray): Int {
    return BigInteger(fromDataInByteArray).toInt()
}

fun checkEQMode(fromDataInByteArray: ByteArray): Int {
    return BigInteger(fromDataInByteArray).toInt()
}


/**
 * Accepts only 7, 4 or 10; anything else reads as 7, which getBytesForBoundryGain encodes back as
 * 0x07.
 */
fun checkBoundryGainType(fromDataInByteArray: ByteArray): Int {
    val byteFromDataIn = BigInteger(fromDataInByteArray).toInt()
    return if (byteFromDataIn == 7 || byteFromDataIn == 4 || byteFromDataIn == 10) {
        byteFromDataIn
    } else {
        7
    }
}

//Joins the uuid and the message into one string, separated by "$"
fun setNotifyMsgType(uuid: String, msg: String): String {
    return uuid + "$" + msg
}

/**
 * Kotlin's split with a String delimiter is literal, not a regex, so "a$b" yields ["a", "b"]. A
 * uuid that itself contains '$' spreads across several elements, and an empty msg yields one empty
 * string.
 */
fun getNotifyMsgType(msg: String): ArrayList<String> {
    val msgOfTypeList = arrayListOf<String>()
    try {
        msgOfTypeList.addAll(msg.split("$"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return msgOfTypeList
}

/**
 * Fixed offset of 21: 21 gives 0 dB and 0 gives -21.
 */
fun getDBForSubVolume(volumeData: Int): Int {
    return volumeData - 21
}

/**
 * Half-dB steps from -6: 0 gives -6.0, 12 gives 0.0 and 31 gives 9.5.
 */
fun getDBForSubVolume600(volumeData: Int): Double {
    return -6 + (volumeData * 0.5)
}

/**
 * Returns a preset id with its band levels. The ids are 1 flat, 2 vocal, 3 bass, 4 rock, 6 treble
 * and 5 custom, chosen by exact match on the three mapped bands.
 */
fun getEqDataFromBleResponse(eqBleData: DeviceEqResponse): DeviceEqData {
    val bass = checkEq(eqBleData.bass)
    val mid = checkEq(eqBleData.mid)
    val treble = checkEq(eqBleData.treble)
    // Reading value triggers the lazy Koin lookup before any branch runs, so Koin must be started
    // even when a preset matches.
    val appPrefs = object : KoinComponent {
        val value: AppPreferencesRepository by inject()
    }.value

    // A mapped band outside -10..6 makes the result fall back to flat. Raw values missing from the
    // table never trigger this, because checkEq's fallbacks -10 and -6 are in range.
    if (bass !in -10..6 || mid !in -10..6 || treble !in -10..6) {
        return DeviceEqData(
            1,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_BASS,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_MID,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_TREBLE
        )
    }

    if (bass == MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_BASS && mid == MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_MID && treble == MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_TREBLE) {
        return DeviceEqData(
            1, MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_BASS,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_MID,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_TREBLE
        )
    }

    if (bass == MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_BASS && mid == MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_MID && treble == MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_TREBLE) {
        return DeviceEqData(
            2,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_BASS,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_MID,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_VOCAL_TREBLE
        )
    }

    if (bass == MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_BASS && mid == MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_MID && treble == MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_TREBLE) {
        return DeviceEqData(
            3, MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_BASS,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_MID,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_BASS_TREBLE
        )
    }

    if (bass == MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_BASS && mid == MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_MID && treble == MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_TREBLE) {
        return DeviceEqData(
            4, MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_BASS,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_MID,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_ROCK_TREBLE
        )
    }

    // The treble preset is recognised only on the OneThreeNashVilleAustin branch. Elsewhere the
    // same levels fall through and are stored as custom with id 5.
    if (bass == MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_BASS && mid == MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_MID && treble == MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_TREBLE && Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
        return DeviceEqData(
            6, MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_BASS,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_MID,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_TREBLE_TREBLE
        )
    }

    // Only combinations that match no preset are written to preferences, overwriting any earlier
    // custom values.
    appPrefs.eqData = EqData(
        bass,
        mid,
        treble
    )

    if (appPrefs.eqData?.bass == MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_BASS && appPrefs.eqData?.mid == MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_MID && appPrefs.eqData?.treble == MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_TREBLE) {
        return DeviceEqData(
            1, MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_BASS,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_MID,
            MitedexBleAdditionalFeatureGATT.Eq.EQ_FLAT_TREBLE
        )
    }

    return DeviceEqData(
        5, bass, mid, treble
    )
}

fun getBytesForNightMode(data: Boolean): ByteArray {
    return if (data) {
        byteArrayOf(0x01)
    } else {
        byteArrayOf(0x00)
    }
}

/**
 * Values other than 1 or 2 encode as 0x00, so 3 and -1 both send 0x00.
 */
fun getBytesForLEDMode(data: Int): ByteArray {
    return when (data) {
        1 -> {
            byteArrayOf(0x01)
        }
        2 -> {
            byteArrayOf(0x02)
        }
        else -> {
            byteArrayOf(0x00)
        }
    }
}

/**
 * Values 1 to 3 pass through as single bytes; anything else encodes as 0x00.
 */
fun getBytesForVocalMode(data: Int): ByteArray {
    return when (data) {
        1 -> {
            byteArrayOf(0x01)
        }
        2 -> {
            byteArrayOf(0x02)
        }
        3 -> {
            byteArrayOf(0x03)
        }
        else -> {
            byteArrayOf(0x00)
        }
    }
}

fun getBytesForFunctionSounds(data: Boolean): ByteArray {
    return if (data) {
        byteArrayOf(0x01)
    } else {
        byteArrayOf(0x00)
    }
}

fun getBytesForAutoPower(data: Boolean): ByteArray {
    return if (data) {
        byteArrayOf(0x01)
    } else {
        byteArrayOf(0x00)
    }
}

fun getBytesForAutoPowerCinema600(data: Boolean): ByteArray {
    return if (data) {
        byteArrayOf(0x01)
    } else {
        byteArrayOf(0x00)
    }
}

/**
 * Both branches return an array, but the nullable return type still makes callers handle null.
 */
fun getBytesForPowerState(data: Boolean): ByteArray? {
    return if (data) {
        byteArrayOf(0x01)
    } else {
        byteArrayOf(0x00)
    }
}

fun getBytesForSubInvert(data: Boolean): ByteArray {
    return when {
        data -> {
            byteArrayOf(0x01)
        }
        else -> {
            byteArrayOf(0x00)
        }
    }
}

/**
 * Inputs 1 to 6 map to their own byte. 0 and any unlisted value send 0x00, matching the accepted
 * set in checkDeviceInputType.
 */
fun getBytesForDeviceInput(data: Int): ByteArray {
    return when (data) {
        1 -> {
            byteArrayOf(0x01)
        }
        2 -> {
            byteArrayOf(0x02)
        }
        3 -> {
            byteArrayOf(0x03)
        }
        5 -> {
            byteArrayOf(0x05)
        }
        4 -> {
            byteArrayOf(0x04)
        }
        6 -> {
            byteArrayOf(0x06)
        }
        else -> {
            byteArrayOf(0x00)
        }
    }
}

/**
 * Only 0, 2, 3 and 4 are encoded as themselves; 1, 5 and 6 collapse to 0x00.
 */
fun getBytesForDeviceInputOnePlus(data: Int): ByteArray {
    return when (data) {
        0 -> {
            byteArrayOf(0x00)
        }
        2 -> {
            byteArrayOf(0x02)
        }
        3 -> {
            byteArrayOf(0x03)
        }
        4 -> {
            byteArrayOf(0x04)
        }
        else -> {
            byteArrayOf(0x00)
        }
    }
}

/**
 * Accepts 0 through 4; 5 and 6 collapse to 0x00.
 */
fun getBytesForDeviceInputThreePlus(data: Int): ByteArray {
    return when (data) {
        0 -> {
            byteArrayOf(0x00)
        }
        1 -> {
            byteArrayOf(0x01)
        }
        2 -> {
            byteArrayOf(0x02)
        }
        3 -> {
            byteArrayOf(0x03)
        }
        4 -> {
            byteArrayOf(0x04)
        }
        else -> {
            byteArrayOf(0x00)
        }
    }
}


fun getBytesForMute(data: Boolean): ByteArray {
    return if (data) {
        byteArrayOf(0x01)
    } else {
        byteArrayOf(0x00)
    }
}

/**
 * Unknown values send 0x00 rather than the 0x07 default that checkBoundryGainType assumes when
 * reading.
 */
fun getBytesForBoundryGain(data: Int): ByteArray {
    return when (data) {
        7 -> {
            byteArrayOf(0x07)
        }
        4 -> {
            byteArrayOf(0x04)
        }
        10 -> {
            byteArrayOf(0x0A)
        }
        else -> {
            byteArrayOf(0x00)
        }
    }
}

/**
 * Modes 1 to 5 pass through; 0 and any other value send 0x00.
 */
fun getBytesForEQMode(data: Int): ByteArray {
    return when (data) {
        1 -> {
            byteArrayOf(0x01)
        }
        2 -> {
            byteArrayOf(0x02)
        }
        3 -> {
            byteArrayOf(0x03)
        }
        4 -> {
            byteArrayOf(0x04)
        }
        5 -> {
            byteArrayOf(0x05)
        }
        else -> {
            byteArrayOf(0x00)
        }
    }
}

fun getBytesForDynamicBass(data: Boolean): ByteArray {
    return if (data) {
        byteArrayOf(0x01)
    } else {
        byteArrayOf(0x00)
    }
}
