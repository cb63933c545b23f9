/*
 * Groups the Mimi, Dirac and Latency interfaces behind one object, each exposed as a read-only
 * property with its fully qualified type.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

interface ThirdParty {
    val mimi: com.rentenia.sdk.android.api.exposed.interfaces.Mimi
    val dirac: com.rentenia.sdk.android.api.exposed.interfaces.Dirac
    val latency: com.rentenia.sdk.android.api.exposed.interfaces.Latency
}
