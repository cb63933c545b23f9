package com.rentenia.sdk.android.ble.characteristics

import arrow.data.Try

/**
 * A characteristic that adds a write operation to BaseCharacteristic.
 */
interface WritableCharacteristic : BaseCharacteristic {

    /**
     * Writes [newValue] to the characteristic. The callback does not carry the characteristic's value;
     * it only reports success (Try<Unit>) or failure of the write.
     */
    fun write(newValue: ByteArray, callback: (Try<Unit>) -> Unit)

}
