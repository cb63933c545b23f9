/*
 * Converts Android GATT callbacks into RxJava streams. Each callback builds an event object and
 * pushes it into its own serialized PublishSubject, and each public Flowable wraps one subject.
 * For MTU, characteristic read and write, and descriptor read and write, a doOnNext throws when
 * the event's error flag is set, which ends that subscriber's stream with an error. The connection
 * callback registers a receiver for adapter state while connected, and the MTU callback updates
 * the stored mtuSize. A PublishSubject drops events that arrive before anyone subscribes, so
 * callers must subscribe before starting the GATT operation whose result they wait for.
 */
package com.rentenia.sdk.android.ble.gatt.callback

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import com.rentenia.sdk.android.BuildConfig
import com.rentenia.sdk.android.ble.errors.GattError
import com.rentenia.sdk.android.ble.gatt.GattEvent.Characteristic.CharacteristicChange
import com.rentenia.sdk.android.ble.gatt.GattEvent.Characteristic.CharacteristicRead
import com.rentenia.sdk.android.ble.gatt.GattEvent.Characteristic.CharacteristicWrite
import com.rentenia.sdk.android.ble.gatt.GattEvent.Connection
import com.rentenia.sdk.android.ble.gatt.GattEvent.DescriptorRead
import com.rentenia.sdk.android.ble.gatt.GattEvent.DescriptorWrite
import com.rentenia.sdk.android.ble.gatt.GattEvent.MtuSize
import com.rentenia.sdk.android.ble.gatt.GattEvent.ServiceDiscovery
import com.rentenia.sdk.android.ble.utils.SystemTimestampProvider
import com.rentenia.sdk.android.ble.utils.TimestampProvider
import com.rentenia.sdk.android.ble.utils.toHexString
import com.rentenia.sdk.android.logger.CommonLogger

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The context is used only to register and unregister the adapter-state receiver. The timestamp
 * provider stamps characteristic read, write and change events, so tests can pass a fixed clock.
 */
