package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.model.FotaProgress
import io.reactivex.Completable
import io.reactivex.Observable
import java.io.File

/**
 * This interface contains methods controlling firmware update related functionalities.
 */
interface Fota {

    /**
     * Progress arrives as a stream. dispose is asynchronous too and signals when it is done
     * through its Completable.
     */
    fun startUpdate(file: File): Observable<FotaProgress>

    fun dispose(): Completable

}
