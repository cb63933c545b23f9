// Stand-in for the earbud chip vendor's logger (com.lorvevel.liblogger): logcat plus the added printers.
package com.lorvevel.liblogger

import android.util.Log
import com.lorvevel.liblogger.printer.FilePrinter

class LorvevelLogger private constructor() {
    private val printers = mutableListOf<FilePrinter>()
    private var level = 0

    fun addPrinter(printer: FilePrinter?) {
        printer?.let { printers.add(it) }
    }

    fun removePrinter(name: String?) {
        printers.removeAll { it.printerName == name }
    }

    fun setLogLevel(level: Int) {
        this.level = level
    }

    fun d(tag: String, message: String) {
        if (level == 0) return
        Log.d(tag, message)
        printers.forEach { it.print(tag, message) }
    }

    companion object {
        private val instance = LorvevelLogger()

        @JvmStatic
        fun getInstance() = instance
    }
}
