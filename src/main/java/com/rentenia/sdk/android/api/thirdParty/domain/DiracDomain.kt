/*
 * Reads and sets a device-side 3D audio state. DiracProvider builds each request and parses its
 * reply, and RemoteStateApi carries the request to the device. setState fails on a false reply,
 * while state returns the parsed reply as is.
 */
package com.rentenia.sdk.android.api.thirdParty.domain

import com.rentenia.sdk.android.api.exposed.interfaces.Dirac
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.thirdParty.data.DiracProvider
import com.rentenia.sdk.android.exceptions.ApiException
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Single

internal class DiracDomain(private val remoteStateApi: RemoteStateApi) : Dirac {

    private val audioProvider = DiracProvider()

    override fun setState(status: Utils.State): Completable =
            remoteStateApi.getDataFromTheDevice(audioProvider.set3DStatusRequest(status))
                    .map {
                        audioProvider.set3DStatusResponse(it)
                    }
                    .doOnSuccess {
                        // An exception thrown in doOnSuccess fails the Completable with this
                        // ApiException, so a rejected update reaches callers as an error.
                        if (!it)
                            throw ApiException("Cannot update Dirac state")
                    }
                    .ignoreElement()


    override val state get(): Single<Utils.State> =
            remoteStateApi.getDataFromTheDevice(audioProvider.get3DStatusRequest())
                    .map {
                        audioProvider.get3DStatusResponse(it)
                    }

}
