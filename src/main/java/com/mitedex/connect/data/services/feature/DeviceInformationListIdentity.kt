/*
 * An identity mapping for RxJava: given a Single of device information lists, it returns that same
 * Single.
 */
package com.mitedex.connect.data.services.feature

import com.mitedex.connect.domain.models.MitedexDeviceInformation
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object DeviceInformationListIdentity : Function<Single<List<MitedexDeviceInformation>>, SingleSource<List<MitedexDeviceInformation>>> {
    /**
     * Adds no operators, so subscribing behaves exactly as subscribing to the input.
     */
    override fun apply(

        t: Single<List<MitedexDeviceInformation>>

    ): SingleSource<List<MitedexDeviceInformation>> = t
}
