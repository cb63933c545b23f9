/*
 * Parses a language reply: the text after the colon in the second line is the language, and the
 * third line holds comma-separated packs.
 */
package com.rentenia.sdk.android.api.model

data class DeviceLanguage(val language: String) {

    lateinit var packs: List<String>

    companion object {

        fun map(list: List<String>): DeviceLanguage {
            // Needs at least three lines. A line without a colon is kept whole.
            val languages = list[1].let { it.substring(it.indexOf(":") + 1) }
            val result = DeviceLanguage(languages)
            result.packs = list[2].let {
                it.substring(it.indexOf(":") + 1)
            }.split(",").toList()
            return result
        }
    }
}
