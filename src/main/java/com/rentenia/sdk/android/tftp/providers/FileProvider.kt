/*
 * Supplies a newly created file to write into and an existing file to read from.
 */
package com.rentenia.sdk.android.tftp.providers

import java.io.File
import java.io.IOException

interface FileProvider {
    @Throws(IOException::class)
    fun getOutputFile(filename: String): File?

    fun getInputFile(srcFile: String): File
}
