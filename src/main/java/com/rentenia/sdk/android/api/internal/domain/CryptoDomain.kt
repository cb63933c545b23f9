package com.rentenia.sdk.android.api.internal.domain

import com.rentenia.sdk.android.api.internal.CryptoApi
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.ICryptoProvider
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
    override fun getEncryptionStatus(): Single<Boolean> {
        // The request bytes are built when this method is called, not when the Single is
        // subscribed.
        return remoteStateDomain.getDataFromTheDevice(
            cryptoProvider.isCryptoEnabledRequest()
        )
            .map { cryptoProvider.isCryptoEnabledResponse(it) }
    }

    /**
     * @param isActive A flag to set encryption enabled [Boolean.true] or disabled [Boolean.false]
     * @return [Single] of [Boolean]. Means the encryption status was updated or not
     */
    override fun setEncryptionStatus(isActive: Boolean): Single<Boolean> {
        // false means the device did not confirm the change. It does not report the current
        // encryption status.
        return remoteStateDomain.getDataFromTheDevice(
            cryptoProvider.setCryptoStatusRequest(isActive)
        )
            .map { cryptoProvider.setCryptoEnabledResponse(it) }
    }
}
