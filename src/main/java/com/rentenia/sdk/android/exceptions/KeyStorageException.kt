package com.rentenia.sdk.android.exceptions

import com.rentenia.sdk.android.encryption.SecurityKey

/**
 * As a data class, it compares by key type and message, and message is a mutable override.
 */
data class KeyStorageException(val type: SecurityKey.KeyType, override var message: String): Exception(message)
