package com.rentenia.sdk.android.model.network

import java.util.ArrayList

/**
 * POJO representing the response from the server containing URLs
 * for uploading the files.
 *
 */
class UploadResponse {

    /**
     * The response has an id, assigned by the server.
     */
    var id: String? = null

    /**
     * List containing information about all uploaded files. Such as the filename and a destination link.
     */
    public lateinit var files: ArrayList<FilesSubResponse>
}
