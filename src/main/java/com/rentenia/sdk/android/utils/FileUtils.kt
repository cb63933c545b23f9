/*
 * Moves a directory tree, first by a single rename and, when that fails, by a recursive copy
 * followed by a recursive delete of the source. moveDirectory decides between the two paths and
 * builds an optional exclusion list of canonical paths. copyDirectory walks the tree, using
 * copyFile for each regular file and recursing into subdirectories. Both copy helpers set
 * last-modified times only after the contents are written, so the copy keeps the source
 * timestamps.
 */
package com.rentenia.sdk.android.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    // 30 MiB per transfer step
    private const val FILE_COPY_BUFFER_SIZE = 31457280L

    /**
     * renameTo can fail, for example across file systems. In that case the copy-then-delete path
     * runs, and any IOException from it leaves the source in place.
     */
    @Throws(IOException::class)
    fun moveDirectory(srcDir: File, destDir: File) {
        if (!srcDir.renameTo(destDir)) {
            var exclusionList: MutableList<String>? = null
            val srcDirCanonicalPath = srcDir.canonicalPath
            val destDirCanonicalPath = destDir.canonicalPath
            // A destination under srcDir is rejected, because deleting the source afterwards would
            // also remove the copy.
            if (destDirCanonicalPath.startsWith(srcDirCanonicalPath + File.separator)) {
                throw IOException("Cannot move a directory into its own subdirectory")
            }
            // When destDir's path begins with srcDir's path, the paths destDir/<name> for each
            // top-level entry are recorded before copying starts. The copy then skips them if it
            // reaches destDir inside srcDir, so it does not copy its own output again.
            if (destDirCanonicalPath.startsWith(srcDirCanonicalPath)) {
                val srcFiles = srcDir.listFiles()
                if (srcFiles != null && srcFiles.isNotEmpty()) {
                    exclusionList = ArrayList(srcFiles.size)
                    for (srcFile in srcFiles) {
                        val copiedFile = File(destDir, srcFile.name)
                        exclusionList.add(copiedFile.canonicalPath)
                    }
                }
            }
            copyDirectory(srcDir, destDir, exclusionList)
            // The source is deleted only after copyDirectory returns without throwing, so a failed
            // copy never removes the original.
            deleteDirectory(srcDir)
        }
    }

    @Throws(IOException::class)
    private fun copyDirectory(srcDir: File, destDir: File,
                              exclusionList: List<String>?) {
        // listFiles returns null when srcDir is not a readable directory, and that case ends the
        // copy with an IOException.
        val srcFiles = srcDir.listFiles() ?: throw IOException("Directory is empty")
        destDir.mkdirs()
        for (srcFile in srcFiles) {
            val dstFile = File(destDir, srcFile.name)
            // Each source entry's canonical path is checked against the destination paths recorded
            // in moveDirectory, and a match is skipped together with its whole subtree.
            if (exclusionList == null || !exclusionList.contains(srcFile.canonicalPath)) {
                if (srcFile.isDirectory) {
                    copyDirectory(srcFile, dstFile, exclusionList)
                } else {
                    copyFile(srcFile, dstFile)
                }
            }
        }
        // This runs after all children are written, because creating entries inside destDir
        // changes its modification time.
        destDir.setLastModified(srcDir.lastModified())
    }

    @Throws(IOException::class)
    private fun copyFile(srcFile: File, destFile: File) {
        FileInputStream(srcFile).use { fis ->
            fis.channel.use { input ->
                FileOutputStream(destFile).use { fos ->
                    fos.channel.use { output ->
                        val size = input.size()
                        var pos: Long = 0
                        var count: Long = 0
                        while (pos < size) {
                            // The file is sent in chunks no larger than the buffer constant. For a
                            // 73400320-byte file, the steps are 31457280, 31457280 and 10485760.
                            count = if (size - pos > FILE_COPY_BUFFER_SIZE) FILE_COPY_BUFFER_SIZE else size - pos
                            // transferFrom writes at output position pos and reads from input's
                            // current position, which advances with each read, so one counter
                            // tracks both.
                            val transferred = output.transferFrom(input, pos, count)
                            if (transferred == 0L) break
                            pos += transferred
                        }
                    }
                }
            }
        }
        // This is set after every stream is closed by use, so no later write overwrites the copied
        // timestamp.
        destFile.setLastModified(srcFile.lastModified())
    }

    @Throws(IOException::class)
    fun deleteDirectory(directory: File) {
        // The walk is depth-first: children are removed before their parent, because File.delete
        // only removes empty directories. For a regular file, listFiles is null and the file is
        // simply deleted.
        val files = directory.listFiles()
        if (directory.isDirectory && files != null) {
            for (file in files) {
                FileUtils.deleteDirectory(file)
            }
        }
        directory.delete()
    }

    /**
     * Returns true for any existing path, even when it is a regular file, and otherwise returns
     * whether mkdirs created it.
     */
    fun createDirectory(path: String): Boolean {
        val file = File(path)
        if (file.exists()) return true
        return file.mkdirs()
    }
}
