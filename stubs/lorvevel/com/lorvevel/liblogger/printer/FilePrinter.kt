// Stand-in for the earbud chip vendor's logger (com.lorvevel.liblogger.printer): appends log lines to a file in the
// app's files folder, headed by the device information it was set up with.
package com.lorvevel.liblogger.printer

import android.content.Context
import java.io.File

class FilePrinter(private val context: Context) {
    val printerName = "FilePrinter"
    private var file: File? = null

    fun init(deviceInformation: Map<String, String>): Boolean = runCatching {
        file = File(context.filesDir, "lorvevel_${System.currentTimeMillis()}.log").apply {
            writeText(deviceInformation.entries.joinToString("\n", postfix = "\n") { "${it.key}: ${it.value}" })
        }
    }.isSuccess

    fun print(tag: String, message: String) {
        file?.appendText("$tag: $message\n")
    }
}
