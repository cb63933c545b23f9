/*
 * Sends SDK log lines to Android Logcat under one tag, and can also route race-command logging
 * through a LorvevelLogger file printer. setDebuggable is the single switch: it decides whether
 * the Logcat methods print, and it sets up LorvevelLogger. Every log, logWarning and logError
 * overload checks the shared debuggable flag first, so all output stops together. The HTTP
 * interceptor logger feeds the same path.
 */
package com.rentenia.sdk.android.logger

import android.content.Context
import android.util.Log
import com.lorvevel.liblogger.LorvevelLogger
import com.lorvevel.liblogger.printer.FilePrinter
import okhttp3.logging.HttpLoggingInterceptor

internal object CommonLogger : ICommonLogger {

    private val tag = "mSDK"
    /**
     * Starts true, so everything prints until setDebuggable is first called.
     */
    private var debuggable = true
    private var filePrinter: FilePrinter? = null

    /**
     * HTTP traffic of the SDK's cloud calls, logged like the rest.
     */
    val logger = object : HttpLoggingInterceptor.Logger {
        // Goes through log(message), so HTTP lines are muted along with everything else when
        // debuggable is false.
        override fun log(message: String) = CommonLogger.log(message)
    }

    override fun setDebuggable(value: LogLevel, context: Context) {
        // Logcat stays on only for API and API_AND_RACE_COMMANDS. RACE_COMMANDS and
        // RACE_COMMANDS_WITH_FILE mute every Logcat method here.
        debuggable = value == LogLevel.API || value == LogLevel.API_AND_RACE_COMMANDS

        // Removes the previous file printer by its name, so repeated calls do not stack printers.
        // On the first call the name passed is null.
        LorvevelLogger.getInstance().removePrinter(filePrinter?.printerName)

        // API alone touches no LorvevelLogger settings beyond removing the file printer.
        if (value == LogLevel.API_AND_RACE_COMMANDS || value == LogLevel.RACE_COMMANDS || value == LogLevel.RACE_COMMANDS_WITH_FILE) {
            if (value == LogLevel.RACE_COMMANDS_WITH_FILE) {
                // The file level sets the LorvevelLogger level only inside createLogFile, and only
                // if init succeeds.
                createLogFile(context)
            } else {
                LorvevelLogger.getInstance().setLogLevel(1)
            }
        }
    }

    /**
     * Builds a new FilePrinter and keeps it in the field even if init fails, so the next
     * setDebuggable can still remove it by name. Returns null on a failed init.
     */
    private fun createLogFile(context: Context): FilePrinter? {
        val deviceInformationMap = HashMap<String, String>()
        // The device name is fixed, whatever device is connected.
        deviceInformationMap["device_name"] = "headphones"
        filePrinter = FilePrinter(context)
        if (filePrinter?.init(deviceInformationMap) == false) {
            return null
        }
        LorvevelLogger.getInstance().addPrinter(filePrinter)
        LorvevelLogger.getInstance().setLogLevel(1)
        LorvevelLogger.getInstance().d("TAG", "Create log, device name: headphones")
        LorvevelLogger.getInstance().d("TAG", "Ver:2.3.14.2021020316")
        return filePrinter
    }

    override fun log(className: String, functionName: String, message: String) {
        if (debuggable) {
            Log.d(tag, "$className - $functionName - $message")
        }
    }

    override fun log(functionName: String, message: String) {
        if (debuggable) {
            Log.d(tag, "$functionName - $message")
        }
    }

    override fun log(message: String) {
        if (debuggable) {
            Log.d(tag, message)
        }
    }

    override fun logError(throwable: Throwable) {
        if (debuggable) {
            Log.e(tag, "Exception happened", throwable)
        }
    }

    override fun logError(message: String) {
        if (debuggable) {
            Log.e(tag, message)
        }
    }

    override fun logError(message: String, throwable: Throwable) {
        if (debuggable) {
            Log.e(tag, message, throwable)
        }
    }

    override fun logWarning(message: String) {
        if (debuggable) {
            Log.w(tag, message)
        }
    }

    override fun logWarning(throwable: Throwable, message: String) {
        if (debuggable) {
            Log.w(tag, message, throwable)
        }
    }
}
