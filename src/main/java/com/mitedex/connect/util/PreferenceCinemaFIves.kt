/*
 * Keeps per-device firmware and component version strings, a telemetry-registration flag, a
 * last-updated date and a device name in a private SharedPreferences file, each under a key made
 * from a fixed prefix, a colon and the device's MAC address. The auth token is kept apart in an
 * EncryptedSharedPreferences file, which init opens with a keystore-backed master key when the
 * object is constructed. Each getter and setter wraps its single storage call in try/catch, logs
 * any exception through Timber and then returns a default instead of failing. Version getters
 * default to STR_NA; token, expire time, date and name default to an empty string; the flag
 * defaults to false. Writes go through apply(), so they reach disk asynchronously and no write
 * error reaches the caller.
 */
package com.mitedex.connect.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import timber.log.Timber

/**
 * Constructing an instance opens both preference files and builds the master key; unlike the
 * accessors, this work is not inside a try/catch, so a keystore or encryption failure here
 * propagates to the caller.
 */
class PreferenceCinemaFIves(context: Context) {
    /**
     * Name of the plain preference file that holds every per-device value and the expire time.
     */
    private val PREFERENCES_FIVES_CINEMABAR = "com.mitedex.connect.PREFERENCES_FIVES_CINEMABAR"
    private val PREFERENCES_AUTH_TOKEN = "com.mitedex.connect.PREFERENCES_Auth_Token"
    /**
     * Opened in MODE_PRIVATE, so only this app's uid can read the file, but its values are stored
     * unencrypted.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_FIVES_CINEMABAR, Context.MODE_PRIVATE)
    /**
     * Assigned in init rather than at declaration because creating it needs the master key first.
     */
    private val securePreferences: SharedPreferences

