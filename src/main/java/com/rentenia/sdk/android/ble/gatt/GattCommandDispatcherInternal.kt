/*
 * Routes GATT commands to the matching characteristic of a connected BluetoothGatt and queues each
 * Android BLE call on an executioner instead of running it at once. dispatchGattCommand finds the
 * service and then the characteristic by UUID plus instance id, and picks the operation from the
 * command subtype. It then schedules a lambda that does a read, a write, a descriptor read, or a
 * notification or indication registration. When the Android call returns false right away, the
 * command goes to the instant-fail decorator so that the caller still gets a callback.
 * lateInitGatt must run before any dispatch, or dispatch throws AssertionError.
 */
package com.rentenia.sdk.android.ble.gatt

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService

import com.rentenia.sdk.android.ble.gatt.callback.GattCommandInstantFailErrorDecorator
import com.rentenia.sdk.android.ble.utils.GattOperationExecutioner
import com.rentenia.sdk.android.logger.CommonLogger

/**
 * Each scheduled lambda ends with the Boolean from its Android call, because also hands back the
 * value it received, and a false result is also reported through the decorator.
 */
class GattCommandDispatcherInternal(
    /**
     * Pool used for scheduling gatt operations
     */
    private val gattOperationsExecutioner: GattOperationExecutioner,
    /**
     * helper class used for making proper callbacks when instant error happened.
     */
    private val gattCommandInstantFailInjector: GattCommandInstantFailErrorDecorator) :
    GattCommandDispatcher {

    /**
     * Comparing instance ids as well as UUIDs keeps two services that share one UUID on the same
     * device apart.
     */
    private fun isSameService(gattCommand: GattCommand, gattService: BluetoothGattService) =
        // gatt service has BT UUID + instance id, GattCommands has that duo as well.
        gattService.uuid == gattCommand.serviceUUID && gattService.instanceId == gattCommand.serviceInstanceId


    private fun isSameCharacteristic(gattCommand: GattCommand, gattCharacteristic: BluetoothGattCharacteristic) =
        // gatt characteristic has BT UUID + instance id, GattCommands has that duo as well
        gattCharacteristic.uuid == gattCommand.uuid &&
                gattCharacteristic.instanceId == gattCommand.instanceId

    /**
     * Returns true only when the descriptor exists, local routing is set, and writeDescriptor
     * accepts the request.
     */
    private fun writeNotificationDescriptor(
        bluetoothGatt: BluetoothGatt, gattCharacteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ): Boolean {
        // Missing client configuration descriptor yields false. The descriptor is written only if
        // setting local notification routing succeeds, because && short-circuits.
        return gattCharacteristic.getDescriptor(GattConstants.CLIENT_CHARACTERISTIC_CONFIG)?.run {
            // The flag is false only for DISABLE_NOTIFICATION_VALUE, so both the indication and
            // the notification enable values turn local routing on.
            bluetoothGatt.setCharacteristicNotification(
                gattCharacteristic,
                !value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)
            ) && let {
                // writeDescriptor sends the descriptor's stored value, so the value has to be
                // assigned first.
                descriptor -> descriptor.value = value
                bluetoothGatt.writeDescriptor(descriptor)
            }
        }?: false // if descriptor null return false;
    }

    // set late through lateInitGatt, before any command is dispatched.

    private var gatt: BluetoothGatt? = null

    /**
     * If no service or characteristic matches, the command is only logged and the fail decorator
     * is never called, so nothing calls back for it.
     */
    override fun dispatchGattCommand(gattCommand: GattCommand) {
        // Copying the property into a local allows the smart cast, and it pins the connection that
        // this command's lambdas capture even if lateInitGatt later replaces it.
        val gatt = gatt
            ?: throw AssertionError("Gatt cannot be null when receiving commands from already mapped characteristics!")
        // The service list is searched when the command is dispatched, and the first match wins.
        gatt.services
            .firstOrNull { service -> isSameService(gattCommand, service) }
            ?.characteristics
            ?.firstOrNull { characteristic -> isSameCharacteristic(gattCommand, characteristic) }
            ?.let { characteristic ->
                when (gattCommand) {

                    is GattCommand.Read -> {
                        CommonLogger.log("GattCommand.Read ${characteristic.uuid}")
                        // Runs when the executioner reaches it, and uses the connection that the
                        // executioner passes in rather than the captured gatt.
                        gattOperationsExecutioner.scheduleForExecution(gatt) { gattConnection ->
                            gattConnection.readCharacteristic(characteristic)
                                .also { readSuccess ->
                                    if (!readSuccess)
                                        gattCommandInstantFailInjector.onInstantFailError(gattCommand)
                                }

                        }
                    }
                    is GattCommand.Write -> {
                        CommonLogger.log("GattCommand.Write ${characteristic.uuid}")
                        gattOperationsExecutioner.scheduleForExecution(gatt) { gattConnection ->
                            CommonLogger.log("GattCommand.Write inside $characteristic")
                            // The characteristic object is shared, so the bytes are set inside the
                            // lambda. Setting them at schedule time would let a later queued Write
                            // to the same characteristic overwrite them before this write is sent.
                            characteristic.value = gattCommand.byteArray
                            gattConnection.writeCharacteristic(characteristic)
                                .also { writeSuccess ->
                                    if (!writeSuccess)
                                        gattCommandInstantFailInjector.onInstantFailError(gattCommand)
                                }
                        }
                    }

                    is GattCommand.RegisterIndicate -> {
                        CommonLogger.log("GattCommand.RegisterIndicate")
                        gattOperationsExecutioner.scheduleForExecution(gatt) { gattConnection ->
                            /* Enable BTLE indications for the requested characteristic */
                            writeNotificationDescriptor(
                                gattConnection, characteristic,
                                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                            ).also { indicationRegistrationSuccess ->

                                if (!indicationRegistrationSuccess)
                                    // A false result can come from a missing client configuration
                                    // descriptor, a refused local routing change or a rejected
                                    // descriptor write.
                                    gattCommandInstantFailInjector.onInstantFailError(gattCommand)

                            }
                        }
                    }
                    is GattCommand.RegisterNotify -> {
                        CommonLogger.log("GattCommand.RegisterNotify $characteristic")
                        gattOperationsExecutioner.scheduleForExecution(gatt) { gattConnection ->
                            /* Enable BTLE notifications for the requested characteristic */
                            writeNotificationDescriptor(
                                gattConnection, characteristic,
                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            ).also { indicationRegistrationSuccess ->

                                if (!indicationRegistrationSuccess)
                                    gattCommandInstantFailInjector.onInstantFailError(gattCommand)

                            }
                        }
                    }
                    is GattCommand.UnregisterNotify -> {
                        CommonLogger.log("GattCommand.UnregisterNotify")
                        // Passing the disable value also turns local routing off before the
                        // descriptor is written.
                        gattOperationsExecutioner.scheduleForExecution(gatt) { gattConnection ->
                            writeNotificationDescriptor(
                                gattConnection, characteristic,
                                BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                            ).also { indicationRegistrationSuccess ->

                                if (!indicationRegistrationSuccess)
                                    gattCommandInstantFailInjector.onInstantFailError(gattCommand)

                            }
                        }
                    }
                    is GattCommand.DescriptorRead -> {
                        CommonLogger.log("GattCommand.DescriptorRead")
                        gattOperationsExecutioner.scheduleForExecution(gatt) { gattConnection ->
                            // need to find descriptor by it's uuid first
                            characteristic.descriptors.firstOrNull { descriptor ->
                                descriptor.uuid == gattCommand.descriptorUuid
                            }.let { descriptor ->
                                (descriptor != null && gattConnection.readDescriptor(descriptor)).also { readSuccess ->
                                    if (!readSuccess)
                                        gattCommandInstantFailInjector.onInstantFailError(gattCommand)

                                }
                            }

                        }

                    }
                }
            } ?: CommonLogger.log(
            "com.rentenia.sdk.android",
            "dispatchGattCommand",
            "Impossible case when gatt characteristic cannot be found at this moment, but was successfully mapped after discovery!"
        )
    }


    /**
     * Delegates entirely to the executioner, and the gatt reference is kept.
     */
    override fun clear() = gattOperationsExecutioner.clear()

    /**
     * Calling this again replaces the connection for commands dispatched afterwards. Lambdas that
     * are already scheduled keep the connection the executioner gives them.
     */
    fun lateInitGatt(bluetoothGatt: BluetoothGatt) {
        gatt = bluetoothGatt
    }
}
