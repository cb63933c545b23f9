/*
 * Turns Bluetooth on either directly through the adapter or by launching the system enable dialog
 * from a weakly held activity. Preconditions are checked in a fixed order, and the first failure
 * goes to the callback as an EnableError. The BLE paths first require a coarse or fine location
 * permission and enabled location services, and only then check for an adapter. Dialog results
 * arrive in the activity's onActivityResult, not here. Permission requests and state listening are
 * delegated to the permission and adapter helpers.
 */
package com.rentenia.sdk.android.btconvenience

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import com.rentenia.sdk.android.btconvenience.permissions.PermissionHelper
import com.rentenia.sdk.android.btconvenience.states.BluetoothAdapterHelper
import com.rentenia.sdk.android.btconvenience.states.BluetoothAdapterHelperListener
import java.lang.ref.WeakReference

class BluetoothEnablerInternal(
    activity: Activity,
    private val adapter: BluetoothAdapter?,
    private val permissionHelper: PermissionHelper,
    private val bluetoothAdapterHelper: BluetoothAdapterHelper,
    private val settingSecure: Settings.Secure
) : BluetoothEnabler {

    /**
     * Held weakly so the enabler does not keep a finished activity alive. Once the activity is
     * collected, getActivity throws a NullPointerException, which affects the dialog methods,
     * requestLocationServicesEnable and the location check.
     */
    private val activityReference = WeakReference<Activity>(activity)

    @Throws(NullPointerException::class)
    private fun getActivity(): Activity {
        return activityReference.get() ?: throw NullPointerException("Activity was removed by GC")
    }

    private val bluetoothEnableIntent: Intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
    /**
     * These request codes let the activity's onActivityResult tell the Bluetooth dialog (1) apart
     * from the location settings screen (2).
     */
    private val requestBluetooth = 1
    private val locationServicesEnableIntent: Intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    private val requestLocationServices = 2

    /**
     * The callback fires only when the adapter is missing. When Bluetooth is already on, or when
     * enable() is called, it is not invoked.
     */
    override fun enableClassic(callback: (EnableError?) -> Unit) {
        if (adapter == null) {
            callback(EnableError.MISSING_BLUETOOTH)
        } else if (!bluetoothAdapterHelper.isEnabled()) {
            adapter.enable()
        }
    }

    override fun enableClassicWithDialog(callback: (EnableError?) -> Unit) {
        if (adapter == null) {
            callback(EnableError.MISSING_BLUETOOTH)
        } else if (!bluetoothAdapterHelper.isEnabled()) {
            getActivity().startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                requestBluetooth
            )
        }
    }

    /**
     * The order decides which error wins. With no permission and no adapter,
     * MISSING_LOCATION_PERMISSION is reported, and location services are checked only after the
     * permission passes.
     */
    override fun enableBLE(callback: (EnableError?) -> Unit) {
        if (!isLocationPermissionGranted()) {
            callback(EnableError.MISSING_LOCATION_PERMISSION)
        } else if (!isLocationEnabled()) {
            callback(EnableError.MISSING_LOCATION_SERVICES)
        } else if (adapter == null) {
            callback(EnableError.MISSING_BLUETOOTH)
        } else if (!bluetoothAdapterHelper.isEnabled()) {
            adapter.enable()
        }
    }

    /**
     * This is an expression body, so the final else yields Unit to give every branch the same
     * type.
     */
    override fun enableBLEWithDialog(callback: (EnableError?) -> Unit) = if (!isLocationPermissionGranted()) {
        callback(EnableError.MISSING_LOCATION_PERMISSION)
    } else if (!isLocationEnabled()) {
        callback(EnableError.MISSING_LOCATION_SERVICES)
    } else if (adapter == null) {
        callback(EnableError.MISSING_BLUETOOTH)
    } else if (!bluetoothAdapterHelper.isEnabled()) {
        getActivity().startActivityForResult(bluetoothEnableIntent, requestBluetooth)
    } else {
        Unit
    }

    /**
     * Requests only coarse location, although either coarse or fine satisfies the check used by
     * the BLE methods.
     */
    override fun requestLocationPermission(callback: (result: Pair<String, Boolean>) -> Unit) =
        permissionHelper.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, callback)

    override fun requestLocationServicesEnable() =
        getActivity().startActivityForResult(locationServicesEnableIntent, requestLocationServices)

    override fun checkBluetoothIsEnabled(): Boolean = bluetoothAdapterHelper.isEnabled()

    override fun listenForAdapterStateChanges(callback: (Int) -> Unit): BluetoothAdapterHelperListener =
        bluetoothAdapterHelper.listenForAdapterStateChanges(callback)


    /**
     * Permissions checks
     */
    private fun isLocationPermissionGranted(): Boolean =
        permissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Android 9 and newer ask LocationManager directly. Older versions read LOCATION_MODE, where a
     * missing setting defaults to OFF and counts as disabled.
     */
    private fun isLocationEnabled(): Boolean {
        val manager = getActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.isLocationEnabled
        } else {
            val locationMode =
                Settings.Secure.getInt(getActivity().contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        }
    }
}
