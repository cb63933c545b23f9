/*
 * The logging contract that CommonLogger implements: one setup call plus plain, warning and error
 * overloads.
 */
package com.rentenia.sdk.android.logger

import android.content.Context

interface ICommonLogger {
    fun setDebuggable(value: LogLevel, context: Context)
    fun log(className: String, functionName: String, message: String)
    fun log(functionName: String, message: String)
    fun log(message: String)
    fun logWarning(message: String)
    fun logWarning(throwable: Throwable, message: String)
    fun logError(throwable: Throwable)
    fun logError(message: String)
    fun logError(message: String, throwable: Throwable)
}
