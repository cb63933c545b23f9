/*
 * Holds fixed values shared across the SDK: a device-name pattern, file and folder names,
 * placeholder values, and default signal and model settings. It also has a helper that builds the
 * root path in the app's external storage.
 */
package com.rentenia.sdk.android.utils

import android.content.Context
import java.io.File

internal object Constants {
    /**
     * Matches the text Headphone, a space, and exactly four digits anywhere in the input.
     */
    val RENTENIA = "Headphone \\d{4}".toRegex()
    const val OUTPUT_PUBLIC_KEY = "/inbox/public_key.jks"
    const val RIGHT_EARPIECE = "Right earpiece"
    const val LEFT_EARPIECE = "Left earpiece"
    const val UNKNOWN_FIELD = ""
    const val UNKNOWN_NUMBER = -1
    const val DEFAULT_RSSI = -60
    const val RECORDINGS = "recordings"
    const val DEFAULT_MODEL = "v200"
    const val FIRMWARE = "firmware"
    const val PACKAGE = "com.rentenia.sdk.android"
    const val KEYS = "keys"

    fun externalDirectoryRootFolderPath(context: Context): String {
        // The path ends with a separator, so callers can append a file or folder name directly.
        return "${context.getExternalFilesDir(null)}${File.separator}Rentenia${File.separator}"
    }

    fun getGenderByConstant(constant: Int) {
        when (constant) {
            Gender.RIGHT.value -> Gender.RIGHT.name
            Gender.LEFT.value -> Gender.LEFT.name
            Gender.UNKNOWN.value -> Gender.UNKNOWN.name
        }
    }

    enum class Gender(val value: Int) {
        UNKNOWN(0), RIGHT(1), LEFT(2)
    }
}
