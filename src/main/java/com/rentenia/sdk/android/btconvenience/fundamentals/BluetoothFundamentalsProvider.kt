package com.rentenia.sdk.android.btconvenience.fundamentals

import android.content.Context

object BluetoothFundamentalsProvider {

    /**
     * Creates [BluetoothFundamentals] object that will provide access to Android Bluetooth fundamental classes.
     * @param context Current context of the Activity/Fragment/Service requesting BluetoothFundamentals object.
     */
    fun createBluetoothFundamentals(context: Context): BluetoothFundamentals {
        // Every call creates a new instance that does its own lookups. Nothing is shared between
        // calls.
        return BluetoothFundamentalsInternal(context)
    }
}
