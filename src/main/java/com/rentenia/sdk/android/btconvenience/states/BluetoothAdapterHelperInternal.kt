/*
 * Turns Android Bluetooth broadcasts into per-listener callbacks, with one broadcast receiver for
 * adapter state and one for bond state. A listen call prunes stopped listeners, registers the
 * matching receiver only when no listener is active, and returns a new listener. That listener's
 * stop action unregisters the receiver once none in its list is still listening. Each receiver
 * passes the state to every listener in its list. The context is held weakly and must still be
 * alive for any registration.
 */
package com.rentenia.sdk.android.btconvenience.states

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.rentenia.sdk.android.btconvenience.fundamentals.BluetoothFundamentalsProvider
import java.lang.ref.WeakReference

class BluetoothAdapterHelperInternal constructor(callingContext: Context) : BluetoothAdapterHelper {

    /**
     * Stopped listeners stay here until the next listen call prunes them, and they do nothing when
     * invoked because their callback is null.
     */
    internal val bondStateListeners = mutableListOf<BluetoothAdapterHelperListenerInternal>()
    internal val adapterStateListeners = mutableListOf<BluetoothAdapterHelperListenerInternal>()

    /**
     * Held weakly so the helper does not keep the caller's context alive; once it is collected,
     * every read of context throws NullPointerException.
     */
    private val contextReference = WeakReference(callingContext)
    private val context: Context
        get() = contextReference.get()
                ?: throw NullPointerException("Activity was removed by GC")

    /**
     * Built eagerly during construction, so the context must be alive when the helper is created.
     */
    private val bluetoothFundamentals =
        BluetoothFundamentalsProvider.createBluetoothFundamentals(context)

    override fun getCurrentBluetoothAdapterState(): Int = bluetoothFundamentals.bluetoothAdapter.state

    override fun isEnabled(): Boolean = getCurrentBluetoothAdapterState() == BluetoothAdapter.STATE_ON

    /**
     * Used as every adapter listener's stop action. It unregisters the shared receiver only when
     * no listener is still listening: with A and B active, stopping A keeps the receiver, and
     * stopping B then unregisters it.
     */
    private val unregisterAdapterStateReceiverAction = {
        if (adapterStateListeners.none { it.isListening() }) {
            context.unregisterReceiver(adapterStateReceiver)
        }
    }
    private val unregisterBondStateReceiverAction = {
        if (bondStateListeners.none { it.isListening() }) {
            context.unregisterReceiver(bondStateReceiver)
        }
    }

    override fun listenForAdapterStateChanges(
        callback: (Int) -> Unit
    ): BluetoothAdapterHelperListener {
        // Pruning lets the check below see only active listeners; after A and B have both stopped,
        // both are removed and the receiver is registered again.
        adapterStateListeners.removeAll { !it.isListening() }
        if (adapterStateListeners.none { it.isListening() }) {
            val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            context.registerReceiver(adapterStateReceiver, filter)
        }
        return BluetoothAdapterHelperListenerInternal(callback, unregisterAdapterStateReceiverAction).let {
            adapterStateListeners.add(it)
            it
        }
    }

    private val adapterStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //Discarding the unchanged bits of information
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // A missing extra yields BluetoothAdapter.ERROR, which the check below filters
                // out.
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR
                )
                // Only the settled on and off states reach listeners; turning-on and turning-off
                // broadcasts are dropped.
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    adapterStateListeners.forEach {
                        it.invokeCallback(state)
                    }
                }
            }
        }
    }

    override fun listenForBondStateChanges(
        callback: (Int) -> Unit
    ): BluetoothAdapterHelperListener {
        // Same pruning and lazy registration as the adapter path, here for bond state broadcasts.
        bondStateListeners.removeAll { !it.isListening() }
        if (bondStateListeners.none { it.isListening() }) {
            val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            context.registerReceiver(bondStateReceiver, filter)
        }

        return BluetoothAdapterHelperListenerInternal(callback, unregisterBondStateReceiverAction).let {
            bondStateListeners.add(it)
            it
        }
    }

    private val bondStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Unlike the adapter receiver, this one checks no action and forwards every value,
            // including BluetoothDevice.ERROR when the extra is missing.
            val state = intent.getIntExtra(
                BluetoothDevice.EXTRA_BOND_STATE,
                BluetoothDevice.ERROR
            )
            bondStateListeners.forEach {
                it.invokeCallback(state)
            }
        }
    }
}
