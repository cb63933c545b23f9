package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.utils.Utils.State
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

/**
 * This interface contains methods controlling encryption related functionalities of watch.
 */
interface Encryption {

    val encryptionStatus: Single<State>

    /**
     * Setters complete or fail with an error and carry no value.
     */
    fun setEncryptionState(state: State): Completable

    fun encrypt(file: File): Completable

    /**
     * outputFolder is a path String, not a File like the input.
     */
    fun decrypt(file: File, outputFolder: String): Completable


}
