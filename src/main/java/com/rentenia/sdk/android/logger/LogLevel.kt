/*
 * The four modes that setDebuggable maps onto Logcat and file logging.
 */
package com.rentenia.sdk.android.logger

enum class LogLevel {
    API, RACE_COMMANDS, API_AND_RACE_COMMANDS, RACE_COMMANDS_WITH_FILE
}
