/*
 * Reads a key file fully into memory and writes its bytes over TFTP to one fixed inbox path; the
 * File overload delegates to the byte-array one.
 */
package com.rentenia.sdk.android.api.internal.domain

import com.rentenia.sdk.android.api.internal.KeyManagementApi
import com.rentenia.sdk.android.tftp.TftpClient

import io.reactivex.Completable
import io.reactivex.Single

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile

class KeyDomain(private val tftpClient: TftpClient): KeyManagementApi {

    /**
     * The file is opened while the Single is built, so a missing file throws FileNotFoundException
     * to the caller rather than arriving as an Rx error.
     */
    @Throws(FileNotFoundException::class)
    override fun uploadPublicKey(file: File, password: CharArray?): Completable =
            Single.just(RandomAccessFile(file, "r"))
                    .map {
                        it.use { raf ->
                            val bytes = ByteArray(raf.length().toInt())
                            raf.readFully(bytes)
                            bytes
                        }
                    }
                    .flatMapCompletable { uploadPublicKey(it) }

    fun uploadPublicKey(bytes: ByteArray): Completable =
            tftpClient.write("/inbox/public_key.jks", ByteArrayInputStream(bytes), bytes.size.toLong())

}
