/*
 * Declares a single clear() hook, which AudioRequestor implements to release its sockets.
 */
package com.rentenia.sdk.android.requestor

interface IClearable {

    fun clear()
}
