/*
 * Keeps the storage root in the injected preferences and moves existing sub-folder contents when
 * the root changes. setSystemFolderPath saves the old paths, stores the new root, creates the
 * recording folder, then passes the old paths to replaceFolder. replaceFolder moves each
 * sub-folder to the path now read from preferences and then deletes the old root. The getters read
 * straight from preferences, and restoreToDefaults only rewrites the root.
 */
package com.rentenia.sdk.android.api.internal.files

import android.content.Context
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.utils.Constants
import com.rentenia.sdk.android.utils.FileUtils
import java.io.File
import javax.inject.Inject

class FileManagementApiImpl @Inject constructor(
    private val preferenceManager: PreferencesApi,
    private val context: Context
) : FileManagementApi {

    override fun setSystemFolderPath(path: String) {
        // The old paths must be read before the root is overwritten, because the sub-folder
        // getters are read again afterwards as the move destinations.
        val oldRootDirectory = preferenceManager.rootFolderPath
        val oldKeysDirectory = preferenceManager.keysFolderPath
        val oldRecordingDirectory = preferenceManager.recordingFolderPath
        val oldFotaDirectory = preferenceManager.fotaFolderPath

        // Ensures exactly one trailing separator, so "/data/x" is stored as "/data/x/" and
        // compares equal to an earlier stored "/data/x/".
        if (path.endsWith(File.separator)) preferenceManager.rootFolderPath = path
        else preferenceManager.rootFolderPath = "${path}${File.separator}"

        val newFolder = File(preferenceManager.recordingFolderPath)
        if (!newFolder.exists()) {
            newFolder.mkdirs()
        }

        replaceFolder(
            oldDir = oldRootDirectory,
            oldKeys = oldKeysDirectory,
            oldRecords = oldRecordingDirectory,
            oldFota = oldFotaDirectory
        )
    }

    override fun getSystemFolderPath(): String = preferenceManager.rootFolderPath

    override fun getKeysFolderPath(): String = preferenceManager.keysFolderPath

    override fun getRecordingFolderPath(): String = preferenceManager.recordingFolderPath

    override fun getFotaFolderPath(): String = preferenceManager.fotaFolderPath

    override fun restoreToDefaults() {
        preferenceManager.rootFolderPath =
            Constants.externalDirectoryRootFolderPath(
                context
            )
    }

    private fun replaceFolder(
        oldDir: String,
        oldKeys: String,
        oldRecords: String,
        oldFota: String
    ) {
        // If the root string is unchanged, all moves and the deletion of the old root are skipped.
        if (oldDir == preferenceManager.rootFolderPath) return
        moveDirectory(oldKeys, preferenceManager.keysFolderPath, oldDir)
        moveDirectory(oldRecords, preferenceManager.recordingFolderPath, oldDir)
        moveDirectory(oldFota, preferenceManager.fotaFolderPath, oldDir)
    }

    private fun moveDirectory(sourceDir: String, destDir: String, oldDir: String) {
        // Each move has its own try, so a failed keys move still lets the recordings and fota
        // folders move. Any exception is only logged.
        try {
            FileUtils.moveDirectory(File(sourceDir), File(destDir))
            // The old root is deleted only after the fota move, which is the last of the three. If
            // that move throws, the deletion is skipped.
            if (destDir == preferenceManager.fotaFolderPath) FileUtils.deleteDirectory(File(oldDir))
        } catch (e: Exception) {
            CommonLogger.logError(e)
        }
    }
}
