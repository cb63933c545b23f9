/*
 * Identifies a characteristic by UUID and instance id, and adds the IClearable contract.
 */
package com.rentenia.sdk.android.ble.characteristics

import com.rentenia.sdk.android.requestor.IClearable

import java.util.UUID

interface BaseCharacteristic: IClearable {
    val uuid: UUID
    val instanceId: Int
}
