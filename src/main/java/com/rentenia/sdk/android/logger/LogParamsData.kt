/*
 * Only filenames is in the constructor, so equals, hashCode, toString and copy ignore every var
 * field below.
 */
package com.rentenia.sdk.android.logger

data class LogParamsData(val filenames: List<String>) {
    var gwtype: String? = null
    var gwver: String? = null
    var gwhost: String? = null
    var gwplatform: String? = null
    var hwid: String? = null
    var hwserial: String? = null
    var username: String? = null
    var userid: String? = null
}
