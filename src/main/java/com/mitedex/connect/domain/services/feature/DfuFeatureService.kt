/*
 * Starts a firmware update of a product from a file and returns an Observable of status updates;
 * abortDFU is the synchronous stop call.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import io.reactivex.Observable
import java.io.File

interface DfuFeatureService {
    suspend fun beginDFU(device: MitedexProduct, file: File): Observable<PeripheralDfuStatus>
    fun abortDFU()
}
