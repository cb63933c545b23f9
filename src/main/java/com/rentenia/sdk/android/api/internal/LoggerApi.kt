/*
 * Declares control of a logging facility, covering its output location, algorithm choice, start
 * and stop, status, metadata and upload; most calls return RxJava Single or Completable results,
 * while setPath and getPath are synchronous.
 */
package com.rentenia.sdk.android.api.internal

import com.rentenia.sdk.android.model.logger.LogConfig
import com.rentenia.sdk.android.model.logger.LogLabel
import com.rentenia.sdk.android.model.logger.LoggerMetadata
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Single

import java.io.IOException
import java.net.URI

interface LoggerApi {
    fun setPath(path: URI): Boolean
    fun setAlgo(algo: String): Single<Boolean>
    fun getAlgoList(): Single<List<String>>
    fun getCurrentAlgo(): Single<String>
    fun getMetaHash(): Single<String>
    fun getStatus(): Single<Utils.State>
    fun start(config: LogConfig): Single<Boolean>
    /**
     * label defaults to null, so callers may stop without naming one.
     */
    fun stop(label: LogLabel? = null): Single<Boolean>
    @Throws(IOException::class)
    fun upload(): Completable
    fun getMetadata(): Single<LoggerMetadata>
    fun getPath(): URI?
}
