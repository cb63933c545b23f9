package com.rentenia.sdk.android.btconvenience

import com.rentenia.sdk.android.btconvenience.states.BluetoothAdapterHelperListener

/**
 * In the implementation, BLE enabling checks location permission first, then location services,
 * then whether an adapter exists, then whether it is on. It reports only the first check that
 * fails. Classic enabling checks only whether an adapter exists. If Bluetooth is already on, the
 * enable methods do nothing and show no dialog. Methods that start activities throw
 * NullPointerException if the activity has already been collected.
 */
interface BluetoothEnabler {

    /**
     * Enable Classic Bluetooth directly through the adapter, which does not need permissions or location services - it does not need anything except BT.
     *
     * [EnableError.MISSING_BLUETOOTH] if no bluetooth found.
     *
     * @param callback
     */
    fun enableClassic(callback: (error: EnableError?) -> Unit)

    /**
     * Enable Classic Bluetooth using represent activity to show the system dialog asking user to enable it
     *
     * @param callback
     */
    fun enableClassicWithDialog(callback: (error: EnableError?) -> Unit)

    /**
     * Enable Bluetooth not using activity
     *
     * Like [enableBLEWithDialog] if no permission is granted the result would be as if it was not enabled.
     * [EnableError.MISSING_LOCATION_PERMISSION] if no permissions were granted.
     * [EnableError.MISSING_LOCATION_SERVICES] if no location services are enabled.
     * [EnableError.MISSING_BLUETOOTH] if no bluetooth found.
     *
     *
     * @param callback
     */
    fun enableBLE(callback: (error: EnableError?) -> Unit)

    /**
     * Enable Bluetooth using represent activity to show the system dialog asking user to enable it
     *
     * [requestLocationPermission]. If no permission is granted the result would be as if it was not enabled.
     * [EnableError.MISSING_LOCATION_PERMISSION] if no permissions were granted.
     * [EnableError.MISSING_LOCATION_SERVICES] if no location services are enabled.
     * [EnableError.MISSING_BLUETOOTH] if no bluetooth found.
     *
     *
     * @param callback
     */
    fun enableBLEWithDialog(callback: (error: EnableError?) -> Unit)

    /**
     * Request for Location permission to be able to check location services, and start BLE scan as well
     *
     * @param callback return [Pair]<String, Boolean> - first [String] - show which permission was checked (e.g. android.permission.ACCESS_COARSE_LOCATION)
     * second [Boolean] is true if granted
     */
    fun requestLocationPermission(callback: (result: Pair<String, Boolean>) -> Unit)

    /**
     * Start Location Services activity
     *
     */
    fun requestLocationServicesEnable()

    /**
     *  Check if bluetooth is enabled
     *
     *  @return true if bluetooth is enabled on device
     */
    fun checkBluetoothIsEnabled(): Boolean

    /**
     * Bluetooth States listener
     *
     * @param callback return states to listen BT changes.
     * Use method {@link BluetoothAdapterHelperListener#stopListen} to avoid memory leak
     */
    fun listenForAdapterStateChanges(callback: (Int) -> Unit): BluetoothAdapterHelperListener

}
