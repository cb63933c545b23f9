package com.rentenia.sdk.android.api.internal.encryption

import android.content.Context
import com.rentenia.sdk.android.encryption.SecurityKey.KeyType as StoredKeyType
import com.rentenia.sdk.android.exceptions.KeyStorageException
import java.io.File
import java.security.Key
import java.security.KeyStore
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps each key file's bytes as a secret entry, named by its key type, in a key store file in the app's files folder,
 * protected by the given password (none when null).
 */
class KeyApiImpl(context: Context) : KeyApi {

    private val storeFile = File(context.filesDir, "rentenia_keys.store")

    private fun load(password: CharArray?): KeyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
        if (storeFile.exists()) storeFile.inputStream().use { load(it, password ?: CharArray(0)) } else load(null, null)
    }

    override fun getKey(type: SecurityKey.KeyType, password: CharArray?): Key =
        load(password).getKey(type.fileName, password ?: CharArray(0))
            ?: throw KeyStorageException(StoredKeyType.valueOf(type.name), "No ${type.name.lowercase()} key stored")

    override fun putKey(keyFile: File, type: SecurityKey.KeyType, password: CharArray?) {
        val store = load(password)
        store.setEntry(type.fileName, KeyStore.SecretKeyEntry(SecretKeySpec(keyFile.readBytes(), "RAW")),
            KeyStore.PasswordProtection(password ?: CharArray(0)))
        storeFile.outputStream().use { store.store(it, password ?: CharArray(0)) }
    }
}
