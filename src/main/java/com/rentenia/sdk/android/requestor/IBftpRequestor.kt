package com.rentenia.sdk.android.requestor

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * A delegate for requesting data from the bosdevice using the BFTP service.
 */
interface IBftpRequestor {
    /**
     * Sends a requests to the BFTP service, without expecting any response.
     * @param data the actual data to be sent.
     */
    fun sendRequest(data: ByteArray): Completable
    /**
     * Sends a requests to the BFTP service, expecting a response.
     * @param data the actual data to be sent.
     * @param expectedMessages how many responses that are expected. Default is 1.
     */
    fun sendRequestWithResponse(data: ByteArray, expectedMessages: Int = 1): Observable<List<ByteArray>>
    /**
     * @param completable provides the request as a completable operation
     * @param expectedMessages the number of responses expected.
     */
    fun receiveData(completable: Completable, expectedMessages: Int): Observable<List<ByteArray>>
}
