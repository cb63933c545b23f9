/*
 * Adds a text file and, when one can be fetched, a log file to a zip archive protected by
 * ZIP_PASSWORD, then hands the mail file to shareFile. The archive is written on the IO dispatcher
 * and finishes before sharing starts.
 */
package com.mitedex.connect.ui.devicesettings.productSetting

import com.mitedex.connect.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters

internal suspend fun ProductSettingFragment.createZipFileUsingPasswordEncrypted(txtFile: File, zipFileName: String, parameters: ZipParameters, emailFile: File, msgContent: String) {
    // The fetch happens before switching to Main; a null result means there is no log and selects
    // the else branch.
    val logFile = downloadLogFile()
    withContext(Dispatchers.Main) {
        if (logFile != null) {
            val filesToAdd = listOf(txtFile, logFile)
            val zipFile = ZipFile(zipFileName, ZIP_PASSWORD.toCharArray())
            // This waits for the archive to be written, so shareFile only runs once the zip is
            // complete.
            withContext(Dispatchers.IO) { zipFile.addFiles(filesToAdd, parameters) }
            shareFile(emailFile, msgContent)
        } else {
            // Without a log only the text file is zipped, and the mail says so
            val zipFile = ZipFile(zipFileName, ZIP_PASSWORD.toCharArray())
            withContext(Dispatchers.IO) { zipFile.addFile(txtFile, parameters) }
            shareFile(
                emailFile,
                "$msgContent$NEW_LINE$NEW_LINE${getString(R.string.not_retrieved_log)}"
            )
        }
    }
}
