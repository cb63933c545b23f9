package com.rentenia.sdk.android.api.internal

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Communication with files
 */
interface FilesCommunicationApi
{
    /**
     * Write file data on headset.
     *
     * @param srcPath   path to local file
     * @param destPath  path to destination file on headset
     *
     * @return  completes when the file is written
     */
    fun writeFile(srcPath: String, destPath: String): Completable

    /**
     * Read file data from headset.
     *
     * @param srcPath   path to source file on headset
     * @param destPath  path to destination file on phone
     *
     * @return  observable about progress information
     */
    fun readFile(srcPath: String, destPath: String): Observable<Int>

    /**
     * Delete record on headset.
     *
     * @param recordName   name of record
     *
     * @return  result of deletion
     */
    fun deleteRecord(recordName: String): Single<Boolean>
}
