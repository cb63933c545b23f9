/*
 * Declares how a public key file, optionally password-protected, is uploaded as a Completable.
 */
package com.rentenia.sdk.android.api.internal

import io.reactivex.Completable

import java.io.File
import java.io.FileNotFoundException

interface KeyManagementApi {
    @Throws(FileNotFoundException::class)
    fun uploadPublicKey(file: File, password: CharArray? = null): Completable
}
