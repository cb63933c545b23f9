/*
 * Builds a BluetoothEnabler for an activity, wiring in the default adapter and the activity-bound
 * permission and adapter-state helpers.
 */
package com.rentenia.sdk.android.btconvenience

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.provider.Settings
import com.rentenia.sdk.android.btconvenience.permissions.PermissionHelperProvider
import com.rentenia.sdk.android.btconvenience.states.BluetoothAdapterHelperProvider

object BluetoothEnablerProvider {

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, and the enabler then reports
     * MISSING_BLUETOOTH.
     */
    fun createBluetoothEnabler(activity: Activity): BluetoothEnabler =
        BluetoothEnablerInternal(
            activity,
            BluetoothAdapter.getDefaultAdapter(),
            PermissionHelperProvider.createPermissionHelper(activity),
            BluetoothAdapterHelperProvider.createBluetoothAdapterHelper(activity),
            Settings.Secure()
        )
}
