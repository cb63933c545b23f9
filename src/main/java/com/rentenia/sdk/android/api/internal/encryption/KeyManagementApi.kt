package com.rentenia.sdk.android.api.internal.encryption

import io.reactivex.Completable

/**
 * The phone side of the device's key pair: the key files dropped into the keys folder, and the
 * upload of the public key to the device.
 */
interface KeyManagementApi {
    fun saveKeys(): Completable

    fun checkKeys(): Boolean

    fun uploadPublicKey(id: Int, password: String?): Completable
}
