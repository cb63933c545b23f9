/*
 * Stores app settings in one private SharedPreferences file. Simple flags and counters are kept as
 * typed entries, while model objects such as the current device, the device list, registration
 * data and EQ data are written and read as JSON strings with Gson. Every getter and setter wraps
 * its work in a try/catch that logs through Timber and falls back to a default, so callers never
 * receive an exception and a failed write is dropped without notice. Writes use apply(), which
 * updates the in-memory values at once and commits to disk in the background, so a read right
 * after a write sees the new value.
 */
package com.mitedex.connect.data.repositories

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.mitedex.connect.domain.models.ChannelData
import com.mitedex.connect.domain.models.EqData
import com.mitedex.connect.domain.models.MitedexDeviceModelVariantSerializer
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.RegisterResponse
import com.mitedex.connect.domain.models.mitedexDeviceModelVariantSerializerType
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import timber.log.Timber

class AppPreferencesRepositoryImpl(val context: Context) : AppPreferencesRepository {
    /**
     * Every JSON-stored object goes through this instance, so the registered adapter applies
     * wherever its type appears inside a stored value.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(mitedexDeviceModelVariantSerializerType, MitedexDeviceModelVariantSerializer)
        .create()

    /**
     * -1 is returned both when no value is stored and when the read throws, for instance if the
     * key holds a non-Int, so callers cannot tell those cases apart.
     */
    override var acceptedTermsVersion: Int
        get() {
            var result = -1
            try {
                result = preferences.getInt(PREF_ACCEPTED_PRIVACY_TERMS, -1)
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            return result
        }
        set(value: Int) {
            try {
                preferences.edit().putInt(PREF_ACCEPTED_PRIVACY_TERMS, value).apply()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }

    /**
     * The getter returns null when nothing is stored or the JSON fails to parse. The setter
     * returns early on null, so assigning null leaves the stored device in place.
     */
    override var currentDevice: MitedexProduct?
        get() {
            return try {
                val value = preferences.getString(PREF_CURRENT_DEVICE, null)
                if (value != null) {
                    return gson.fromJson(value, MitedexProduct::class.java)
                }
                null
            } catch (ex: java.lang.Exception) {
                Timber.e(ex)
                null
            }
        }
        set(value) {
            if (value == null) return
            try {
                val json = gson.toJson(value)
                preferences.edit().putString(PREF_CURRENT_DEVICE, json).apply()
            } catch (ex: java.lang.Exception) {
                Timber.e(ex)
            }
        }
    /**
     * The getter returns an empty list when nothing is stored or parsing fails. The setter always
     * writes, so assigning an empty list stores "[]" rather than removing the key.
     */
    override var userDevices: List<MitedexProduct>
        get() {
            return try {
                // Gson needs the full generic type because List<MitedexProduct> is erased at
                // runtime.
                val type = object : TypeToken<List<MitedexProduct>>() {}.type
                val deviceListString = preferences.getString(PREF_USER_DEVICES, null)
                if (deviceListString != null) {
                    return gson.fromJson(deviceListString, type)
                }
                emptyList()
            } catch (ex: java.lang.Exception) {
                Timber.e(ex)
                emptyList()
            }
        }
        set(value) {
            try {
                val json = gson.toJson(value)
                preferences.edit().putString(PREF_USER_DEVICES, json).apply()
            } catch (ex: java.lang.Exception) {
                Timber.e(ex)
            }
        }
    /**
     * This keeps the same contract as currentDevice: null for missing or unparsable data, and an
     * assignment of null is ignored. Here the null check sits inside the try, with the same
     * effect.
     */
    override var productRegistration: ProductRegistration?
        get() {
            return try {
                val value = preferences.getString(PREF_DEVICE_REGISTRATION, null)
                if (value != null) {
                    return gson.fromJson(value, ProductRegistration::class.java)
                }
                null
            } catch (e: Exception) {
                Timber.e(e, "Error: ${e.localizedMessage}")
                null
            }
        }
        set(value) {
            try {
                if (value == null) return
                val json = gson.toJson(value)
                preferences.edit().putString(PREF_DEVICE_REGISTRATION, json).apply()
            } catch (ex: java.lang.Exception) {
                Timber.e(ex)
            }
        }
    /**
     * This follows the same null-in, null-out rules as productRegistration and is stored as JSON
     * under its own key.
     */
    override var registerKeyStore: RegisterResponse?
        get() {
            return try {
                val value = preferences.getString(PREF_REGISTRATION_KEYSTORE, null)
                if (value != null) {
                    return gson.fromJson(value, RegisterResponse::class.java)
                }
                null
            } catch (e: Exception) {
                Timber.e(e, "Error: ${e.localizedMessage}")
                null
            }
        }
        set(value) {
           try {
               if (value == null) return
               val json = gson.toJson(value)
               preferences.edit().putString(PREF_REGISTRATION_KEYSTORE, json).apply()
           } catch (ex: java.lang.Exception) {
               Timber.e(ex)
           }
        }
    /**
     * 0 is both the stored default and the value after a failed read, and the unit is whatever
     * callers write.
     */
    override var lastPromptedDate: Long
        get() {
            var result = 0L
            try {
                result = preferences.getLong(PREF_LAST_PROMPTED_DATE, 0L)
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            return result
        }
        set(value: Long) {
            try {
                preferences.edit().putLong(PREF_LAST_PROMPTED_DATE, value).apply()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    /**
     * This defaults to false when missing or unreadable, and hasRated below follows the same rule.
     */
    override var firstPromptShown: Boolean
        get() {
            var result = false
            try {
                result = preferences.getBoolean(PREF_FIRST_PROMPT_SHOWN, false)
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            return result
        }
        set(value: Boolean) {
            try {
                preferences.edit().putBoolean(PREF_FIRST_PROMPT_SHOWN, value).apply()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    override var hasRated: Boolean
        get() {
            var result = false
            try {
                result = preferences.getBoolean(PREF_HAS_RATED, false)
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            return result
        }
        set(value: Boolean) {
            try {
                preferences.edit().putBoolean(PREF_HAS_RATED, value).apply()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    /**
     * This defaults to 0 when the key is missing or the read fails.
     */
    override var totalTheFivesModel: Int
        get() {
            var result = 0
            try {
                result = preferences.getInt(
                    PREF_TOTAL_THE_FIVES_MODEL,
                    0
                )
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            return result
        }
        set(value: Int) {
            try {
                preferences.edit().putInt(PREF_TOTAL_THE_FIVES_MODEL, value).apply()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    /**
     * Unlike the other Int values here, the fallback is 1, both for a missing key and for a failed
     * read.
     */
    override var customInitValue1: Int
        get() {
            var result = 1
            try {
                result =
                    preferences.getInt(
                        PREF_CUSTOM1_INIT,
                        1
                    )
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            return result
        }
        set(value: Int) {
            try {
                preferences.edit().putInt(PREF_CUSTOM1_INIT, value).apply()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }

    /**
     * isNullOrEmpty also catches an empty stored string, which Gson would parse to null. Missing,
     * empty and unparsable data all yield EqData(0,0,0).
     */
    override var eqData: EqData
        get() {
            return try {
                val deviceListString = preferences.getString(PREF_EQ_DATA, null)
                if (deviceListString.isNullOrEmpty()) {
                    return EqData(0,0,0)
                }
                return gson.fromJson(deviceListString, EqData::class.java)
            } catch (e: java.lang.Exception) {
                Timber.e(e, "Error: ${e.localizedMessage}")
                EqData(0,0,0)
            }
        }
        set(value) {
            try {
                val json = gson.toJson(value)
                preferences.edit().putString(PREF_EQ_DATA, json).apply()
            } catch (ex: java.lang.Exception) {
                Timber.e(ex)
            }
        }

    /**
     * This uses the same handling as eqData but falls back to ChannelData(0).
     */
    override var channelData: ChannelData
        get() {
            return try {
                val deviceListString = preferences.getString(PREF_CHANNEL_DATA, null)
                if (deviceListString.isNullOrEmpty()) {
                    return ChannelData(0)
                }
                return gson.fromJson(deviceListString, ChannelData::class.java)
            } catch (e: java.lang.Exception) {
                Timber.e(e, "Error: ${e.localizedMessage}")
                ChannelData(0)
            }
        }
        set(value) {
            try {
                val json = gson.toJson(value)
                preferences.edit().putString(PREF_CHANNEL_DATA, json).apply()
            } catch (ex: java.lang.Exception) {
                Timber.e(ex)
            }
        }

    /**
     * This defaults to false when missing or unreadable.
     */
    override var addedDeviceManually: Boolean
        get() {
            var result = false
            try {
                result = preferences.getBoolean(PREF_ADDED_DEVICE_MANUALLY, false)
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            return result
        }
        set(value: Boolean) {
            try {
                preferences.edit().putBoolean(PREF_ADDED_DEVICE_MANUALLY, value).apply()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }

    /**
     * The preferences are looked up on every access instead of being cached in a field. Android
     * returns the same SharedPreferences instance for a given name within a process, so all
     * properties share one file and one in-memory map.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * These strings are the on-disk keys. Renaming one makes existing installs lose that value,
     * because reads then fall back to their defaults.
     */
    companion object {
        private const val PREF_ACCEPTED_PRIVACY_TERMS = "acceptedPrivacyTerms"
        private const val PREF_DEVICE_REGISTRATION = "deviceRegistration"
        private const val PREF_DEVICE_INFORMATION = "deviceInformation"
        private const val PREF_REGISTRATION_KEYSTORE = "registrationKeyStore"
        private const val PREF_CURRENT_DEVICE = "currentDevice"
        private const val PREF_USER_DEVICES = "userDevices"
        private const val PREF_LAST_PROMPTED_DATE = "lastPromptedDate"
        private const val PREF_FIRST_PROMPT_SHOWN = "firstPromptShown"
        private const val PREF_HAS_RATED = "hasRated"
        private const val PREF_TOTAL_THE_FIVES_MODEL = "totalTheFivesModel"
        private const val PREF_EQ_DATA = "eqData"
        private const val PREF_CHANNEL_DATA = "channelData"
        // Keys are case-sensitive, so the capital C in this key must stay as it is for stored
        // values to be found.
        private const val PREF_CUSTOM1_INIT = "Custom1InitValue1"
        private const val PREF_ADDED_DEVICE_MANUALLY = "addedDeviceManually"
        private const val PREFERENCES = "com.mitedex.connect.PREFERENCES"
    }
}
