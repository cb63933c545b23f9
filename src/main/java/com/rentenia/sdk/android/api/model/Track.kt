/*
 * Parses a comma-separated title, artist and genre string into a Track.
 */
package com.rentenia.sdk.android.api.model

data class Track(
        val title: String = "",
        val artist: String = "",
        val genre: String = ""
) {
    companion object {
        fun map(data: String): Track {
            // Fields past the third are dropped, and a comma inside a title shifts artist and
            // genre along.
            val fields = data.split(",").toTypedArray()
            return if (fields.isNotEmpty()) {
                // missing fields fall back to empty strings
                Track(fields.getOrElse(0) { "" }, fields.getOrElse(1) { "" }, fields.getOrElse(2) { "" })
            } else Track()
        }
    }
}
