/*
 * Holds a key's kind, name, raw bytes and a timestamp that defaults to the moment of construction.
 * Equality and hashing compare the byte content, not the array reference, so two instances with
 * equal fields match even when they hold different arrays.
 */
package com.rentenia.sdk.android.encryption

data class SecurityKey(val keyType: KeyType, val keyName: String, val bytes: ByteArray, val time: Long = System.currentTimeMillis()) {
    enum class KeyType(val fileName: String) {
        PUBLIC("pkey"),
        PRIVATE("skey"),
        NONE("none")
    }

    // Compares the key bytes by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SecurityKey

        if (keyType != other.keyType) return false
        if (keyName != other.keyName) return false
        if (!bytes.contentEquals(other.bytes)) return false
        // Because time is compared, two keys built at different moments are unequal even when
        // every other field matches.
        return time == other.time
    }

    override fun hashCode(): Int {
        var result = keyType.hashCode()
        result = 31 * result + keyName.hashCode()
        // contentHashCode keeps hashCode consistent with the content-based equals above.
        result = 31 * result + bytes.contentHashCode()
        result = 31 * result + time.hashCode()
        return result
    }
}
