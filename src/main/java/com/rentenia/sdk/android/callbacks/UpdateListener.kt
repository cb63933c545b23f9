/*
 * Single-method callback that receives progress as an integer.
 */
package com.rentenia.sdk.android.callbacks

interface UpdateListener {
    fun progress(value: Int)
}
