package com.rentenia.sdk.android.api.internal.domain

import com.rentenia.sdk.android.api.internal.CryptoApi
import com.rentenia.sdk.android.utils.Utils
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.ICryptoProvider
import com.rentenia.sdk.android.exceptions.ApiException
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Sends crypto requests over the remote state channel and maps each raw reply with the matching
 * provider parser.
 */
internal class CryptoDomain(
    private val cryptoProvider: ICryptoProvider,
    private val remoteStateDomain: RemoteStateApi
) : CryptoApi {


    /**
     * @return [Single] of [Boolean]. Means encryption is enabled or not
     */
    override fun getEncryptionStatus(): Single<Utils.State> {
        // The request bytes are built when this method is called, not when the Single is
        // subscribed.
        return remoteStateDomain.getDataFromTheDevice(
            cryptoProvider.isCryptoEnabledRequest()
        )
            .map { if (cryptoProvider.isCryptoEnabledResponse(it)) Utils.State.ON else Utils.State.OFF }
    }

    /**
     * @param state [Utils.State.ON] to enable encryption, [Utils.State.OFF] to disable it
     * @return [Completable] that completes once the device has confirmed the change
     */
    override fun setEncryptionStatus(state: Utils.State): Completable {
        // false means the device did not confirm the change. It does not report the current
        // encryption status.
        return remoteStateDomain.getDataFromTheDevice(
            cryptoProvider.setCryptoStatusRequest(state == Utils.State.ON)
        )
            .flatMapCompletable {
                if (cryptoProvider.setCryptoEnabledResponse(it)) Completable.complete()
                else Completable.error(ApiException("Device did not confirm the encryption change"))
            }
    }
}
