/*
 * Bundles a SimpleTransformator with the fixed GATT service and the request and response
 * characteristic UUIDs taken from GattConstants for AT exchanges.
 */
package com.rentenia.sdk.android.requestor.data

import com.rentenia.sdk.android.ble.gatt.GattConstants
import com.rentenia.sdk.android.requestor.transformators.SimpleTransformator
import java.util.UUID

class AtData(val transformator: SimpleTransformator) {

    val requestCharacteristic: UUID = GattConstants.AT_REQUEST_CHARACTERISTIC
    val responseCharacteristic: UUID = GattConstants.AT_RESPONSE_CHARACTERISTIC
    val service: UUID = GattConstants.AT_SERVICE
}