class AndroidGattCallback(@param:SuppressLint("StaticFieldLeak")
                                   private val context: Context,
                                   private val timestampProvider: TimestampProvider = SystemTimestampProvider())
    : BluetoothGattCallback(),
        GattConnectionCallbacks,
        GattServiceDiscoveryCallbacks,
        GattCharacteristicCallbacks,
        GattMtuCallback {

    companion object {
        /**
         * Subtracted from every MTU value that is emitted, but not from the stored mtuSize. For
         * example, a negotiated MTU of 247 is emitted as 244 while mtuSize becomes 247.
         */
        const val FOTA_SUBTRACT_OCTET = 3
    }

    /**
     * Set on the first STATE_CONNECTED and cleared on STATE_DISCONNECTED, so repeated connected
     * callbacks do not register a second receiver.
     */
    private var isBroadcastActive: Boolean = false

    /**
     * Held so the STATE_DISCONNECTED branch can unregister the exact instance it registered.
     */
    private var adapterStateReceiver: BroadcastReceiver? = null

    /**
     * Starts at 23 and changes only when onMtuChanged reports GATT_SUCCESS. A failed negotiation
     * leaves the previous value in place.
     */
    override var mtuSize = 23
        private set

    /**
     * Each subject is serialized because events come from GATT binder threads and from the
     * broadcast receiver. Serialization keeps concurrent onNext calls from overlapping. The lazy
     * delegate has little effect, since the Flowable properties read their subjects during
     * construction.
     */
    private val mtuSubject: Subject<MtuSize> by lazy { PublishSubject.create<MtuSize>().toSerialized() }
    private val connectionSubject: Subject<Connection> by lazy { PublishSubject.create<Connection>().toSerialized() }

    /**
     * BUFFER keeps every connection event for a slow subscriber, so no state transition is
     * dropped.
     */
    override val connectionChangedFlowable: Flowable<Connection> =
            connectionSubject.toFlowable(BackpressureStrategy.BUFFER)

    /**
     * LATEST keeps only the newest MTU event under backpressure. An event with its error flag set
     * makes the subscriber fail with a plain Exception instead of receiving the value.
     */
    override val mtuSizeFlowable: Flowable<MtuSize> =
            mtuSubject
                    .toFlowable(BackpressureStrategy.LATEST)
                    .doOnNext { mtu ->
                        if (mtu.error) {
                            throw Exception("Cannot get mtu size")
                        }
                    }

    private val serviceDiscoverySubject: Subject<ServiceDiscovery> by lazy { PublishSubject.create<ServiceDiscovery>().toSerialized() }

    override val serviceDiscoveryFlowable: Flowable<ServiceDiscovery> =
            serviceDiscoverySubject.toFlowable(BackpressureStrategy.BUFFER)

    private val characteristicReadSubject: Subject<CharacteristicRead> by lazy { PublishSubject.create<CharacteristicRead>().toSerialized() }

    /**
     * A failed read reaches subscribers as a GattError carrying the callback's status. The message
     * is the same for every failing status, whatever the real cause.
     */
    override val characteristicReadFlowable: Flowable<CharacteristicRead> =
            characteristicReadSubject
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .doOnNext { read ->
                        if (read.error) {
                            throw GattError(read.status, "Device disconnected")
                        }
                    }

    private val characteristicWriteSubject: Subject<CharacteristicWrite> by lazy { PublishSubject.create<CharacteristicWrite>().toSerialized() }

    /**
     * The write flowable follows the same rule: an error-flagged write ends the stream with a
     * GattError carrying the status.
     */
    override val characteristicWriteFlowable: Flowable<CharacteristicWrite> =
            characteristicWriteSubject
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .doOnNext { write ->
                        if (write.error) {
                            throw GattError(write.status, "Device disconnected")
                        }
                    }

    private val descriptorWriteSubject: Subject<DescriptorWrite> by lazy { PublishSubject.create<DescriptorWrite>().toSerialized() }

    /**
     * Descriptor errors are raised with status 0, not the status from the event. Subscribers must
     * read the status from the event itself if they need it.
     */
    override val descriptorWriteFlowable: Flowable<DescriptorWrite> =
            descriptorWriteSubject.toFlowable(BackpressureStrategy.BUFFER)
                    .doOnNext { write ->
                        if (write.error) {
                            throw GattError(0, "No authentication")
                        }
                    }

    private val descriptorReadSubject: Subject<DescriptorRead> by lazy { PublishSubject.create<DescriptorRead>().toSerialized() }

    override val descriptorReadFlowable: Flowable<DescriptorRead> =
            descriptorReadSubject.toFlowable(BackpressureStrategy.BUFFER)
                    .doOnNext { read ->
                        if (read.error) {
                            throw GattError(0, "No authentication")
                        }
                    }

    private val characteristicChangeSubject: Subject<CharacteristicChange> by lazy { PublishSubject.create<CharacteristicChange>().toSerialized() }

    /**
     * Change notifications have no error check, because onCharacteristicChanged always marks them
     * as successful.
     */
    override val characteristicChangedFlowable: Flowable<CharacteristicChange> =
            characteristicChangeSubject.toFlowable(BackpressureStrategy.BUFFER)

    /**
     * Emits an event for both success and failure, so a waiting subscriber always gets either a
     * value or an error.
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        CommonLogger.log("onMtuChanged mtuSubject.hasObservers() " + mtuSubject.hasObservers())
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mtuSize = mtu
            // On success the stored size takes the full MTU, while the event carries MTU minus 3.
            // For example, mtu 185 gives mtuSize 185 and an event value of 182.
            mtuSubject.onNext(MtuSize(status, mtu - AndroidGattCallback.FOTA_SUBTRACT_OCTET, false))
        } else {
            // On failure mtuSize is left unchanged. The error flag makes mtuSizeFlowable throw.
            mtuSubject.onNext(MtuSize(status, mtu - AndroidGattCallback.FOTA_SUBTRACT_OCTET, true))
        }

    }

    /**
     * Every recognised state is forwarded as a Connection event with the original status.
     * Connected and disconnected states also manage the adapter receiver.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        CommonLogger.log("onConnectionStateChange status $status newState $newState")
        when (newState) {
            BluetoothProfile.STATE_CONNECTED ->  {
                // The adapter receiver is registered at most once per connection, on
                // STATE_CONNECTED, and removed on STATE_DISCONNECTED. Its closure keeps the gatt
                // from that connection.
                if (!isBroadcastActive) {
                    isBroadcastActive = true
                    val bluetoothPairingIntent = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                    // Report a disconnection when the Bluetooth adapter is switched off
                    adapterStateReceiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                                    // Emits a synthetic disconnect with GATT_SUCCESS status and
                                    // the gatt captured at connect time. The receiver does not
                                    // unregister itself, so it stays registered until a real
                                    // STATE_DISCONNECTED callback arrives.
                                    connectionSubject.onNext(Connection(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED, gatt))
                                }
                            }
                        }
                    }.also { context.registerReceiver(it, bluetoothPairingIntent) }
                }

                // Emitted after the receiver is set up, so an adapter switch-off that follows this
                // event is still reported.
                connectionSubject.onNext(Connection(status, newState, gatt))
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                // The null check covers a disconnect with no earlier connect. Clearing the flag
                // lets the next connection register a fresh receiver.
                adapterStateReceiver?.let { context.unregisterReceiver(it) }
                adapterStateReceiver = null
                isBroadcastActive = false
                connectionSubject.onNext(Connection(status, newState, gatt))
            }
            // Transitional states are forwarded as they are. Any other value is only logged and
            // never reaches subscribers.
            BluetoothProfile.STATE_CONNECTING,
            BluetoothProfile.STATE_DISCONNECTING ->  connectionSubject.onNext(Connection(status, newState, gatt))
            else -> CommonLogger.logWarning("Received invalid BluetoothProfile connection state: $newState")
        }
    }

    /**
     * Only the status is forwarded. Subscribers have to read the discovered services from their
     * own gatt reference.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        serviceDiscoverySubject.onNext(ServiceDiscovery(status))
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        if (BuildConfig.DEBUG) {
            Log.e("onCharacteristicRead", characteristic.value?.toHexString().toString())
        }
        // A null value is treated like a failed status. For example, status GATT_SUCCESS with a
        // null value still emits error true with an empty array, which makes
        // characteristicReadFlowable throw.
        if (characteristic.value == null || status != BluetoothGatt.GATT_SUCCESS) {
            characteristicReadSubject.onNext(CharacteristicRead(characteristic.service.uuid,
                    characteristic.service.instanceId,
                    characteristic.uuid,
                    characteristic.instanceId,
                    status,
                    true,
                    timestampProvider.getCurrentTimeInMillis(),
                    byteArrayOf()))
        } else {
            characteristicReadSubject.onNext(CharacteristicRead(characteristic.service.uuid,
                    characteristic.service.instanceId,
                    characteristic.uuid,
                    characteristic.instanceId,
                    status,
                    false,
                    timestampProvider.getCurrentTimeInMillis(),
                    characteristic.value))
        }
    }

    /**
     * Write events carry no payload, only the service and characteristic identity, status, error
     * flag and timestamp.
     */
    override fun onCharacteristicWrite(gatt: BluetoothGatt,
                                       characteristic: BluetoothGattCharacteristic,
                                       status: Int) {
        if (BuildConfig.DEBUG) {
            Log.e("onCharacteristicWrite", characteristic.value?.toHexString().toString())
        }
        // As with reads, a null characteristic value marks the write as failed even when the
        // status is GATT_SUCCESS.
        if (characteristic.value == null || status != BluetoothGatt.GATT_SUCCESS) {
            characteristicWriteSubject.onNext(CharacteristicWrite(characteristic.service.uuid,
                    characteristic.service.instanceId,
                    characteristic.uuid,
                    characteristic.instanceId,
                    status,
                    true,
                    timestampProvider.getCurrentTimeInMillis()))
        } else {
            characteristicWriteSubject.onNext(CharacteristicWrite(characteristic.service.uuid,
                    characteristic.service.instanceId,
                    characteristic.uuid,
                    characteristic.instanceId,
                    status,
                    false,
                    timestampProvider.getCurrentTimeInMillis()))
        }
    }

    /**
     * Notifications have no status from the platform, so each one is emitted as GATT_SUCCESS with
     * error false and the characteristic's current value.
     */
    override fun onCharacteristicChanged(gatt: BluetoothGatt,
                                         characteristic: BluetoothGattCharacteristic) {
        if (BuildConfig.DEBUG) {
            Log.e("onCharacteristicChanged", characteristic.value.toHexString() + " instanceId " + characteristic.instanceId)
        }
        characteristicChangeSubject.onNext(CharacteristicChange(characteristic.service.uuid,
                characteristic.service.instanceId,
                characteristic.uuid,
                characteristic.instanceId,
                BluetoothGatt.GATT_SUCCESS,
                false,
                timestampProvider.getCurrentTimeInMillis(),
                characteristic.value))
    }

    override fun onDescriptorRead(gatt: BluetoothGatt,
                                  descriptor: BluetoothGattDescriptor,
                                  status: Int) {
        if (BuildConfig.DEBUG) {
            Log.e("onDescriptorRead", "status $status ${descriptor.value.toHexString()}")
        }

        // Only insufficient authentication or encryption set the error flag. Any other failing
        // status is emitted with error false together with the descriptor's value.
        if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION
                || status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION) {
            descriptorReadSubject.onNext(DescriptorRead(
                    descriptor.characteristic.service.uuid,
                    descriptor.characteristic.service.instanceId,
                    descriptor.characteristic.uuid,
                    descriptor.characteristic.instanceId,
                    descriptor.uuid,
                    byteArrayOf(),
                    true,
                    status))
        } else {
            // This branch also handles failure statuses other than the two above. Subscribers
            // should check the status field, not just the flag.
            descriptorReadSubject.onNext(DescriptorRead(
                    descriptor.characteristic.service.uuid,
                    descriptor.characteristic.service.instanceId,
                    descriptor.characteristic.uuid,
                    descriptor.characteristic.instanceId,
                    descriptor.uuid,
                    descriptor.value,
                    false,
                    status))
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt,
                                   descriptor: BluetoothGattDescriptor,
                                   status: Int) {
        if (BuildConfig.DEBUG) {
            Log.e("onDescriptorWrite", "status $status descriptorWriteSubject.hasObservers ${descriptorWriteSubject.hasObservers()}")
        }
        // Uses the same two-status rule as descriptor reads. Only an authentication or encryption
        // failure makes descriptorWriteFlowable throw.
        if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION
                || status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION) {
            descriptorWriteSubject.onNext(DescriptorWrite(
                    descriptor.characteristic.service.uuid,
                    descriptor.characteristic.service.instanceId,
                    descriptor.characteristic.uuid,
                    descriptor.characteristic.instanceId,
                    descriptor.uuid,
                    true,
                    status))
        } else {
            // Every other status, including failures, reaches subscribers as a normal event with
            // error false.
            descriptorWriteSubject.onNext(DescriptorWrite(
                    descriptor.characteristic.service.uuid,
                    descriptor.characteristic.service.instanceId,
                    descriptor.characteristic.uuid,
                    descriptor.characteristic.instanceId,
                    descriptor.uuid,
                    false,
                    status))
        }
    }

}
