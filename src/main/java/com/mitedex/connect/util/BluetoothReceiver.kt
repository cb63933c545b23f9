/*
 * Listens for Bluetooth broadcasts and, when a device's ACL link connects, sets the injected
 * HomeViewModel's connection state to Connected.
 */
package com.mitedex.connect.util

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.ui.home.HomeViewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class BluetoothReceiver : BroadcastReceiver(), KoinComponent {
    /**
     * Injected through Koin on first use, because the system builds the receiver with its
     * no-argument constructor.
     */
    private val homeViewModel: HomeViewModel by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored without error.
        intent?.let {
            when (it.action) {
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    homeViewModel.reviseConnectionState(MitedexConnectionState.Connected)
                }
                else -> throw Exception("No known connection state")
            }
        }
    }
}
