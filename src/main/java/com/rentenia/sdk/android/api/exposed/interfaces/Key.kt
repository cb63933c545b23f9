package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.encryption.SecurityKey
import io.reactivex.Completable
import java.io.File

/**
 * This interface contains methods controlling encryption public key related functionalities of the watch.
 */
interface Key {

    /**
     * Fully qualified because this interface is itself named Key. Unlike most of the API it
     * returns synchronously, and password defaults to null.
     */
    fun getKey(keyType: SecurityKey.KeyType, password: CharArray? = null): java.security.Key

    fun putKey(key: File, password: CharArray? = null): Completable

}
