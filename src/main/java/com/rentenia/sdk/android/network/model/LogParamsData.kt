/*
 * Holds a required mutable list of filenames plus nullable fields that start null and are set
 * after construction.
 */
package com.rentenia.sdk.android.network.model

data class LogParamsData(
        val filenames: MutableList<String>
) {
    /**
     * Body properties are outside the constructor, so equals, hashCode, toString and copy ignore
     * them.
     */
    var hwid: String? = null
    var hwserial: String? = null
    var gwtype: String? = null
    var gwhost: String? = null
    var gwver: String? = null
    var gwplatform: String? = null
    var userid: String? = null
    var username: String? = null
}
