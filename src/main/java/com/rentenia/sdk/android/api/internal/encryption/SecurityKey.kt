/*
 * Classifies key files by name and wraps the recognised ones together with their bytes and type.
 * checkKeyType decides the type, and createSecurityKey reads a file only when that type is PUBLIC
 * or PRIVATE, returning null otherwise.
 */
package com.rentenia.sdk.android.api.internal.encryption

import com.rentenia.sdk.android.api.internal.encryption.SecurityKey.KeyType.NONE
import com.rentenia.sdk.android.api.internal.encryption.SecurityKey.KeyType.PRIVATE
import com.rentenia.sdk.android.api.internal.encryption.SecurityKey.KeyType.PUBLIC
import java.io.File

class SecurityKey(
    val keyType: KeyType,
    val keyName: String,
    val bytes: ByteArray,
    val time: Long = System.currentTimeMillis()
) {
    enum class KeyType(val fileName: String) {
        PUBLIC("pkey"),
        PRIVATE("skey"),
        NONE("none")
    }

    companion object {
        fun createSecurityKey(keyFile: File): SecurityKey? {
            with (checkKeyType(keyFile.name)) {
                return when (this) {
                    PUBLIC -> SecurityKey(PUBLIC, keyFile.name, keyFile.readBytes(), System.currentTimeMillis())
                    PRIVATE -> SecurityKey(PRIVATE, keyFile.name, keyFile.readBytes(), System.currentTimeMillis())
                    else -> null
                }
            }
        }

        fun checkKeyType(fileName: String): KeyType {
            return when {
                // Matching is a case-insensitive substring search, and public is tested first:
                // pkey_skey.bin counts as PUBLIC, client_SKEY.pem as PRIVATE, and key.bin as NONE.
                fileName.contains(PUBLIC.fileName, ignoreCase = true) -> PUBLIC
                fileName.contains(PRIVATE.fileName, ignoreCase = true) -> PRIVATE
                else -> NONE
            }
        }
    }
}
