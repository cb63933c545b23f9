/*
 * Models Bluetooth readiness as singleton subclasses of a sealed class, so a when over it can be
 * exhaustive and states compare by identity.
 */
package com.mitedex.connect.domain.models

sealed class MitedexBluetoothState {
    object Unknown : MitedexBluetoothState()
    object Ready : MitedexBluetoothState()
    object BluetoothNotAvailable : MitedexBluetoothState()
    object BluetoothNotEnabled : MitedexBluetoothState()
    object LocationServicesNotEnabled : MitedexBluetoothState()
    object LocationPermissionNotGranted : MitedexBluetoothState()
}
