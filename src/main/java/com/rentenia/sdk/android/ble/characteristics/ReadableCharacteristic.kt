package com.rentenia.sdk.android.ble.characteristics

import arrow.data.Try

/**
 * API for a Gatt readable characteristic.
 */
interface ReadableCharacteristic : BaseCharacteristic {

    /**
     * Initiates a read request for this characteristic. The return value
     * is delivered to the [callback] which contains an [Try] object which
     * is then evaluated:
     *
     * ````
     * result.let(
     *      { error ->
     *          // error received: operation failed
     *      },
     *      { value ->
     *          // value received: operation succeeded
     *      }
     * )
     * ````
     *
     * @param callback the callback to receive the result.
     */
    fun read(callback: (Try<ByteArray>) -> Unit)
}
