/*
 * Manages one device connection. connectionState gives the current value, while
 * observeConnectionStateChanges streams updates as an RxJava Observable. connect and disconnect
 * suspend and return Outcome; disconnect takes no device. unpairDevice is synchronous and returns
 * nothing.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.utils.Outcome
import io.reactivex.Observable

interface ConnectionFeatureService {
    val connectionState: MitedexConnectionState
    fun observeConnectionStateChanges(): Observable<MitedexConnectionState>
    suspend fun connect(device: MitedexProduct): Outcome<Unit>
    suspend fun disconnect(): Outcome<Unit>
    fun unpairDevice(address: String)
}
