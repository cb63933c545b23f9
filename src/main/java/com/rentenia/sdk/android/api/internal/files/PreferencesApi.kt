/*
 * Defines the SDK's persisted settings: folder paths, token and current device address as
 * properties. It also keeps per-address records (chip, product ID, features) and the known BLE
 * addresses, each optionally paired with a classic address.
 */
package com.rentenia.sdk.android.api.internal.files

import com.rentenia.sdk.android.api.model.DeviceFeature

interface PreferencesApi {
    var logsFolder : String
    var deviceAddress: String
    var authorizeToken: String
    var keysFolderPath: String
    var rootFolderPath: String
    var recordingFolderPath: String
    var fotaFolderPath: String

    fun getChip(address: String): String
    fun setChip(address: String, chip: String)

    fun addBleAddress(address: String)
    fun getBleAddresses(): Set<String>
    fun removeBleAddress(address: String)
    fun addClassicAddress(bleAddress: String, classicAddress: String)
    fun getClassicAddresses(): Set<String>

    fun getClassicAddressByBle(bleAddress: String?): String?

    fun removeClassicAddress(bleAddress: String)

    fun saveProductId(address: String, productId: Int)
    fun retrieveProductId(address: String): Int
    /**
     * Takes no address, unlike getFeatures, so the implementation picks which device the list is
     * stored under.
     */
    fun saveFeatures(list: List<DeviceFeature>?)

    fun getFeatures(bleAddress: String): List<DeviceFeature>?

    fun clearCachedDevices()
}
