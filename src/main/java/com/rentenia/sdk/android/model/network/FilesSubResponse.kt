package com.rentenia.sdk.android.model.network

/**
 * Entry depicting information regarding a file.
 *
 */
class FilesSubResponse() {

    /**
     * The filename of the file.
     */
    public lateinit var filename: String

    /**
     * The upload url, supplied by the server.
     */
    public lateinit var putUrl: String

}
