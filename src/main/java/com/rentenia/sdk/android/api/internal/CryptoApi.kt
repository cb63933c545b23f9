/*
 * Reads the encryption state as a Single and sets it through a Completable, both using
 * Utils.State.
 */
package com.rentenia.sdk.android.api.internal

import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Single

public interface CryptoApi
{
    fun getEncryptionStatus() : Single<Utils.State>

    fun setEncryptionStatus(state: Utils.State) : Completable
}
