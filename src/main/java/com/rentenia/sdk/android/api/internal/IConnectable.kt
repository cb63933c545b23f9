package com.rentenia.sdk.android.api.internal

import io.reactivex.Observable

/**
 * Pollutive interface which allow to handle connect/disconnect state and process.
 */
interface IConnectable
{
    /**
     * Connect to headset. If headset is already connected then observer will post completed event immediately.
     */
    fun connect(caller: String, timeout: Long = 500L): Observable<Int>

    /**
     * Interrupt current connect process or stop stays connected to headset.
     */
    fun disconnect()
}