    init {
        val masterKey = generateMasterKey(context)
        // AES256_SIV encrypts preference names deterministically, so the same name always maps to
        // the same stored key and lookups work; AES256_GCM encrypts the values.
        securePreferences = EncryptedSharedPreferences.create(
            context,
            PREFERENCES_AUTH_TOKEN,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * The builder gets no alias, so it uses the library's default alias and every instance
     * resolves to the same keystore key rather than creating a new one.
     */
    private fun generateMasterKey(context: Context) : MasterKey {
        val keyGenSpec = MasterKey.Builder(context).apply {
            setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        }
        return keyGenSpec.build()
    }

    /**
     * Key prefixes. Per-device keys append ":" and the MAC, e.g. "hdmiVersion:<mac>", so the same
     * plain file holds many devices side by side.
     */
    companion object {
        private const val PREF_DSP_VERSION = "dspVersion"
        private const val PREF_BOOTLOADER_VERSION = "bootloaderVersion"
        private const val PREF_HDMI_VERSION = "hdmiVersion"
        private const val PREF_SUB_RX_VERSION = "subRxVersion"
        private const val PREF_SUB_TX_VERSION = "subTxVersion"
        private const val PREF_SURR_LEFT_VERSION = "surrLeftVersion"
        private const val PREF_SURR_RIGHT_VERSION = "surrRightVersion"
        private const val PREF_SURR_TX_VERSION = "surrTxVersion"
        private const val PREF_GOOGLE_CAST_VERSION = "googleCastVersion"
        private const val PREF_SERIAL_NUMBER_VERSION = "serialVersion"
        private const val PREF_DEVICE_REG_FIRMWARE_TELEMETRY = "isDevRegFirmTelemetry"
        /**
         * Used only in the encrypted file and never combined with a MAC, so one token is shared
         * across all devices.
         */
        private const val PREF_AUTH_TOKEN = "authToken"
        private const val PREF_LAST_UPDATED_DATE = "lastUpdatedDate"
        private const val PREF_EXPIRE_TIME = "expireTime"
        private const val PREF_DEVICE_NAME = "deviceNameOneThree"
        /**
         * Public so callers can compare a returned version against it to detect a missing value.
         */
        val STR_NA = "n/a"
    }

    /**
     * Returns "" both when no token was saved and when reading or decrypting throws. The exception
     * is logged, so callers cannot tell these two cases apart.
     */
    fun getAuthToken(): String {
        var strAuthToken = ""
        try {
            // toString() turns the platform String? into a non-null String.
            strAuthToken =
                securePreferences.getString(PREF_AUTH_TOKEN, "").toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strAuthToken
    }

    /**
     * If encryption throws, the token is silently not stored; apply() also gives no disk-write
     * result.
     */
    fun setAuthToken(value: String) {
        try {
            securePreferences.edit().putString(PREF_AUTH_TOKEN, value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Not per-device and kept in the plain file, so removePrefSpecificDevice leaves it alone.
     */
    fun getExpireTime(): String {
        var strExpireTime = ""
        try {
            strExpireTime =
                preferences.getString(PREF_EXPIRE_TIME, "").toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strExpireTime
    }

    fun setExpireTime(value: String) {
        try {
            preferences.edit().putString(PREF_EXPIRE_TIME, value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * A missing key yields STR_NA, but an exception yields "" because the local starts as "". The
     * surround, sub, HDMI, DSP and bootloader getters start from STR_NA instead.
     */
    fun getSerialNumber(macAddress: String): String {
        var strAPILatestVersion = ""
        try {
            strAPILatestVersion =
                preferences.getString("${PREF_SERIAL_NUMBER_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strAPILatestVersion
    }

    /**
     * Stored under the "serialVersion" prefix; removePrefSpecificDevice deletes this entry too.
     */
    fun setSerialNumber(
        macAddress: String,
        value: String
    ) {
        try {
            preferences.edit().putString("${PREF_SERIAL_NUMBER_VERSION}:${macAddress}", value)
                .apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Like getSerialNumber, this returns STR_NA for a missing key and "" after a caught exception.
     */
    fun getGoogleCastVersion(macAddress: String): String {
        var strGoogleCastVersion = ""
        try {
            strGoogleCastVersion =
                preferences.getString("${PREF_GOOGLE_CAST_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strGoogleCastVersion
    }

    fun setGoogleCastVersion(
        macAddress: String,
        value: String
    ) {
        try {
            preferences.edit().putString("${PREF_GOOGLE_CAST_VERSION}:${macAddress}", value)
                .apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Returns STR_NA both for a missing key and after a caught exception.
     */
    fun getSurrTXVersion(macAddress: String): String {
        var strSurrTXVersion = STR_NA
        try {
            strSurrTXVersion =
                preferences.getString("${PREF_SURR_TX_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strSurrTXVersion
    }

    /**
     * Overwrites any earlier value for this MAC; storing an empty string makes the getter return
     * "" rather than STR_NA.
     */
    fun setSurrTXVersion(
        macAddress: String,
        value: String
    ) {
        try {
            preferences.edit()
                .putString("${PREF_SURR_TX_VERSION}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Same pattern as getSurrTXVersion, under the "surrRightVersion" prefix.
     */
    fun getSurrRightVersion(macAddress: String): String {
        var strSurrRightVersion = STR_NA
        try {
            strSurrRightVersion =
                preferences.getString("${PREF_SURR_RIGHT_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strSurrRightVersion
    }

    fun setSurrRightVersion(
        macAddress: String,
        value: String
    ) {
        try {
            preferences.edit()
                .putString("${PREF_SURR_RIGHT_VERSION}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Same pattern, under the "surrLeftVersion" prefix.
     */
    fun getSurrLeftVersion(macAddress: String): String {
        var strSurrLeftVersion = STR_NA
        try {
            strSurrLeftVersion =
                preferences.getString("${PREF_SURR_LEFT_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strSurrLeftVersion
    }

    fun setSurrLeftVersion(macAddress: String, value: String) {
        try {
            preferences.edit().putString("${PREF_SURR_LEFT_VERSION}:${macAddress}", value)
                .apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * The matching setter is spelled setSubTXVersion but writes the same "subTxVersion:<mac>" key
     * read here.
     */
    fun getSubTxVersion(macAddress: String): String {
        var strSubTxVersion = STR_NA
        try {
            strSubTxVersion =
                preferences.getString("${PREF_SUB_TX_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strSubTxVersion
    }

    /**
     * Pairs with getSubTxVersion despite the different letter case in the name.
     */
    fun setSubTXVersion(macAddress: String, value: String) {
        try {
            preferences.edit().putString("${PREF_SUB_TX_VERSION}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun getSubRxVersion(macAddress: String): String {
        var strSubRxVersion = STR_NA
        try {
            strSubRxVersion =
                preferences.getString("${PREF_SUB_RX_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strSubRxVersion
    }

    /**
     * Pairs with getSubRxVersion through the "subRxVersion:<mac>" key.
     */
    fun setSubRXVersion(macAddress: String, value: String) {
        try {
            preferences.edit().putString("${PREF_SUB_RX_VERSION}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Same STR_NA-defaulting pattern as the other version getters, under "hdmiVersion".
     */
    fun getHDMIVersion(macAddress: String): String {
        var strHdmiVersion = STR_NA
        try {
            strHdmiVersion =
                preferences.getString("${PREF_HDMI_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strHdmiVersion
    }

    fun setHDMIVersion(
        macAddress: String,
        value: String
    ) {
        try {
            preferences.edit().putString("${PREF_HDMI_VERSION}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Same pattern, under "dspVersion".
     */
    fun getDSPVersion(macAddress: String): String {
        var strDspVersion = STR_NA
        try {
            strDspVersion =
                preferences.getString("${PREF_DSP_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strDspVersion
    }

    fun setDSPVersion(
        macAddress: String,
        value: String
    ) {
        try {
            preferences.edit().putString("${PREF_DSP_VERSION}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Same pattern, under "bootloaderVersion".
     */
    fun getBootloaderVersion(macAddress: String): String {
        var strBootloaderVersion = STR_NA
        try {
            strBootloaderVersion =
                preferences.getString("${PREF_BOOTLOADER_VERSION}:${macAddress}", STR_NA)
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strBootloaderVersion
    }

    fun setBootloaderVersion(
        macAddress: String,
        value: String
    ) {
        try {
            preferences.edit()
                .putString("${PREF_BOOTLOADER_VERSION}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Maps an empty input to STR_NA and returns anything else unchanged: "" becomes "n/a", while "
     * " stays " " because whitespace counts as non-empty. It touches no stored value.
     */
    fun isStringEmpty(str: String): String {
        var checkBootLoader = str
        if (checkBootLoader.isEmpty()) {
            checkBootLoader = STR_NA
        }
        return checkBootLoader
    }

    /**
     * Deletes all thirteen per-device keys for one MAC; removing an absent key is harmless. The
     * auth token and expire time are not per-device and survive.
     */
    fun removePrefSpecificDevice(macAddress: String) {
        try {
            // Each removal uses its own editor and apply(), so the batch is not atomic. An
            // exception partway through leaves the earlier removals in effect.
            preferences.edit().remove("${PREF_DSP_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_BOOTLOADER_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_HDMI_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_SUB_RX_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_SUB_TX_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_SURR_LEFT_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_SURR_RIGHT_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_SURR_TX_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_GOOGLE_CAST_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_SERIAL_NUMBER_VERSION}:${macAddress}").apply()
            preferences.edit().remove("${PREF_DEVICE_REG_FIRMWARE_TELEMETRY}:${macAddress}").apply()
            preferences.edit().remove("${PREF_LAST_UPDATED_DATE}:${macAddress}").apply()
            preferences.edit().remove("${PREF_DEVICE_NAME}:${macAddress}").apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * getBoolean throws ClassCastException if the key holds a non-boolean; that is caught and
     * false is returned, the same as for a missing key.
     */
    fun getProductRegisterForFirmwareTelemetry(macAddress: String): Boolean {
        var strPrefValue = false
        try {
            strPrefValue =
                preferences.getBoolean(
                    "${PREF_DEVICE_REG_FIRMWARE_TELEMETRY}:${macAddress}",
                    false
                )
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strPrefValue
    }

    fun setProductRegisterForFirmwareTelemetry(
        macAddress: String,
        value: Boolean
    ) {
        try {
            preferences.edit().putBoolean(
                "${PREF_DEVICE_REG_FIRMWARE_TELEMETRY}:${macAddress}",
                value
            ).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Returns "" when no date was stored or reading threw. The value is whatever string the caller
     * saved, with no format checked here.
     */
    fun getLastUpdatedDate(macAddress: String): String {
        var strLastUpdatedDate = ""
        try {
            strLastUpdatedDate =
                preferences.getString("${PREF_LAST_UPDATED_DATE}:${macAddress}", "")
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strLastUpdatedDate
    }

    /**
     * Stores the string as given; any parsing is left to callers.
     */
    fun setLastUpdatedDate(
        macAddress: String,
        value: String
    ) {
        try {
            preferences.edit()
                .putString("${PREF_LAST_UPDATED_DATE}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Returns "" for an unknown MAC, which lets callers fall back to another name.
     */
    fun getDeviceNamePref(macAddress: String): String {
        var strDeviceName = ""
        try {
            strDeviceName =
                preferences.getString("${PREF_DEVICE_NAME}:${macAddress}", "")
                    .toString()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return strDeviceName
    }

    /**
     * Saved under the "deviceNameOneThree" prefix, which removePrefSpecificDevice also clears.
     */
    fun setDeviceNamePref(macAddress: String, value: String) {
        try {
            preferences.edit().putString("${PREF_DEVICE_NAME}:${macAddress}", value).apply()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
