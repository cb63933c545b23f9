/*
 * Pairs a TunnelTransformator with the tunnel service and its data-write and data-available
 * characteristic UUIDs, all fixed from GattConstants.
 */
package com.rentenia.sdk.android.requestor.data

import com.rentenia.sdk.android.ble.gatt.GattConstants
import com.rentenia.sdk.android.requestor.transformators.TunnelTransformator
import java.util.UUID

class TunnelData(val transformator: TunnelTransformator) {

    val requestCharacteristic: UUID = GattConstants.DATA_WRITE_V1_CHARACTERISTIC
    val responseCharacteristic: UUID = GattConstants.DATA_AVAILABLE_V1_CHARACTERISTIC
    val service: UUID = GattConstants.TUNNEL_SERVICE_V1
}
