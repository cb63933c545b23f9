package com.mitedex.connect.data.repositories.gaia.gatt

import java.util.UUID

/**
 * The GATT service of GAIA over BLE: commands are written to the command characteristic, and
 * acknowledgements and notifications arrive on the response characteristic.
 */
object GATT {
    object UUIDs {
        val SERVICE_GAIA_UUID: UUID = UUID.fromString("00001100-d102-11e1-9b23-00025b00a5a5")
        val CHARACTERISTIC_GAIA_COMMAND_UUID: UUID = UUID.fromString("00001101-d102-11e1-9b23-00025b00a5a5")
        val CHARACTERISTIC_GAIA_RESPONSE_UUID: UUID = UUID.fromString("00001102-d102-11e1-9b23-00025b00a5a5")
        val CHARACTERISTIC_GAIA_DATA_ENDPOINT_UUID: UUID = UUID.fromString("00001103-d102-11e1-9b23-00025b00a5a5")
    }
}
