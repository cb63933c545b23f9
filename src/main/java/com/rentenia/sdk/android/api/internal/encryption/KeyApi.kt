package com.rentenia.sdk.android.api.internal.encryption

import java.io.File
import java.security.Key

/**
 * The phone-side store of the device's key pair files.
 */
interface KeyApi {
    fun getKey(type: SecurityKey.KeyType, password: CharArray? = null): Key

    fun putKey(keyFile: File, type: SecurityKey.KeyType, password: CharArray?)
}
