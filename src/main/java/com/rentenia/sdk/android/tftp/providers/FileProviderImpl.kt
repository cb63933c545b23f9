/*
 * Turns transfer file names directly into local File paths. Output names become new empty files,
 * and input names are checked before being handed back.
 */
package com.rentenia.sdk.android.tftp.providers

import com.rentenia.sdk.android.tftp.exceptions.FileTransferException
import com.rentenia.sdk.android.tftp.exceptions.ReadOnlyFileSystemException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

internal class FileProviderImpl : FileProvider {

    @Throws(IOException::class)
    override fun getOutputFile(filename: String): File? {
        val pathname = File(filename)
        // createNewFile returns false when the file already exists, so an existing file is never
        // overwritten and the caller gets null instead.
        return if (pathname.createNewFile()) {
            pathname
        } else null
    }

    override fun getInputFile(srcFile: String): File {

        // Checks run in order: missing, directory, unreadable. Each one logs and then throws a
        // different exception, so callers can tell the cause apart.
        val file = File(srcFile)
        println("Requesting to write: $srcFile")
        if (!file.exists()) {
            println("File not found: $srcFile")
            throw FileNotFoundException("File not found: $srcFile")
        }

        if (file.isDirectory) {
            println("Cannot transfer directory $srcFile")
            throw FileTransferException("Cannot transfer directory $srcFile")
        }

        if (!file.canRead()) {
            println("Insufficient permissions to read file: $srcFile\nPermission denied")
            throw ReadOnlyFileSystemException("Insufficient permissions to read file: $srcFile\nPermission denied")
        }

        return file
    }
}
