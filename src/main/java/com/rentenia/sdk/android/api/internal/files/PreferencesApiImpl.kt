/*
 * Persists SDK settings and device bookkeeping in SharedPreferences, mostly through property
 * delegates. Folders, token and current device address are plain string properties, and BLE
 * addresses live in a stored string set. BLE-to-classic pairs are packed into one string that is
 * re-parsed on every read. Chips, product IDs and feature JSON are written directly with the
 * editor under per-address or per-feature keys. Features are saved against the current
 * deviceAddress, so set that first.
 */
package com.rentenia.sdk.android.api.internal.files

import android.content.Context
import android.content.SharedPreferences
import com.rentenia.sdk.android.api.model.DeviceFeature
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.utils.Constants
import com.rentenia.sdk.android.utils.set
import com.rentenia.sdk.android.utils.string
import com.google.gson.Gson
import java.io.File
import javax.inject.Inject

internal class PreferencesApiImpl @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val context: Context
) : PreferencesApi {

    override var logsFolder: String by sharedPreferences.string(
        context.getExternalFilesDir(null)?.absolutePath + File.separator + "logs" + File.separator,
        LOGS_FOLDER
    )

    override var authorizeToken: String by sharedPreferences.string(
        "",
        NETWORK_TOKEN
    )

    override var deviceAddress: String by sharedPreferences.string(
        "",
        DEVICE_ADDRESS
    )

    /**
     * Nullable: while no set is stored, adds do nothing and reads fall back to an empty set.
     */
    private var internalBleAddresses: MutableSet<String>? by sharedPreferences.set(
        key = BLE_DEVICE
    )

    /**
     * Holds entries shaped "ble,classic;", e.g. "A1,C1;A2,C2;".
     */
    private var internalClassicAddresses: String by sharedPreferences.string(
        "", CLASSIC_MAC_ADDRESS
    )

    override var keysFolderPath: String by sharedPreferences.string(
        Constants.externalDirectoryRootFolderPath(context) + "keys"
    )

    override var recordingFolderPath: String by sharedPreferences.string(
        Constants.externalDirectoryRootFolderPath(context) + "recordings"
    )

    override var fotaFolderPath: String by sharedPreferences.string(
        Constants.externalDirectoryRootFolderPath(context) + "firmware"
    )

    // Changing the root folder moves the keys, recordings and firmware folders along with it
    override var rootFolderPath: String by sharedPreferences.string(
        Constants.externalDirectoryRootFolderPath(context),
    ) {
        // Names are appended directly, so a root of "/data/root/" gives "/data/root/keys".
        keysFolderPath = "${it}keys"
        recordingFolderPath = "${it}recordings"
        fotaFolderPath = "${it}firmware"
    }


    /**
     * The raw address is the key itself, sharing the namespace with every other key.
     */
    override fun setChip(address: String, chip: String) {
        sharedPreferences.edit()
            .putString(address, chip)
            .apply()
    }

    /**
     * An unknown address yields "".
     */
    override fun getChip(address: String): String =
        sharedPreferences.getString(address, "")!!

    /**
     * Reassigning the set sends it back through the delegate's setter. It is written only when add
     * reports the address as new.
     */
    override fun addBleAddress(address: String) {
        internalBleAddresses.run {
            CommonLogger.log("addBleAddress stored data $this, data to add $address")
            if (this?.add(address) == true) {
                internalBleAddresses = this
            }
        }
    }

    /**
     * An empty set rather than null lets later addBleAddress calls succeed.
     */
    override fun clearCachedDevices() {
        internalClassicAddresses = ""
        internalBleAddresses = mutableSetOf()
    }

    override fun removeBleAddress(address: String) {
        internalBleAddresses.apply {
            this?.remove(address)
            internalBleAddresses = this
        }
    }

    override fun getBleAddresses(): Set<String> = internalBleAddresses ?: mutableSetOf()

    override fun addClassicAddress(bleAddress: String, classicAddress: String) {
        // Duplicates are caught by substring match on the whole "ble,classic;" entry.
        val newData = "$bleAddress,$classicAddress;"
        internalClassicAddresses.run {
            CommonLogger.log("addClassicAddress stored data $this data to add $newData")
            if (!this.contains(newData))
                internalClassicAddresses += newData
        }
    }

    /**
     * Rebuilds the string without entries whose BLE part matches, e.g. "A,X;B,Y;" minus A gives
     * "B,Y;".
     */
    override fun removeClassicAddress(bleAddress: String) {
        val devices = internalClassicAddresses.split(";")
            .filter { it.isNotEmpty() }
            .map {
                if (it.isEmpty()) return
                val pair = it.split(",")
                Pair(pair[0], pair[1])
            }.filter {
                it.first != bleAddress
            }.map { "${it.first},${it.second};" }.joinToString("")
        internalClassicAddresses = devices
    }

    /**
     * Takes each entry's second field, or "" when it has no comma; identical classic addresses
     * collapse into one.
     */
    override fun getClassicAddresses(): Set<String> =
        internalClassicAddresses
            .split(";")
            .filter { it.isNotEmpty() }
            .map { it.split(",").run { if (size > 1) get(1) else "" } }
            .toSet()

    /**
     * Returns the classic part of the first entry whose BLE part matches; a null bleAddress
     * matches nothing and returns null.
     */
    override fun getClassicAddressByBle(bleAddress: String?): String? =
        internalClassicAddresses.split(";")
            .filter { it.isNotEmpty() }
            .map {
                val pair = it.split(",")
                Pair(pair[0], pair[1])
            }
            .find { it.first == bleAddress }
            ?.second


    /**
     * The key is the prefix plus the address, e.g. "productIdAA:BB"; retrieveProductId returns 0
     * when none is saved.
     */
    override fun saveProductId(address: String, productId: Int) {
        sharedPreferences.edit()
            .putInt("$PRODUCT_ID$address", productId)
            .apply()
    }

    override fun retrieveProductId(address: String): Int = sharedPreferences.getInt("$PRODUCT_ID$address", 0)

    override fun saveFeatures(list: List<DeviceFeature>?) {
        val editor = sharedPreferences.edit()
        // A null set here removes the key, so getFeatures then returns null for this device.
        if (list == null) {
            editor.putStringSet("$FEATURES$deviceAddress", null)
            editor.apply()
            return
        }
        val gson = Gson()
        val names = mutableSetOf<String>()
        list.forEach { feature ->
            val json = gson.toJson(feature)
            // Each feature's JSON is keyed by its featureId alone, so devices sharing an id share
            // one stored entry.
            editor.putString(feature.featureId, json)
            names.add(feature.featureId)
        }
        editor.putStringSet("$FEATURES$deviceAddress", names)
        editor.apply()
    }

    /**
     * Reads the featureId set saved for this address and decodes each id's JSON, in the set's
     * iteration order.
     */
    override fun getFeatures(bleAddress: String): List<DeviceFeature>? {
        val gson = Gson()
        val features = sharedPreferences.getStringSet("$FEATURES$bleAddress", null)
        features?.let {
            return features.map {
                gson.fromJson(
                    sharedPreferences.getString(it, ""),
                    DeviceFeature::class.java
                )
            }
        }
        return null
    }

    companion object {
        private const val NETWORK_TOKEN = "network_token"
        private const val DEVICE_ADDRESS = "device_address"
        private const val BLE_DEVICE = "ble_devices_addresses"
        const val CLASSIC_MAC_ADDRESS = "classicMacAddresses"
        const val FEATURES = "features"
        private const val PRODUCT_ID = "productId"
        private const val LOGS_FOLDER = "logsFolder"
    }
}
