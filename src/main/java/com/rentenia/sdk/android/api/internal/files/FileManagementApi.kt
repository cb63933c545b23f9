/*
 * Operations for choosing a root storage folder, reading its keys, recording and fota sub-folder
 * paths, and resetting the root.
 */
package com.rentenia.sdk.android.api.internal.files

interface FileManagementApi {

    fun setSystemFolderPath(path: String)

    fun getSystemFolderPath(): String

    fun getKeysFolderPath(): String

    fun getRecordingFolderPath(): String

    fun getFotaFolderPath(): String

    fun restoreToDefaults()

}
